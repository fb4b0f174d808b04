package africa.ekima.app.feature.lesson

import africa.ekima.app.core.model.Chapter

private class ChapterItemNoKey(
    private val items: List<Chapter>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is still looked up so an out-of-range index fails here.
        items[index]
        // Always null, so no item ever gets a key.
        return null
    }
}
