/*
 * Singleton holding a mutable, process-wide list of picture messages.
 */
package picture2

import sg.bigo.sdk.message.datatype.BigoPictureMessage

object PictureCache {
    @JvmStatic
    var pictureList: ArrayList<BigoPictureMessage> = arrayListOf()
}
