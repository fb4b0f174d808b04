/*
 * Generic serializable page of items, where absent data or pagination fields decode to an empty
 * list and default metadata.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PagedResponseDto<T>(
    val data: List<T> = emptyList(),
    val pagination: PaginationMetaDto = PaginationMetaDto(),
)
