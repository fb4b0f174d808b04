/*
 * Namespace objects that the hand-written drawable extension properties attach to.
 */
package africa.ekima.app.core.designsystem.resources

/**
 * The design system's bundled resources. Nothing generates accessors in this build, so the
 * drawables are declared by hand in Drawables.kt.
 */
object Res {
    object drawable
}
