/*
 * Shows a social-card message in a group chat list as a full-width card bubble on either the
 * incoming or the outgoing side. Both bind paths hide the avatar and nickname views, stretch one
 * content container to the display width minus two 10dp margins, and then call the shared
 * card-binding step. When the card owner's user info is missing, it is fetched on an app-wide
 * coroutine and the card is bound later on the main thread. A weak map records which message each
 * holder last showed, so a late result is dropped once the row has been reused. Tapping card area
 * 1 sends a report event and opens the owner's contact page.
 */
package sg.bigo.fire.im.chat.common.binder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.SocialCardBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chatitems.CardGroupChatItemData
import app.router.SRouter
import app.util7.AppContext
import app.util7.ScreenUtils
import app.util7.ThreadUtils
import coroutine.AppScope
import userinfo.UserInfoService
import kotlinx.coroutines.launch
import java.util.WeakHashMap
import services.ServiceLocator
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.friends.model.FriendsInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView
import sg.bigo.sdk.message.datatype.BigoMessage

class CardGroupChatMsgBinder(context: Context) :
    BaseMessageAdapter<CardGroupChatItemData, SocialCardBinding>(context) {

    companion object {
        private const val TAG = "CardGroupChatMsgBinder"
    }

    // Message last bound to each holder, so a late lookup result can tell whether its row moved on.
    private val boundMessages = WeakHashMap<MessageViewHolder<SocialCardBinding>, Any>()

    private fun bindCardContent(
        vh: MessageViewHolder<SocialCardBinding>,
        item: CardGroupChatItemData
    ) {
        Log.v(TAG, "CardGroupChatMsgBinder bean = ${item.message.bean}")
        // Recorded before any async work starts, so the check inside the later callback always
        // compares against the newest bind of this holder.
        boundMessages[vh] = item.message
        if (item.message.bean.card_user_info == null) {
            // Card owner's user info is missing; fetch it before binding the card
            AppScope.getScope().launch {
                val userInfo = ServiceLocator.get(UserInfoService::class.java)
                    ?.getUserInfo(item.message.bean.card_info.ownerUid, false)

                // If the service is not registered or the lookup returns null, nothing is bound
                // for this message.
                userInfo?.let {
                    ThreadUtils.runOnMainThread {
                        // Compares by identity. If the holder was rebound to another message while
                        // the lookup ran, the result is discarded, so a recycled row never shows
                        // another message's card.
                        if (boundMessages[vh] !== item.message) return@runOnMainThread
                        // Without card_info there is nothing to build a CardInfoEx from, so the
                        // fetched user info is not used.
                        item.message.bean.card_info?.let { ex ->
                            bindCardView(vh, FriendsInfo(it, CardInfoEx(ex)))
                        }
                    }

                }
            }
        } else {
            // Both parts must be present to build a FriendsInfo. Otherwise this bind leaves the
            // card view as it is.
            if (item.message.bean.card_info != null && item.message.bean.card_user_info != null) {
                bindCardView(vh, FriendsInfo(item.message.bean.card_user_info!!, CardInfoEx(item.message.bean.card_info!!)))
            }
        }
    }

    override fun bindContent(
        vh: MessageViewHolder<SocialCardBinding>,
        item: CardGroupChatItemData
    ) {
        // Incoming layout: only the incoming container is visible.
        vh.binding.imTvNicknameIn.visibility = View.GONE
        vh.binding.imIvAvatarIn.visibility = View.GONE
        vh.binding.imIvAvatarOut.visibility = View.GONE
        vh.binding.imContentContainerIn.visibility = View.VISIBLE
        vh.binding.imContentContainerOut.visibility = View.GONE
        val params =
            vh.binding.imContentContainerIn.layoutParams as ConstraintLayout.LayoutParams
        // Width is the display width minus both side margins. For example, on a 1080px display
        // where dp2px(10f) gives 30, the width is 1080 - 60 = 1020px.
        params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(10f) * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.leftMargin = ScreenUtils.dp2px(10f)
        params.rightMargin = ScreenUtils.dp2px(10f)
        vh.binding.imContentContainerIn.layoutParams = params

        bindCardContent(vh, item)
    }

    override fun bindContentExtras(
        vh: MessageViewHolder<SocialCardBinding>,
        item: CardGroupChatItemData
    ) {
        // Outgoing mirror of bindContent. It hides the outgoing nickname and shows only the
        // outgoing container.
        vh.binding.imTvNicknameOut.visibility = View.GONE
        vh.binding.imIvAvatarIn.visibility = View.GONE
        vh.binding.imIvAvatarOut.visibility = View.GONE
        vh.binding.imContentContainerOut.visibility = View.VISIBLE
        vh.binding.imContentContainerIn.visibility = View.GONE

        val params =
            vh.binding.imContentContainerOut.layoutParams as ConstraintLayout.LayoutParams
        params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(10f) * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.leftMargin = ScreenUtils.dp2px(10f)
        params.rightMargin = ScreenUtils.dp2px(10f)
        vh.binding.imContentContainerOut.layoutParams = params

        bindCardContent(vh, item)
    }

    override fun onResend(message: BigoMessage) {
    }

    override fun createContentBinding(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SocialCardBinding {
        return SocialCardBinding.inflate(inflater, parent, false)
    }

    override fun resetCustomViews(vh: MessageViewHolder<SocialCardBinding>) {
    }

    private fun bindCardView(
        vh: MessageViewHolder<SocialCardBinding>,
        cardInfo: FriendsInfo
    ) {
        vh.contentBinding.card.setSource(1)
        vh.contentBinding.card.bindCard(cardInfo)
        // A new listener is set on each bind, so a tap always uses the cardInfo of the message
        // currently shown in this row.
        vh.contentBinding.card.setOnCardClickListener(object : SocialCardView.OnCardClickListener {
            override fun onCardClick(cardAreaType: Int) {
                // Only area type 1 triggers an action. Any other area value is ignored.
                when (cardAreaType) {
                    1 -> {
                        reportAndOpenProfile(cardInfo)
                    }
                }
            }
        })
    }

    private fun reportAndOpenProfile(cardInfo: FriendsInfo) {
        // The report is sent before the activity check, so it is recorded even when no navigation
        // happens.
        SocialCardReport.GOTO_OTHER_HOME_PAGE.CardStat(
            cardInfo.cardInfoEx.cardId,
            cardInfo.cardInfoEx.ownerUid
        ).send()
        val currentActivity = AppContext.getTopActivity()
        if (currentActivity != null) {
            // The route gets its ownerUid from the user info's uid, while the report above uses
            // the card's ownerUid.
            val routeTobuilder = SRouter.getInstance().build("/fire/contactInfo")
                .withLong("ownerUid", cardInfo.userInfo.userBase.uid)
                .withString("pageSource", "T1_Notes")
            routeTobuilder.navigate(currentActivity)
        }
    }

}
