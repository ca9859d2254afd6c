/*
 * Adapts a fixed list of picture messages to IDataControl by index. Any position outside the list
 * yields an empty URL and path and the IN direction. A message whose MessageTypes direction is 1
 * maps to OUT.
 */
package picture2

import app.chat2.MessageTypes
import sg.bigo.fire.im.picture.IDataControl
import sg.bigo.sdk.message.datatype.BigoPictureMessage

internal class PictureDataControl(pictureMsgList: List<BigoPictureMessage>, defaultMsg: BigoPictureMessage) : IDataControl {

    /**
     * IM聊天图片预览数据源
     */
    private val messages: List<BigoPictureMessage> = pictureMsgList
    /**
     * The count is captured once at construction, while isValidPosition checks messages.size on
     * every call.
     */
    private val count: Int = pictureMsgList.size


    override fun getCount(): Int {
        return count
    }

    fun isValidPosition(position: Int): Boolean {
        return position in 0 until messages.size
    }

    override fun getImageUrl(position: Int): String {
        return if (isValidPosition(position)) {
            messages[position].url ?: ""
        } else {
            ""
        }
    }

    override fun getImagePath(position: Int): String {
        return if (isValidPosition(position)) {
            messages[position].path ?: ""
        } else {
            ""
        }
    }

    override fun getDirection(position: Int): IDataControl.DIRECTION {
        return if (isValidPosition(position)) {
            // Any value other than 1, including unexpected ones, maps to IN.
            if (MessageTypes.getDirection(messages[position]) == 1) {
                IDataControl.DIRECTION.OUT
            } else {
                IDataControl.DIRECTION.IN
            }
        } else {
            IDataControl.DIRECTION.IN
        }
    }

}
