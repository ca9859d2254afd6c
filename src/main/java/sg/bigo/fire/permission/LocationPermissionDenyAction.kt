/*
 * A function object that opens this app's system settings page when invoked.
 */
package sg.bigo.fire.permission

import androidx.fragment.app.FragmentActivity

class LocationPermissionDenyAction(private val context: FragmentActivity) : () -> Unit {
    override fun invoke() {
        PermissionUtil.openAppSettings(context)
    }
}
