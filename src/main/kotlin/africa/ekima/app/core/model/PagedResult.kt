/*
 * Holds one page of T items; hasNext and hasPrevious are stored as given, not derived from page
 * and totalPages.
 */
package africa.ekima.app.core.model

data class PagedResult<T>(
    val data: List<T>,
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean
)
