package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$6$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  0,
  receiver,
  LessonViewModel::class.java,
  "onNavClose",
  "onNavClose()V",
  0,
),
    Function0<Unit> {
  /**
   * Counterpart to the onNavOpen reference; this one forwards to onNavClose without arguments.
   */
  public override fun invoke(): Unit =
      (receiver as LessonViewModel).onNavClose()
}
