/*
 * Shows the question box guide at most once per stored preference. showDialog checks the top
 * activity and a preference flag, then shows the guide through that activity's fragment manager
 * with the given top margin. It then sets the flag so later calls return false.
 */
package questionbox

import android.app.Activity
import app.log.LogFacade
import app.prefs.UserPrefs
import app.util7.AppContext
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.contactinfo.guide.QuestionBoxGuide

class QuestionBoxGuidePopup(val marginTop: Int) : BasePopup() {

    private val priority = PopupPriority.OPEN_QUESTION_BOX_GUIDE.priority

    override fun getPriority() = priority

    override val isValid = false

    override fun showDialog(onDismiss: () -> Unit): Boolean {
        val context: Activity? = AppContext.getTopActivity()
        // Returns false without showing when the top activity is null, is not a BaseActivity, or
        // is finished or finishing.
        if (context !is BaseActivity || context.isFinishedOrFinishing()) {
            LogFacade.info(TAG, "showDialog -> context is illegal, activity = $context, ignore.")
            return false
        }
        val userPrefs = UserPrefs.INSTANCE
        if (userPrefs.hasShowQuestionBoxGuide) {
            return false
        }
        val guide = QuestionBoxGuide()
        guide.show(
            (context as BaseActivity).supportFragmentManager,
            onDismiss,
            marginTop
        )
        // The flag is set only after show is called, so a rejected activity leaves the guide
        // eligible for a later call.
        userPrefs.hasShowQuestionBoxGuide = true
        return true
    }

    override fun toString(): String {
        return "QuestionBoxGuidePopup[priority:$priority, createTime:$createdAt]"
    }

    companion object {
        private const val TAG = "QuestionBoxGuidePopup"
    }
}
