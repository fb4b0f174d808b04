package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$7$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onVideoWatchPercent",
  "onVideoWatchPercent(I)V",
  0,
),
    Function1<Int, Unit> {
  /**
   * The percent is not clamped here; values outside 0 to 100 reach the view model.
   */
  public override fun invoke(p0: Int): Unit =
      (receiver as LessonViewModel).onVideoWatchPercent(p0)
}
