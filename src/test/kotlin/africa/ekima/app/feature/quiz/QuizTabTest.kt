/*
 * Drives QuizTab through three questions: a multiple choice, a fill-in-the-blanks and a sorting
 * question. It checks both the score on screen and the values passed to onCompleted. The test
 * first answers every question right, then presses Try again and answers the first one wrong.
 */
package africa.ekima.app.feature.quiz

import africa.ekima.app.core.model.Question
import africa.ekima.app.core.model.QuestionType
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

class QuizTabTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * The drag-and-drop answer joins its two blanks with "|", and the sorting answer gives the
     * expected order as "Solid|Gas".
     */
    private val questions = listOf(
        question("q1", QuestionType.MULTIPLE_CHOICE, listOf("Atom", "Cell"), "Cell"),
        question("q2", QuestionType.DRAG_AND_DROP, listOf("melting", "freezing"), "melting|evaporation", blanks = 2),
        question("q3", QuestionType.SORTING, listOf("Gas", "Solid"), "Solid|Gas"),
    )

    @Test
    fun scoresAllRightThenOneWrongOnTryAgain() {
        val scores = mutableListOf<Float>()
        rule.setContent { QuizTab(questions = questions, onCompleted = { scores += it }) }

        // Blanks are matched ignoring surrounding spaces and case, since " Melting " and
        // "EVAPORATION" still score 100%.
        answer(choice = "Cell", blanks = listOf(" Melting ", "EVAPORATION"))
        rule.onNodeWithText("Score: 100%").assertExists()

        rule.onNodeWithText("Try again").performClick()
        answer(choice = "Atom", blanks = listOf("melting", "evaporation"))
        // Two right out of three shows as 67%, while onCompleted receives the unrounded value
        // 200/3.
        rule.onNodeWithText("Score: 67%").assertExists()
        assertEquals(listOf(100f, 200f / 3), scores)
    }

    /**
     * Answers in screen order: the choice, Next, the blanks, Next, then a tap on Solid before Gas
     * to sort them, and finally Finish.
     */
    private fun answer(choice: String, blanks: List<String>) {
        rule.onNodeWithText(choice).performClick()
        rule.onNodeWithText("Next").performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        blanks.forEachIndexed { i, text -> fields[i].performTextInput(text) }
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithText("Solid").performClick()
        rule.onNodeWithText("Gas").performClick()
        rule.onNodeWithText("Finish").performClick()
    }

    /**
     * Builds a Question that varies only by type, choices, answer and blank count, with the
     * remaining arguments fixed.
     */
    private fun question(uid: String, type: QuestionType, choices: List<String>, answer: String, blanks: Int? = null) =
        Question(uid, type, "Question $uid", choices, blanks, answer, null, null, null)
}
