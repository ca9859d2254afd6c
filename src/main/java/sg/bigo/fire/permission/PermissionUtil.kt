/*
 * These helpers send the user to this app's system settings page and show deny dialogs that offer
 * to go there. Each dialog method returns early on a null activity. It then builds a CommonDialog
 * with a shared title and shared positive and negative texts, plus a message for its own
 * permission. The dialog is shown on the activity's support fragment manager. The positive action
 * always ends in openAppSettings: camera and audio call it directly, and storage calls it through
 * StoragePermissionDenyAction. @JvmStatic lets Java callers use these as static methods.
 */
package sg.bigo.fire.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.ui.dialog.CommonDialog

object PermissionUtil {
    @JvmStatic
    fun openAppSettings(context: Context?) {
        // A null context or an empty package name would give no usable package URI, so nothing is
        // launched.
        if (context == null || TextUtils.isEmpty(context.packageName)) return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI tells the app-details settings screen which app to open.
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

    @JvmStatic
    fun showCameraPermissionDenyDialog(context: FragmentActivity?) {
        if (context == null) return
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.cz))
            setMessage(ResourceUtils.getString(R.string.c9))
            setPositiveText(ResourceUtils.getString(R.string.ce))
            setNegativeText(ResourceUtils.getString(R.string.c_))
            setOnPositive { openAppSettings(context) }
        }.build().show(context.supportFragmentManager)
    }

    @JvmStatic
    fun showStoragePermissionDenyDialog(context: FragmentActivity?) {
        if (context == null) return
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.cz))
            setMessage(ResourceUtils.getString(R.string.c7))
            setPositiveText(ResourceUtils.getString(R.string.ce))
            setNegativeText(ResourceUtils.getString(R.string.c_))
            // This has the same effect as the camera and audio lambdas, because the action's
            // invoke also calls openAppSettings.
            setOnPositive(StoragePermissionDenyAction(context))
        }.build().show(context.supportFragmentManager)
    }

    @JvmStatic
    fun showAudioPermissionDenyDialog(context: FragmentActivity?) {
        if (context == null) return
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.cz))
            setMessage(ResourceUtils.getString(R.string.c8))
            setPositiveText(ResourceUtils.getString(R.string.ce))
            setNegativeText(ResourceUtils.getString(R.string.c_))
            setOnPositive { openAppSettings(context) }
        }.build().show(context.supportFragmentManager)
    }
}
