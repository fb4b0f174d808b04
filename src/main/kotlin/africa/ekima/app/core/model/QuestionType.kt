/*
 * Lists the kinds a Question's type can take, including UNKNOWN.
 */
package africa.ekima.app.core.model

enum class QuestionType {
    MULTIPLE_CHOICE,
    TRUE_FALSE,
    DRAG_AND_DROP,
    MATCHING_ITEMS,
    CARD_FLIP,
    MAPPING,
    SORTING,
    UNKNOWN
}
