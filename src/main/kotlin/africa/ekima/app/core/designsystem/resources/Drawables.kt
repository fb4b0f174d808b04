/*
 * Declares the design system's drawable resources by hand. A private builder turns a name into a
 * DrawableResource whose key is "drawable:" plus the name and whose single item points at that
 * name's PNG under the module's composeResources folder. Each extension property on Res.drawable
 * then lazily wraps one call of it. The name string in each property must match the PNG's file
 * name exactly, since the path is built from it.
 */
package africa.ekima.app.core.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * One drawable backed by a single PNG with no qualifiers, found under this module's drawable
 * folder. An offset and size of -1 read the whole file.
 */
@OptIn(InternalResourceApi::class)
private fun drawable(name: String): DrawableResource = DrawableResource(
    "drawable:$name",
    setOf(
        ResourceItem(
            emptySet(),
            "composeResources/africa.ekima.app.core.designsystem.resources/drawable/$name.png",
            -1,
            -1,
        ),
    ),
)

// Each accessor builds its resource on first read and returns that same instance afterwards.
val Res.drawable.ic_ekima_logo: DrawableResource by lazy { drawable("ic_ekima_logo") }

/**
 * The navigation and subject icons below follow the same pattern: adding one takes a PNG of that
 * name under drawable and one more lazy line here.
 */
val Res.drawable.ic_nav_home: DrawableResource by lazy { drawable("ic_nav_home") }

val Res.drawable.ic_nav_lessons: DrawableResource by lazy { drawable("ic_nav_lessons") }

val Res.drawable.ic_nav_resources: DrawableResource by lazy { drawable("ic_nav_resources") }

val Res.drawable.ic_nav_profile: DrawableResource by lazy { drawable("ic_nav_profile") }

val Res.drawable.ic_nav_more: DrawableResource by lazy { drawable("ic_nav_more") }

val Res.drawable.ic_subject_biology: DrawableResource by lazy { drawable("ic_subject_biology") }

val Res.drawable.ic_subject_chemistry: DrawableResource by lazy { drawable("ic_subject_chemistry") }

val Res.drawable.ic_subject_geography: DrawableResource by lazy { drawable("ic_subject_geography") }

val Res.drawable.ic_subject_mathematics: DrawableResource by lazy { drawable("ic_subject_mathematics") }

val Res.drawable.ic_subject_physics: DrawableResource by lazy { drawable("ic_subject_physics") }

val Res.drawable.ic_subject_fallback: DrawableResource by lazy { drawable("ic_subject_fallback") }
