/*
 * Binds FriendItem entries to a SocialCardView in a multitype list and routes the card's menu
 * actions. Each bind sets the card's source from infoType, passes it the item's friendsInfo, then
 * installs a listener that maps action codes to ContactCardViewModel calls for pinning, unpinning
 * and deleting, or to a report flow. The report flow sends a SocialCardReport click stat and, if
 * an activity is on top, routes to "/fire/webview" with a URL built from the card's ids and
 * version and the current user's uid.
 */
package app.contactcard

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding6.SocialCardBinding
import friends.list.FriendItem
import app.config4.UrlConfig
import app.prefs.AppPref
import com.drakeet.multitype.ItemViewBinder
import app.router.SRouter
import sg.bigo.fire.R
import sg.bigo.fire.contactinfo.homepage.body.card.ContactCardViewModel
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView
import app.util7.AppContext
import app.list.BindingViewHolder
import app.resources.UrlBuilder

/**
 * infoType chooses the card source and viewModel receives the pin, unpin and delete actions; both
 * are fixed for the adapter's lifetime.
 */
class SocialCardAdapter(private val infoType: Int, private val viewModel: ContactCardViewModel) : ItemViewBinder<FriendItem, BindingViewHolder<SocialCardBinding>>() {

    companion object {
        val layoutRes = R.layout.ds

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<SocialCardBinding> {
        return BindingViewHolder(SocialCardBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: BindingViewHolder<SocialCardBinding>, item: FriendItem) {
        bindCardInfo(holder.binding, item)
        bindCardClicks(holder.binding, item)
    }

    /**
     * 绑定卡片信息
     * */
    private fun bindCardInfo(binding: SocialCardBinding, item: FriendItem) {
        // infoType 0 selects source 4; any other value, such as 1 or -1, selects source 5.
        if (infoType == 0) {
            binding.card.setSource(4)
        } else {
            binding.card.setSource(5)
        }
        binding.card.bindCard(item.friendsInfo)
    }

    /**
     * card事件的监听设置
     * */
    private fun bindCardClicks(binding: SocialCardBinding, item: FriendItem) {
        binding.card.setOnCardClickListener(object : SocialCardView.OnCardClickListener {
            override fun onCardClick(what: Int) {
                // Codes not listed below, such as 13, fall through and do nothing.
                when (what) {
                    11 -> {
                        //置顶
                        viewModel.addTopCard(item.friendsInfo.cardInfoEx.cardId)
                    }

                    // Unlike pinning and deleting, unpinning passes no card id to the view model.
                    12 -> {
                        //移除置顶
                        viewModel.removeTopCard()
                    }

                    14 -> {
                        // 删除
                        viewModel.deleteCard(item.friendsInfo.cardInfoEx.cardId)
                    }

                    15 -> {
                        // 举报
                        onReportClick(item)
                    }
                }
            }
        })
    }

    private fun onReportClick(item: FriendItem) {
        SocialCardReport.CLICK_REPORT.CardStat(item.friendsInfo.cardInfoEx.cardId, item.friendsInfo.cardInfoEx.ownerUid).send()
        // The stat above is sent even when no activity is on top; in that case no page opens.
        val activity = AppContext.getTopActivity()
        if (activity != null) {
            val builder = SRouter.getInstance().build("/fire/webview")
            builder.withString("url", buildReasonUrl(item.friendsInfo.cardInfoEx))
            builder.navigate(activity)
        }
    }

    /**
     * Collects every query value as a string and has UrlBuilder join them onto UrlConfig's reason
     * URL; from is always "6" here.
     */
    private fun buildReasonUrl(cardInfo: CardInfoEx): String {
        val param = HashMap<String, String>()
        param["from"] = "6"
        // fromuid is the uid stored in AppPref and touid is the card owner, e.g. a user reporting
        // someone else's card.
        param["fromuid"] = AppPref.instance.uid.toString()
        param["touid"] = cardInfo.ownerUid.toString()
        param["cardid"] = cardInfo.cardId.toString()
        param["cardversion"] = cardInfo.version.toString()
        return UrlBuilder.buildUrl(UrlConfig.getReasonUrl(), param)
    }
}
