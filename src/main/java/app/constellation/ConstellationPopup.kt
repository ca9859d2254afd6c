/*
 * Wraps a constellation match as a main popup with a fixed priority that is always valid.
 * showDialog opens ConstellationBellDialog only when the top activity's local class name is
 * "MainActivity", and returns false otherwise.
 */
package app.constellation

import androidx.fragment.app.FragmentActivity
import app.util7.AppContext
import constellation.MatchInfo
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.constellationbell.dialog.ConstellationBellDialog

class ConstellationPopup(internal val matchInfo: MatchInfo) : BasePopup() {

  private val priority: Int = PopupPriority.OPEN_CONSTELLATION_DIALOG.priority

  override fun getPriority(): Int {
    return priority
  }

  override val isValid: Boolean = true

  override fun showDialog(onDismiss: () -> Unit): Boolean {
    // The cast throws if the top activity is not a FragmentActivity.
    val topActivity = AppContext.getTopActivity() as FragmentActivity
    if (topActivity.localClassName != "MainActivity") {
      return false
    }
    ConstellationBellDialog().show(topActivity.supportFragmentManager, matchInfo, onDismiss)
    return true
  }

  override fun toString(): String {
    return "ConstellationPopup[priority:${getPriority()}, createTime:$createdAt]"
  }

}//class ConstellationPopup
