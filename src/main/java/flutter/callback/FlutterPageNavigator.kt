/*
 * Contract for opening Flutter pages by route name or by user, with an init step that takes a
 * Context and a hook for picked-image results.
 */
package flutter.callback

import android.content.Context
import android.os.Bundle
import sg.bigo.fire.flutterserviceapi.protos.MomentModule

interface FlutterPageNavigator {

    fun init(context: Context)

    /**
     * bundle defaults to null, so a route can be opened without extras.
     */
    fun openFlutterPage(routeName: String,bundle: Bundle? = null)

    fun openFlutterPageById(uid: Long, nickname: String?, avatarUrl: String, gender: Int)

    fun onImageSelected(imageSelectedResult: MomentModule.SelectImageResult)
}
