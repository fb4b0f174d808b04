/*
 * Name-keyed lookup maps on Res for drawables, strings, string arrays, plurals and fonts; each is
 * created empty, once, on first access.
 */
package africa.ekima.app.core.ui.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The declared type is a read-only Map, so callers cannot add entries through it even though the
 * lazily built object is mutable.
 */
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf() }

internal val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }

internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf() }

internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf() }

internal val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf() }
