/*
 * Draws the main content as a Compose content function. Variant 0 renders MainScreen with the
 * activity's view model. Any other variant passes ContentFrame a composable lambda that wraps a
 * new variant-0 instance. Both branches skip to the group end when the changed flags report no
 * change and the composer is skipping.
 */
package app.tasks

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import com.talvino.control.MainActivity
import layout.ContentFrame
import screen.MainScreen

/**
 * 主界面内容：variant 0 绘制主界面，其他 variant 用 ContentFrame 包一层 variant 0。
 */
class MainContent(private val activity: MainActivity, private val variant: Int) : Function2<Composer, Int, Unit> {

  override fun invoke(composer: Composer, changed: Int) {
    if (variant == 0) {
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        MainScreen.render(activity.viewModel.value, composer, 8)
      }
    } else {
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        ContentFrame.wrap(
          composableLambda(composer, -802694550, true, MainContent(activity, 0)),
          composer,
          6
        )
      }
    }
  }
}
