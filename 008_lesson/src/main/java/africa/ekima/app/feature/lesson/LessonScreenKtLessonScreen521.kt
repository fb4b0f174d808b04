package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$2$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onChapterSelected",
  "onChapterSelected(I)V",
  0,
),
    Function1<Int, Unit> {
  /**
   * The Int is passed through unchecked; any range checking is left to onChapterSelected.
   */
  public override fun invoke(p0: Int): Unit =
      (receiver as LessonViewModel).onChapterSelected(p0)
}
