package africa.ekima.app.feature.learning

/** Content-type lookup for a lazy grid: maps a slot [index] to the type
 *  derived by [contentType] from the corresponding item of [items]. */
internal class GridContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Null entries are allowed and go to contentType as they are.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
