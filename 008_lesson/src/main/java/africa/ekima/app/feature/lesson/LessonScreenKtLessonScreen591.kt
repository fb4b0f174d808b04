package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$9$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onQuizCompleted",
  "onQuizCompleted(F)V",
  0,
),
    Function1<Float, Unit> {
  /**
   * The score arrives as a Float and is forwarded without rounding or range checks.
   */
  public override fun invoke(p0: Float): Unit =
      (receiver as LessonViewModel).onQuizCompleted(p0)
}
