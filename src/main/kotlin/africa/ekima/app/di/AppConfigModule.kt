/*
 * Builds a Koin module that exposes the base URL and debug flag as named singletons.
 */
package africa.ekima.app.di

import org.koin.core.qualifier.named
import org.koin.dsl.module

fun appConfigModule(baseUrl: String, debugLogging: Boolean) = module {
    single(named("baseUrl")) { baseUrl }
    single(named("debugLogging")) { debugLogging }
}
