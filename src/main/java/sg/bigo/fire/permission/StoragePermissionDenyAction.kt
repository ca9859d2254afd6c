/*
 * A function object that opens this app's settings page when it is invoked.
 */
package sg.bigo.fire.permission

import androidx.fragment.app.FragmentActivity

class StoragePermissionDenyAction(private val context: FragmentActivity) : () -> Unit {
    override fun invoke() {
        PermissionUtil.openAppSettings(context)
    }
}
