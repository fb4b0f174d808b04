package africa.ekima.app.feature.learning

/** Lazy list/grid content-type selector returning `null` for every item. */
internal object NullContentTypeSelector : (Any?) -> Nothing? {
    /**
     * A null content type puts every item in one shared type for composition reuse.
     */
    override fun invoke(item: Any?): Nothing? = null
}
