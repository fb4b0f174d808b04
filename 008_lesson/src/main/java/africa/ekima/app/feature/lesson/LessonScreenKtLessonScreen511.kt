package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$1$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  0,
  receiver,
  LessonViewModel::class.java,
  "retry",
  "retry()V",
  0,
),
    Function0<Unit> {
  /**
   * Calls retry on the bound receiver; any other receiver type fails with ClassCastException.
   */
  public override fun invoke(): Unit =
      (receiver as LessonViewModel).retry()
}
