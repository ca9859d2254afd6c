/*
 * A list row built from UserExtraInfo, a count of new posts and a list of avatar strings,
 * reporting item type 3. Its getters turn that data into (visibility, text) pairs that a view can
 * bind directly. The pairs are worked out again on each call, so changes to newPostCount show up
 * the next time they are read.
 */
package ui.list

import android.view.View
import app.resources.ResourceHelper
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo

class UserInfoItem(val userInfo: UserExtraInfo,
                   var newPostCount: Int,
                   val checkAvatarList: List<String>): ItemTypeProvider {
    override fun getItemType(position: Int): Int = 3

    // each pair holds a view visibility and the text to show
    fun schoolAuthorityBadge(): Pair<Int, String> {
        // Even when hidden, the badge carries the R.string.bc text rather than an empty string.
        return if (userInfo.isSchoolAuthority) {
            View.VISIBLE to ResourceHelper.getStringRes(R.string.bd)
        } else {
            View.GONE to ResourceHelper.getStringRes(R.string.bc)
        }
    }

    fun getShowSchoolName(): String {
        return userInfo.showSchoolName
    }

    fun newPostCountLabel(): Pair<Int, String> {
        // Counts above 99 are capped: 150 fills the bf string with "99+", 42 fills it with "42",
        // and zero or a negative count hides the label with empty text.
        return when {
            newPostCount > 99-> View.VISIBLE to ResourceHelper.getFormattedString(R.string.bf,"99+")
            newPostCount in 1..99 -> View.VISIBLE to ResourceHelper.getFormattedString(R.string.bf,"$newPostCount")
            else -> View.GONE to ""
        }
    }

    fun firstAvatarBadge(): Pair<Int, String> {
        // The three avatar getters read index 0, 1 and 2 only when the list is long enough. A list
        // of two shows the first two badges and hides the third, with empty text.
        return if (checkAvatarList.size >= 1) {
            View.VISIBLE to checkAvatarList[0]
        } else {
            View.GONE to ""
        }
    }

    fun secondAvatarBadge(): Pair<Int, String> {
        return if (checkAvatarList.size >= 2) {
            View.VISIBLE to checkAvatarList[1]
        } else {
            View.GONE to ""
        }
    }

    fun thirdAvatarBadge(): Pair<Int, String> {
        return if (checkAvatarList.size >= 3) {
            View.VISIBLE to checkAvatarList[2]
        } else {
            View.GONE to ""
        }
    }
}
