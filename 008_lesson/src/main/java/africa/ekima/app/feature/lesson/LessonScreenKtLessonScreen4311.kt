package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$4$3$1$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  0,
  receiver,
  LessonViewModel::class.java,
  "onNavOpen",
  "onNavOpen()V",
  0,
),
    Function0<Unit> {
  /**
   * The receiver is cast on every call; any other type throws ClassCastException.
   */
  public override fun invoke(): Unit =
      (receiver as LessonViewModel).onNavOpen()
}
