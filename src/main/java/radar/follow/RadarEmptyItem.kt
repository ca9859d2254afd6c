/*
 * List item carrying a RadarEmptyErrorType; its view type is R.layout.i5 for every position.
 */
package radar.follow

import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.radar.const_.RadarEmptyErrorType

/**
 * 雷达空页面类型
 */
class RadarEmptyItem(val errorType : RadarEmptyErrorType) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.i5
    }
}
