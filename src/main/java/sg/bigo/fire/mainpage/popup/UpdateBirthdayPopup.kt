/*
 * Offers a one-time prompt to add a birthday. showDialog checks a stored timestamp, then looks up
 * the current user's extra info. When the age is zero, it attaches a Compose dialog to the top
 * activity, records the current time so later calls skip the prompt, and returns true. In every
 * other case it returns false. The dialog's button opens the contact info edit route before
 * calling onDismiss.
 */
package sg.bigo.fire.mainpage.popup

import android.widget.LinearLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.log.LogFacade
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.router.SRouter
import services.ServiceLocator
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.constellationbell.dialog.AddBirthdayDialog
import userinfo.UserInfoService
import app.util7.AppContext

class UpdateBirthdayPopup : BasePopup() {

    private val priority = PopupPriority.OPEN_UPDATE_BIRTHDAY_DIALOG.priority

    override fun getPriority() = priority

    override val isValid = false
    override fun showDialog(onDismiss: () -> Unit): Boolean {
        //还未弹过窗
        if (UserPrefs.INSTANCE.getConstellationBellShowMillsValue() == 0L) {
            val info = ServiceLocator.get(UserInfoService::class.java)
                ?.getUserExtraInfo(AppPref.instance.uid)
            if (info == null) {
                LogFacade.info(TAG, "showDialog -> userInfo is null")
                return false
            }

            LogFacade.info(TAG, "showDialog -> age:${info.userBase.age}")
            // An age of 0 is the only case that triggers the prompt; any other age falls through
            // to return false without storing a time.
            if (info.userBase.age == 0) {
                //弹出生日设置提示
                showAddBirthdayDialog(onDismiss)
                // Storing the time here is what makes the zero check above fail on every later
                // call.
                UserPrefs.INSTANCE.constellationBellShowMills = System.currentTimeMillis()
                return true
            }
        }
        return false
    }

    fun showAddBirthdayDialog(
        onDismiss: () -> Unit
    ) {
        // With no top activity, nothing is attached and onDismiss is not called from here.
        val topActivity = AppContext.getTopActivity() ?: return
        // The ComposeView is added over the activity's existing content at wrap_content size,
        // purely as a host for the dialog.
        val composeView = ComposeView(topActivity)
        topActivity.addContentView(
            composeView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        composeView.setContent {
            val showDialog = mutableStateOf(true)
            // The button path runs the edit navigation first and then onDismiss; a plain dismissal
            // calls onDismiss alone.
            AddBirthdayDialog(
                openDialog = showDialog,
                onButtonClick = { openContactInfoEdit(); onDismiss() },
                onDismiss = onDismiss
            )
        }
    }

    private fun openContactInfoEdit() {
        //跳转到编辑页面
        AppContext.getTopActivity()?.run {
            SRouter.getInstance()
                .build("/fire/contactInfo/edit")
                .withInt("INFO_FROM", 20)
                .navigateForResult(this, 1001)
        }
    }

    override fun toString(): String {
        return "UpdateBirthdayPopup[priority:$priority, createTime:$createdAt]"
    }

    companion object {
        private const val TAG = "UpdateBirthdayPopup"
    }
}
