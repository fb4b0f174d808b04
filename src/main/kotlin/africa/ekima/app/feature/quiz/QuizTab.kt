/*
 * Runs a chapter quiz one question at a time, keeping the position, the count of right answers and
 * the final score in remembered state tied to the question list. QuestionAnswer picks an input
 * form from each question's fields and returns the answer as one string, with parts joined by "|".
 * isCorrect compares that string with the stored answer after trimming each part. After the last
 * question, the score is computed once, reported, and shown until "Try again" resets the attempt.
 */
package africa.ekima.app.feature.quiz

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Question
import africa.ekima.app.core.model.QuestionType
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaSecondaryButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.state.EmptyContent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import kotlin.math.roundToInt

/**
 * The chapter's quiz, one question at a time. At the end the score (percent of right answers) is
 * shown and passed to [onCompleted] once per attempt; "Try again" starts a new attempt.
 */
@Composable
fun QuizTab(
    questions: List<Question>,
    onCompleted: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before any state is remembered, so there is never a question to index.
    if (questions.isEmpty()) {
        EmptyContent(message = "No quiz for this lesson yet.", modifier = modifier)
        return
    }
    // A new question list (another chapter) starts a fresh attempt.
    var index by remember(questions) { mutableIntStateOf(0) }
    var correctCount by remember(questions) { mutableIntStateOf(0) }
    var score by remember(questions) { mutableStateOf<Float?>(null) }

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
    ) {
        // Copied to a local val so the null check smart-casts, since score is a delegated var.
        val finalScore = score
        if (finalScore != null) {
            Text(
                text = "Score: ${finalScore.roundToInt()}%",
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = "$correctCount of ${questions.size} right",
                style = MaterialTheme.typography.bodyLarge,
            )
            // Setting score back to null brings back the questions from the first one, and
            // onCompleted fires again only when the new attempt finishes.
            EkimaButton(onClick = {
                index = 0
                correctCount = 0
                score = null
            }) { Text("Try again") }
            return@Column
        }
        // index stays in range: it moves forward only while the question is not the last, and it
        // resets to 0.
        val question = questions[index]
        val isLast = index == questions.lastIndex
        Text(
            text = "Question ${index + 1} of ${questions.size}",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(text = question.question, style = MaterialTheme.typography.titleMedium)
        // Keyed on the question, so each one starts with an empty answer.
        key(question.uid, index) {
            // The answer is counted before the last-question check, so the final answer is
            // included in the score.
            QuestionAnswer(question = question, nextLabel = if (isLast) "Finish" else "Next") { given ->
                if (isCorrect(question, given)) correctCount++
                if (isLast) {
                    // This is a percent of the whole list, e.g. 3 right of 4 gives 75.0, shown
                    // rounded as 75%.
                    val percent = correctCount * 100f / questions.size
                    score = percent
                    onCompleted(percent)
                } else {
                    index++
                }
            }
        }
    }
}

/**
 * The answer form the question's fields allow: typed text for each blank (or one text when
 * there are no choices), the choices in order for SORTING, otherwise one of the choices.
 * Parts of a several-part answer are joined with "|", as in [Question.answer].
 */
@Composable
private fun QuestionAnswer(
    question: Question,
    nextLabel: String,
    onAnswered: (String) -> Unit,
) {
    val blanks = question.blanks ?: 0
    val given: String?
    when {
        // Text input wins whenever blanks exist or there are no choices, and a null blank count
        // means none. Zero blanks still gives one "Your answer" field, while 3 blanks give three
        // fields.
        blanks > 0 || question.choices.isEmpty() -> {
            // This state is not keyed on the question; the key block in QuizTab discards it when
            // the question changes.
            val texts = remember { mutableStateListOf(*Array(maxOf(blanks, 1)) { "" }) }
            texts.forEachIndexed { i, text ->
                EkimaTextField(
                    value = text,
                    onValueChange = { texts[i] = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = if (texts.size > 1) "Blank ${i + 1}" else "Your answer",
                )
            }
            // The answer stays null until every field is filled, e.g. " Paris " and "France"
            // become "Paris|France".
            given = texts.takeIf { list -> list.all { it.isNotBlank() } }?.joinToString("|") { it.trim() }
        }

        question.type == QuestionType.SORTING -> {
            val picked = remember { mutableStateListOf<String>() }
            Text(
                text = "Tap the items in order.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            picked.forEachIndexed { i, choice -> Text("${i + 1}. $choice") }
            // Only choices not yet picked get a button, so each choice is taken at most once.
            question.choices.filterNot { it in picked }.forEach { choice ->
                EkimaSecondaryButton(onClick = { picked.add(choice) }) { Text(choice) }
            }
            if (picked.isNotEmpty()) {
                TextButton(onClick = { picked.clear() }) { Text("Clear order") }
            }
            // The answer is complete only when every choice has been placed, and the picks are
            // joined in tap order.
            given = picked.takeIf { it.size == question.choices.size }?.joinToString("|")
        }

        else -> {
            var selected by remember { mutableStateOf<String?>(null) }
            question.choices.forEach { choice ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .selectable(
                            selected = choice == selected,
                            onClick = { selected = choice },
                            role = Role.RadioButton,
                        )
                        .padding(vertical = EkimaSpacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null, so the row's selectable handles taps and the radio button
                    // only shows the state.
                    RadioButton(selected = choice == selected, onClick = null)
                    Text(text = choice, modifier = Modifier.padding(start = EkimaSpacing.sm))
                }
            }
            given = selected
        }
    }
    // The button is disabled until the form has a full answer, so onAnswered never gets a partial
    // one.
    EkimaButton(
        onClick = { given?.let(onAnswered) },
        enabled = given != null,
    ) { Text(nextLabel) }
}

/** Trimmed and case-insensitive, part by part for a "|"-joined answer. */
private fun isCorrect(question: Question, given: String): Boolean =
    given.normalizedAnswer().equals(question.answer.normalizedAnswer(), ignoreCase = true)

/**
 * Each "|" part is trimmed, e.g. " a | B " becomes "a|B", which isCorrect then compares
 * case-insensitively.
 */
private fun String.normalizedAnswer(): String = split('|').joinToString("|") { it.trim() }
