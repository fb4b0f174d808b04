/*
 * Turns an (index, chapter) key function into one that takes only an index; an out-of-range index
 * throws.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.model.Chapter

private class ChapterItemKey(
    private val items: List<Chapter>,
    private val key: (Int, Chapter) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
