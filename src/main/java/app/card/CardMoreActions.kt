/*
 * Shows a one-item "more actions" dialog for a card and, when its report item is picked, opens the
 * report page in the in-app web view. showMoreAction builds the item list and the dialog, handing
 * ReportActionListener the card it will report. On click, the listener calls reasonUrlOf to turn
 * the card and the current user's uid into a query-string URL, then routes the top activity to it.
 */
package app.card

import android.view.View
import app.config4.UrlConfig
import app.moreaction.MoreActionClickListener
import app.prefs.AppPref
import app.resources.UrlBuilder
import app.router.SRouter
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.ui.moreactiondialog.CommonMoreActionDialogFragment
import sg.bigo.fire.ui.moreactiondialog.MoreActionModel

object CardMoreActions {
    fun showMoreAction(activity: BaseActivity, anchorView: View, info: CardInfoEx) {
        val actionList = ArrayList<MoreActionModel>()
        actionList.add(
            MoreActionModel(
                "action_report",
                R.drawable.nh,
                ResourceUtils.getString(R.string.gn)
            )
        )
        // The listener keeps this card, so the URL built later always describes the card the
        // dialog was opened for.
        val dlg = CommonMoreActionDialogFragment.newInstance(
            actionList,
            ReportActionListener(info)
        )
        // The dialog is aligned to the anchor's bottom right, shifted by -15 dp horizontally and 0
        // vertically, and is also given the number of actions.
        dlg.showAlignBottomRight(
            anchorView, ScreenUtils.dp2px(-15F), 0,
            actionList.size, activity.supportFragmentManager, ""
        )
    }

    /**
     * Parameters go into an unordered HashMap, so their order in the final URL is whatever
     * UrlBuilder makes of it.
     */
    private fun reasonUrlOf(cardInfo: CardInfoEx): String {
        val p = HashMap<String, String>()
        p["from"] = "6"
        p["fromuid"] = AppPref.instance.uid.toString()
        p["touid"] = cardInfo.ownerUid.toString()
        p["cardid"] = cardInfo.cardId.toString()
        p["cardversion"] = cardInfo.version.toString()
        return UrlBuilder.buildUrl(UrlConfig.getReasonUrl(), p)
    }

    private class ReportActionListener(private val info: CardInfoEx) : MoreActionClickListener {
        override fun onMoreActionItemClick(moreActionModel: MoreActionModel?) {
            // Only the id added in showMoreAction triggers navigation; a null model or any other
            // id does nothing.
            if (moreActionModel?.actionId == "action_report") {
                // Navigation uses whichever activity is on top when the click happens; if there is
                // none, the click is dropped.
                AppContext.getTopActivity()?.let {
                    SRouter.getInstance().build("/fire/webview")
                        .withString(
                            "url", reasonUrlOf(info))
                        .navigate(it)
                }
            }
        }
    }

}
