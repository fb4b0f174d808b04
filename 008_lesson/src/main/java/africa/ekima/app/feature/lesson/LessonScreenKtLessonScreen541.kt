package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$4$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onVideoResourceSelected",
  "onVideoResourceSelected(Ljava/lang/String;)V",
  0,
),
    Function1<String, Unit> {
  /**
   * The string is forwarded untouched, so empty or unmatched values reach onVideoResourceSelected
   * unchanged.
   */
  public override fun invoke(p0: String): Unit =
      (receiver as LessonViewModel).onVideoResourceSelected(p0)
}
