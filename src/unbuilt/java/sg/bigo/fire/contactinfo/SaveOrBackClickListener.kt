/*
 * Handles the save and back buttons of the edit screen, chosen by type: 1 saves, 0 hands off to
 * handleBack, and any other value does nothing. Saving first builds a map of six profile fields to
 * empty flags. A pending edit in the view model wins over stored profile data when setting each
 * flag. The activity judges the map. If every field is filled, it uploads when something changed
 * and closes otherwise. If not, it shows tips for the empty fields.
 */
package sg.bigo.fire.contactinfo

import android.view.View
import sg.bigo.common.FileUtils

class SaveOrBackClickListener(
    private val type: Int,
    private val activity: ContactInfoEditActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            1 -> {
                // Stays null when there is no view model, and that null is what isFiledAllUserInfo
                // and showEmptyTips then receive.
                var emptyInfo: MutableMap<String, Boolean>? = null
                activity.mViewModel?.let { model ->
                    val userExtraInfo = model.userExtraInfo
                    val detail = userExtraInfo?.detail
                    val school = userExtraInfo?.school
                    // Without a newly picked avatarUri, a stored avatar counts, whether or not the
                    // profile is complete. With neither, the avatar is marked
                    // empty.
                    val avatarEmpty =
                        model.avatarUri == null && !(userExtraInfo != null && !detail?.avatar.isNullOrEmpty())
                    // A pending edit overrides the stored value. A pending nickname of only spaces
                    // counts as empty even if a stored one exists. With no pending key, empty
                    // means the stored nickname is null or "".
                    val nickNameEmpty =
                        model.pendingUserExtra["nick_name"]
                            ?.isBlank()
                            ?: detail?.nickName.isNullOrEmpty()

                    // Empty only when no school was newly picked and the stored school has neither
                    // a name nor a code.
                    val schoolEmpty =
                        model.schoolInfo == null && school?.name.isNullOrEmpty() && school?.code.isNullOrEmpty()
                    // With no pending value, a stored sex of 0 counts as unset. The same rule
                    // applies to enrollment year and age below.
                    val sexEmpty =
                        model.pendingUserExtra["sex"]
                            ?.isBlank()
                            ?: (detail?.sex == 0)
                    val yearEmpty =
                        model.pendingUserExtra["enrollment_year"]
                            ?.isBlank()
                            ?: (school?.enrollmentYear == 0)
                    val ageEmpty =
                        model.pendingUserExtra["age"]
                            ?.isBlank()
                            ?: (detail?.age == 0)
                    // Every key starts false and the checks below only set true, so the map always
                    // holds all six fields.
                    emptyInfo = mutableMapOf(
                        Pair("avatar", false),
                        Pair("nick_name", false),
                        Pair("sex", false),
                        Pair("school", false),
                        Pair("enrollment_year", false),
                        Pair("age", false)
                    )
                    if (avatarEmpty) emptyInfo?.set("avatar", true)
                    if (nickNameEmpty) emptyInfo?.set("nick_name", true)
                    if (sexEmpty) emptyInfo?.set("sex", true)
                    if (schoolEmpty) emptyInfo?.set("school", true)
                    if (yearEmpty) emptyInfo?.set("enrollment_year", true)
                    if (ageEmpty) emptyInfo?.set("age", true)
                }

                if (activity.isFiledAllUserInfo(emptyInfo)) {
                    // An upload is needed only for pending field edits or a clipped avatar file
                    // that exists on disk. With neither, nothing changed and the screen just
                    // closes. The progress view is shown before the upload starts.
                    if (activity.mViewModel?.pendingUserExtra?.isNotEmpty() == true || activity.clipImageFile?.let { FileUtils.fileExists(it) } == true) {
                        activity.showProgress()
                        activity.uploadAvatar()
                    } else {
                        activity.finish()
                    }
                } else {
                    activity.showEmptyTips(emptyInfo)
                }
            }
            0 -> activity.handleBack()
        }
    }
}
