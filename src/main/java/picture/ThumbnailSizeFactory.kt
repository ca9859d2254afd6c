/*
 * Subclasses SingleImageSizeFactory without overriding any of its members.
 */
package picture

import app.util7.ScreenUtils
import sg.bigo.fire.ui.picture.SingleImageSizeFactory

class ThumbnailSizeFactory : SingleImageSizeFactory() {
    companion object {
        init {
            ScreenUtils.dp2px(130f)
        }
    }
}
