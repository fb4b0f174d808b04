package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$3$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onTabSelected",
  "onTabSelected(Lafrica/ekima/app/feature/lesson/LessonTab;)V",
  0,
),
    Function1<LessonTab, Unit> {
  /**
   * p0 is one of the four LessonTab values and is forwarded as is.
   */
  public override fun invoke(p0: LessonTab): Unit =
      (receiver as LessonViewModel).onTabSelected(p0)
}
