package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/** Paging fields of a [PagedResponseDto]; absent keys read as one empty page. */
@Serializable
data class PaginationMetaDto(
    val page: Int = 1,
    val limit: Int = 0,
    val total: Int = 0,
    val totalPages: Int = 0,
    val hasNext: Boolean = false,
    val hasPrevious: Boolean = false,
)
