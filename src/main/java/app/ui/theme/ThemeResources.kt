/*
 * Top-level values resolved once, when this file's class is first loaded, by reading colors and
 * converting dp to pixels. Later changes to resources or display density are not reflected.
 */
package app.ui.theme

import app.util7.ResourceUtils
import app.util7.ScreenUtils
import sg.bigo.fire.R

/*
 * 主题配置资源
 *
 * 统一管理应用中的颜色、尺寸等资源值，避免代码中硬编码。
 */

// 颜色资源
val colorDr: Int = ResourceUtils.getColor(R.color.dr)
val colorDs: Int = ResourceUtils.getColor(R.color.ds)
val colorDt: Int = ResourceUtils.getColor(R.color.dt)

// 尺寸及颜色资源
val dimen12dp: Int = ScreenUtils.dp2px(12f)
val dimen0dp: Int = ScreenUtils.dp2px(0f)
val colorBlack: Int = ResourceUtils.getColor(android.R.color.black)
val dimen14dp: Int = ScreenUtils.dp2px(14f)
val colorWhite: Int = ResourceUtils.getColor(android.R.color.white)
val dimen12dpAlt: Int = ScreenUtils.dp2px(12f)
val dimen4dp: Int = ScreenUtils.dp2px(4f)
