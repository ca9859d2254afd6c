/*
 * Binds one social card per FriendsInfoItem and turns card clicks and card events into navigation,
 * reports and view-model calls. Each bind fills the card, then installs new listeners that capture
 * that item. Clicks can open the owner's home page, a private chat, a report web page or a group
 * join. Grab-chat also marks the item's chat state before it opens the chat. Card events write the
 * remaining chat count and the button status back into the item.
 */
package social.card.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.router.SRouter
import app.util7.AppContext
import binding.SocialCardBinding
import app.config4.UrlConfig
import friendslist.FriendsInfoItem
import app.prefs.AppPref
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.social.browse.SocialFragmentViewModel
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView
import app.resources.UrlBuilder

class SocialCardAdapter(val viewModel: SocialFragmentViewModel)
    : ItemViewBinder<FriendsInfoItem, BindingViewHolder<SocialCardBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<SocialCardBinding> {
        val binding = SocialCardBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    /**
     * The card id from the item's data is the stable id, so identity follows the card and not the
     * list position.
     */
    override fun getItemId(item: FriendsInfoItem): Long {
        return item.info.cardInfoEx.cardId
    }

    /**
     * Listeners are replaced on every bind, so a recycled view acts on the item it shows now.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder<SocialCardBinding>,
        item: FriendsInfoItem
    ) {
        bindCardInfo(holder.binding, item)
        setupCardListeners(holder.binding, item)
    }

    companion object {
        val layoutId: Int = R.layout.fcard_social_item_find_us_card
    }

    private fun bindCardInfo(
        binding: SocialCardBinding,
        item: FriendsInfoItem
    ) {
        // Source 6 matches the from value sent in the report URL.
        binding.card.setSource(6)
        binding.card.bindCard(item.info)
    }

    private fun setupCardListeners(
        binding: SocialCardBinding,
        item: FriendsInfoItem
    ) {
        binding.card.setOnCardClickListener(object : SocialCardView.OnCardClickListener {
            override fun onCardClick(type: Int) {
                when (type) {
                    1 -> {
                        openOtherHomePage(item)
                    }
                    2 -> {
                        openPrivateChat(item)
                    }
                    3 -> {
                        SocialCardReport.CLICK_GRAB_CHAT.CardStat(
                            item.info.cardInfoEx.cardId,
                            item.info.cardInfoEx.ownerUid
                        ).send()
                        // After the view-model call, the item is updated in place: status 1 and
                        // the chat flag are set, so a later bind of the same item shows the
                        // grabbed state.
                        viewModel.gradChat(item.info.cardInfoEx.ownerUid, item.info.cardInfoEx.cardId)
                        item.info.mChatBtnStatus = 1
                        item.info.isShowChatFlag = true
                        openPrivateChat(item)
                    }
                    15 -> {
                        SocialCardReport.CLICK_REPORT.CardStat(
                            item.info.cardInfoEx.cardId,
                            item.info.cardInfoEx.ownerUid
                        ).send()
                        openReportWebView(item)
                    }
                    16 -> {
                        SocialCardReport.CLICK_GROUP_CARD_JOIN.CardStat().send()
                        viewModel.joinGroupChat(item.info)
                    }
                }
            }
        })
        binding.card.setCardEventListener(object : SocialCardView.CardEventListener {
            override fun onCardEvent(type: Int, args: String) {
                when (type) {
                    1 -> {
                        // Event 1 carries the remaining count as text. For example, "3" sets
                        // leftChatTimes to 3 with status 4. Non-numeric text makes toInt throw
                        // NumberFormatException.
                        item.info.leftChatTimes = args.toInt()
                        item.info.mChatBtnStatus = 4
                    }
                    2 -> {
                        // Event 2 ignores args and sets the count to 0 with status 3.
                        item.info.leftChatTimes = 0
                        item.info.mChatBtnStatus = 3
                    }
                }
            }
        })
    }

    private fun openReportWebView(item : FriendsInfoItem) {
        AppContext.getTopActivity()?.let { activity ->
            val request = SRouter.getInstance().build("/fire/webview")
            request.withString("url", buildReportUrl(item.info.cardInfoEx))
            request.navigate(activity)
        }
    }

    /**
     * Appends from, fromuid (the signed-in user), touid, cardid and cardversion to the configured
     * reason URL.
     */
    private fun buildReportUrl(cardInfo: CardInfoEx) : String {
        val params = HashMap<String, String>().apply {
            put("from", "6")
            put("fromuid", AppPref.instance.uid.toString())
            put("touid", cardInfo.ownerUid.toString())
            put("cardid", cardInfo.cardId.toString())
            put("cardversion", cardInfo.version.toString())
        }

        val url = UrlConfig.getReasonUrl()
        return UrlBuilder.appendParams(url, params)
    }

    private fun openOtherHomePage(item: FriendsInfoItem) {
        SocialCardReport.GOTO_OTHER_HOME_PAGE.CardStat(item.info.cardInfoEx.cardId,
            item.info.cardInfoEx.ownerUid).send()
        AppContext.getTopActivity()?.let { activity ->
            val request = SRouter.getInstance().build("/fire/contactInfo")
            // The home page is keyed on userBase.uid, while the report is keyed on
            // cardInfoEx.ownerUid.
            request.withLong("ownerUid", item.info.userInfo.userBase.uid)
            request.withString("pageSource", "T1_Notes")
            request.navigate(activity)
        }
    }

    private fun openPrivateChat(item: FriendsInfoItem) {
        SocialCardReport.GOTO_PRIVATE_CHAT.CardStat(item.info.cardInfoEx.cardId,
            item.info.cardInfoEx.ownerUid).send()
        AppContext.getTopActivity()?.let { activity ->
            val intentRequest = SRouter.getInstance().build("/fire/im/timeline")
            // The owner's uid is used as the chat id. The card info is passed as a parcelable, so
            // the chat page receives this card.
            intentRequest.withLong("chat_id", item.info.userInfo.userBase.uid)
            intentRequest.withString("from", "T1_Card")
            intentRequest.withParcelable("cardInfo", item.info.cardInfoEx)
            intentRequest.navigate(activity)
        }
    }
}
