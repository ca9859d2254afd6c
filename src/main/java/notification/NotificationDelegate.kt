/*
 * Renders one notification row in a multitype list and handles taps on its optional link.
 * onCreateViewHolder inflates ItemNotificationBinding. onBindViewHolder first resets the link,
 * divider and spacer, then fills the time and the message according to msgType. For type 7, the
 * content is JSON; the link row appears only when both the tips text and the URL are present.
 * Tapping the link goes through onJumpClicked, which sends URLs matching isFireScheme to
 * DeepLinkHelper and other URLs to the SRouter web view route.
 */
package notification

import com.drakeet.multitype.ItemViewBinder as ItemBinder
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.binding4.ItemNotificationBinding
import app.chat3.CardGroupChatService
import app.deeplink.DeepLinkHelper
import app.deeplink4.DeepLinkUtils
import app.list.BindingViewHolder
import app.log.LogFacade
import app.resources.DateTimeHelper
import app.router.SRouter
import app.util7.AppContext
import com.facebook.common.util.UriUtil
import notification.item.NotificationItemData
import org.json.JSONObject
import services.ServiceLocator

/**
 * The delegate has no fields, so one instance can bind any number of rows.
 */
class NotificationDelegate : ItemBinder<NotificationItemData, BindingViewHolder<ItemNotificationBinding>>() {
    companion object {
        private const val TAG = "NotificationViewHolder"

        /**
         * An empty URL is ignored. A URL matching isFireScheme goes to openDeeplink, and any other
         * URL goes to openWebPage, which drops URLs that are not network URIs.
         */
        private fun onJumpClicked(jumpUrl: String, delegate: NotificationDelegate) {
            if (jumpUrl.isNotEmpty()) {
                if (DeepLinkUtils.isFireScheme(jumpUrl)) {
                    delegate.openDeeplink(jumpUrl)
                } else {
                    delegate.openWebPage(jumpUrl)
                }
            }
        }
        /**
         * The empty body means that tapping the message does nothing.
         */
        private fun noOpClick() {}
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
            BindingViewHolder<ItemNotificationBinding> {

        // attachToParent is false because the list adds the item view itself later.
        val binding = ItemNotificationBinding.inflate(inflater, parent, false)
        val bindingViewHolder = BindingViewHolder(binding)
        LogFacade.verbose(TAG, "onCreateViewHolder() bindingViewHolder = $bindingViewHolder")
        return bindingViewHolder
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ItemNotificationBinding>, item: NotificationItemData) {
        LogFacade.verbose(TAG, "onBindViewHolder() holder = $holder, msg = ${item.msg.content}")
        holder.binding.run {
            // Holders are recycled, so these three views are reset on every bind; otherwise the
            // link state of a previous item would carry over. Only the type 7 branch turns them
            // back on.
            tvLink.isVisible = false
            divider.isVisible = false
            bottomSpace.isVisible = true
            // Only this one chat id sets the avatar. Other rows keep whatever image the recycled
            // holder last had, and nothing changes if the service lookup returns null.
            if (item.msg.chatId == 26198063555018752L) {
                ServiceLocator.get(CardGroupChatService::class.java)?.let {
                    ivAvatar.setImageResource(it.version)
                }
            }
            tvTime.text = DateTimeHelper.formatSmartTime(item.msg.time)
            when (item.msg.msgType) {
                7.toByte() -> {
                    try {
                        // Malformed content makes JSONObject throw. The catch then only logs, so
                        // tvMessage keeps its previous text. optString returns an empty string for
                        // a missing key.
                        val extra = JSONObject(item.msg.content)
                        val msg = extra.optString("msg")
                        val linkTips = extra.optString("extra_jump_tips")
                        val jumpUrl = extra.optString("extra_jump_url")
                        tvMessage.text = msg
                        // Example: tips "More" with no extra_jump_url fails this check, so the
                        // link stays hidden and bottomSpace stays visible.
                        if (linkTips.isNotBlank() && jumpUrl.isNotBlank()) {
                            tvLink.isVisible = true
                            divider.isVisible = true
                            bottomSpace.isVisible = false
                            tvLink.text = linkTips
                            // The listener captures this bind's jumpUrl, and a later bind replaces
                            // it.
                            tvLink.setOnClickListener {
                                onJumpClicked(jumpUrl, this@NotificationDelegate)
                            }
                        }
                    } catch (ex: Exception) {
                        LogFacade.info(TAG, "format official msg failure")
                    }
                }
                1.toByte() -> {
                    tvMessage.text = item.msg.content
                    tvMessage.setOnClickListener {
                        noOpClick()
                    }
                }
                else -> {
                    // Any type other than 1 or 7 shows this fixed fallback text.
                    tvMessage.text = "不支持的消息类型"
                }
            }
        }
    }

    /**
     * Nothing happens when there is no top activity. Otherwise the URL is dispatched with
     * source_type set to 1.
     */
    fun openDeeplink(jumpUrl: String) {
        AppContext.getTopActivity()?.let { activity ->
            val extra = Bundle()
            extra.putByte("source_type", 1.toByte())
            DeepLinkHelper.dispatch(activity, jumpUrl, extra)
        }
    }

    fun openWebPage(jumpUrl: String) {
        val uri = Uri.parse(jumpUrl)
        // Only network (http/https) URIs are opened in the web view, and the rest are ignored.
        if (UriUtil.isNetworkUri(uri)) {
            // The full URL is passed as the "url" extra of the web view route.
            val builder = SRouter.getInstance().build("/fire/webview")
            builder.withString("url", jumpUrl)
            builder.navigate(AppContext.getTopActivity())
        }
    }
}
