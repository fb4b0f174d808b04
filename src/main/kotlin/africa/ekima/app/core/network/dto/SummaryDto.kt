/*
 * Carries seven optional numeric summary values for kotlinx.serialization.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding still succeeds when that key is missing.
 */
@Serializable
data class SummaryDto(
    val gems: Int? = null,
    val coins: Int? = null,
    val timeSpent: Int? = null,
    val badges: Int? = null,
    val avgQuiz: Double? = null,
    val streaks: Int? = null,
    val topicCovered: Int? = null,
)
