package africa.ekima.app.feature.lesson

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class `LessonScreenKt$LessonScreen$5$5$1`(
  receiver: Any?,
) : FunctionReferenceImpl(
  1,
  receiver,
  LessonViewModel::class.java,
  "onActivityResourceSelected",
  "onActivityResourceSelected(Ljava/lang/String;)V",
  0,
),
    Function1<String, Unit> {
  /**
   * Like the video handler, the string goes unchanged to onActivityResourceSelected without
   * checks.
   */
  public override fun invoke(p0: String): Unit =
      (receiver as LessonViewModel).onActivityResourceSelected(p0)
}
