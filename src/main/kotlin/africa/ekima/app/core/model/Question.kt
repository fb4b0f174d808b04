package africa.ekima.app.core.model

// A question of any kind; its kind is given by type
data class Question(
    val uid: String,
    val type: QuestionType,
    val question: String,
    val choices: List<String>,
    val blanks: Int?,
    val answer: String,
    val topicId: String?,
    val chapterId: String?,
    val thumbnail: String?
)
