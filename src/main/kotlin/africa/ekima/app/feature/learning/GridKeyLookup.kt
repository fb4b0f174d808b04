package africa.ekima.app.feature.learning

/** Key lookup for a lazy grid: maps a slot [index] to the key derived by [key] from the
 *  corresponding item of [items]. */
internal class GridKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The key comes from the item, not the slot. An index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
