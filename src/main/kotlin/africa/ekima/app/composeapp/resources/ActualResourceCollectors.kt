/*
 * Exposes per-kind lookup tables on Res from resource name to resource. Each is created lazily on
 * first access as an empty mutable map typed as a read-only Map, so a lookup by any name returns
 * null.
 */
package africa.ekima.app.composeapp.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * lazy builds the map once, on first read, and every later read returns that same instance.
 */
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf() }

public val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf() }

public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf() }

public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf() }

public val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf() }
