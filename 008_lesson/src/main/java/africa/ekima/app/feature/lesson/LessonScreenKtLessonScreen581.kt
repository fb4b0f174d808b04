package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$8$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  0,
  receiver,
  LessonViewModel::class.java,
  "onActivityLoaded",
  "onActivityLoaded()V",
  0,
),
    Function0<Unit> {
  /**
   * Takes no arguments; nothing about the loaded activity reaches the view model.
   */
  public override fun invoke(): Unit =
      (receiver as LessonViewModel).onActivityLoaded()
}
