/*
 * Builds Android notifications for push events and incoming chat messages and hands each one, with
 * an id, to a callback supplied by the caller instead of posting it. Event pushes and one-to-one
 * messages first try to load a large icon through fetchLargeIcon, whose callback then assembles
 * the NotificationCompat builder; card group chats skip the icon. Chat messages are routed by chat
 * type, looked up in AppScope coroutines, and each yields two callbacks in order: the message
 * notification, then a group summary with the same group key. Per-message ids come from one shared
 * atomic counter, while summary ids are computed from the uid or group chat id by
 * NotificationHelper.
 */
package sg.bigo.fire.pushservice.bussiness.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import app.emoji.EmojiManager
import app.push.reserved.PushPayloadReserved
import app.chat3.CardGroupChatService
import image.url.ImageUrlUtils
import app.fresco.ImageLoader
import kotlinx.coroutines.launch
import app.log.LogFacade
import app.push.nav.PushNavHelper
import app.resources.NotificationHelper
import app.push.PushPayload
import app.deeplink3.ChatDeepLink
import coroutine.AppScope
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.deeplink.DeepLinkWeihuiActivity
import sg.bigo.sdk.message.datatype.BigoMessage
import userinfo.UserInfoService
import app.utils.AppUtils
import app.util7.AppContext
import app.util7.ResourceUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * Its only state is the id counter, which is atomic, so callbacks running concurrently still get
 * distinct ids.
 */
object NotificationFactory {
    /**
     * Starts at 1 and advances on each getAndIncrement for every non-summary notification, giving
     * 1, 2, 3 and so on for the life of the process.
     */
    private var nextNotificationId = AtomicInteger(1)

    /**
     * Builds the notification for a generic push once the optional image from
     * payloadReserved.imageUrl has loaded or failed. It returns nothing, and with a null callback
     * the icon is still fetched but no notification is built.
     */
    fun buildCommonEventNotification(
        context: Context,
        pushType: Int,
        payload: PushPayload,
        payloadReserved: PushPayloadReserved,
        callback: ((notification: Notification, notifyId: Int) -> Unit)?
    ) {
        // pushId 101 goes to the "message" channel, and every other pushId, 108 included, goes to
        // "event".
        val channelId = if (payload.pushId == 101) {
            "message"
        } else {
            "event"
        }
        // All of the code below runs inside the icon callback. It runs at once with null when the
        // url is null or blank, and otherwise runs when the image loader reports a result or a
        // failure.
        fetchLargeIcon(payloadReserved.imageUrl) { iconBitmap ->
            val intent = PushNavHelper.buildDefaultDeeplinkIntent(
                context,
                pushType,
                payload,
                payloadReserved
            )
            // Marks the launch origin as "2", while both chat paths use "1".
            intent.putExtra("from_where", "2")
            // FLAG_ONE_SHOT lets this intent fire only once, and FLAG_UPDATE_CURRENT refreshes the
            // extras of a matching existing PendingIntent with request code 0.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
                        or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val title = getNotificationTitle(payload.title)
            // For pushId 108 the payload text is ignored and a fixed string resource is shown
            // instead.
            val content = if (payload.pushId == 108) {
                ResourceUtils.getString(R.string.push_service_event_108_content)
            } else {
                payload.msg
            }
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_default_app_icon)
                .setTicker(ResourceUtils.getString(R.string.push_service_receive_message_default_tips))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
            // A skipped or failed image load leaves the notification without a large icon.
            if (iconBitmap != null) {
                builder.setLargeIcon(iconBitmap)
            }
            if (callback != null) {
                val notification = builder.build()
                // Each event notification takes a fresh counter id, so two events never share an
                // id.
                callback(notification, nextNotificationId.getAndIncrement())
            }
        }
    }

    /**
     * Dispatches on chat type. Any value other than 1 or 2 is dropped without a message, and
     * callback is never called.
     */
    fun showMessageNotification(
        context: Context,
        message: BigoMessage,
        callback: ((notification: Notification, notifyId: Int) -> Unit)?
    ) {
        val chatType = message.chatType
        // 1：单聊，2：卡片群聊
        when (chatType.toInt()) {
            1 -> showOne2OneMessageNotification(context, message, callback)
            2 -> showCardGroupChatMessageNotification(
                context,
                message,
                callback
            )
        }
    }

    private fun showOne2OneMessageNotification(
        context: Context,
        message: BigoMessage,
        callback: ((notification: Notification, notifyId: Int) -> Unit)?
    ) {
        // The user lookup runs in an app-wide coroutine, so this function returns at once and the
        // notifications arrive later through callback.
        AppScope.get().launch {
            // 获取用户额外信息
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            // If the service is not registered or returns nothing, iconUrl, name and uid are all
            // null. The icon is then skipped, the title falls back to the default, and the group
            // key and summary id are built from a null uid.
            val userExtraInfo = userInfoService?.fetchUserExtraInfo(message.uid, false)
            val iconUrl = userExtraInfo?.userBase?.avatarUrl
            // 加载头像
            fetchLargeIcon(iconUrl) { iconBitmap ->
                // 构建Intent，并跳转到聊天页面
                val intent = Intent(context, DeepLinkWeihuiActivity::class.java)
                LogFacade.info("NotificationFactory", "msgType = ${message.msgType}")
                // 给默认会话构建路由
                val data = if (message.chatId == 26198063555018752L && message.msgType.toInt() == 7) {
                    ChatDeepLink.broadcastUri()
                } else {
                    ChatDeepLink.chatUri(message.chatId)
                }
                // The broadcast uri is used only when chatId equals the hard-coded id and msgType
                // is 7; any other pair uses chatUri(chatId).
                intent.data = data
                intent.putExtra("from_where", "1")
                // This PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT, so a later
                // message for the same chat uri updates the extras of the existing PendingIntent.
                val pendingIntent = PendingIntent.getActivity(
                    AppContext.getAppContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // 构建通知对象
                val uid = userExtraInfo?.userBase?.uid
                // The message and its summary below both receive this key, which groups them per
                // sender.
                val imGroupNotificationName = NotificationHelper.buildImGroupKey(uid)
                LogFacade.verbose("NotificationFactory", "imGroupNotificationName = $imGroupNotificationName")
                val builder = NotificationCompat.Builder(
                    AppContext.getAppContext(),
                    "message"
                )
                    .setSmallIcon(R.drawable.ic_default_app_icon)
                    .setTicker(ResourceUtils.getString(R.string.push_service_receive_message_default_tips))
                    .setContentTitle(getNotificationTitle(userExtraInfo?.userBase?.name))
                    .setContentText(getIMContent(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setGroup(imGroupNotificationName)
                if (iconBitmap != null) {
                    builder.setLargeIcon(iconBitmap)
                }
                // 展示通知
                if (callback != null) {
                    val notification = builder.build()
                    // The message is handed over first, with a fresh counter id, before its
                    // summary.
                    callback(notification, nextNotificationId.getAndIncrement())
                }
                // 展示Group消息
                val groupBuilder = NotificationCompat.Builder(
                    AppContext.getAppContext(),
                    "message"
                )
                    .setSmallIcon(R.drawable.ic_default_app_icon)
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .setSummaryText(userExtraInfo?.userBase?.name)
                    )
                    .setContentIntent(pendingIntent)
                    .setGroup(imGroupNotificationName)
                    .setGroupSummary(true)
                // The summary has no content text and no auto-cancel; it carries only the sender
                // name as summary text and is flagged as the group summary. Its id comes from
                // uidToNotifyId, not from the counter.
                if (callback != null) {
                    val groupNotification = groupBuilder.build()
                    callback(groupNotification, NotificationHelper.uidToNotifyId(userExtraInfo?.userBase?.uid))
                }
            }
        }
    }

    /**
     * Follows the same two-callback flow as the one-to-one path, but it is keyed by the group chat
     * and loads no large icon.
     */
    private fun showCardGroupChatMessageNotification(
        context: Context,
        message: BigoMessage,
        callback: ((notification: Notification, notifyId: Int) -> Unit)?
    ) {
        AppScope.get().launch {
            // 获取卡片群组基本信息
            val cardGroupChatService = ServiceLocator.get(CardGroupChatService::class.java)
            val cardGroupChatInfo = cardGroupChatService?.fetchCardGroupChatInfo(message.chatId)
            // If the service is missing or returns null, nothing is built and callback is never
            // invoked.
            if (cardGroupChatInfo != null) {
                // 构建Intent，并跳转到聊天页面
                val intent = Intent(context, DeepLinkWeihuiActivity::class.java)
                LogFacade.info("NotificationFactory", "msgType = ${message.msgType}")
                // Always opens the card group chat for message.chatId, with no broadcast special
                // case, while the group key and summary id use cardGroupChatInfo.groupChatId.
                intent.data = ChatDeepLink.cardGroupChatUri(message.chatId)
                val pendingIntent = PendingIntent.getActivity(
                    AppContext.getAppContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // 构建通知对象
                val imGroupNotificationName = NotificationHelper.buildCardGroupChatKey(cardGroupChatInfo.groupChatId)
                LogFacade.verbose("NotificationFactory", "imGroupNotificationName = $imGroupNotificationName")
                val builder = NotificationCompat.Builder(
                    AppContext.getAppContext(),
                    "message"
                )
                    .setSmallIcon(R.drawable.ic_default_app_icon)
                    .setTicker(ResourceUtils.getString(R.string.push_service_receive_message_default_tips))
                    .setContentTitle(getNotificationTitle(cardGroupChatInfo.groupChatName))
                    .setContentText(getIMContent(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setGroup(imGroupNotificationName)
                // 展示通知
                if (callback != null) {
                    val notification = builder.build()
                    // The per-message id comes from the shared counter, just as in the other
                    // paths.
                    callback(notification, nextNotificationId.getAndIncrement())
                }
                // 展示Group消息
                val groupBuilder = NotificationCompat.Builder(
                    AppContext.getAppContext(),
                    "message"
                )
                    .setSmallIcon(R.drawable.ic_default_app_icon)
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .setSummaryText(cardGroupChatInfo.groupChatName)
                    )
                    .setContentIntent(pendingIntent)
                    .setGroup(imGroupNotificationName)
                    .setGroupSummary(true)
                if (callback != null) {
                    val notification = groupBuilder.build()
                    // The summary id is computed from groupChatId by NotificationHelper.
                    callback(notification, NotificationHelper.chatIdToNotifyId(cardGroupChatInfo.groupChatId))
                }
            }
        }
    }

    /**
     * Only null or "" fall back to the default title; a title made only of spaces is kept as it
     * is.
     */
    private fun getNotificationTitle(title: String?) = if (title.isNullOrEmpty()) {
        ResourceUtils.getString(R.string.push_service_default_title)
    } else {
        title
    }

    private fun getIMContent(message: BigoMessage): CharSequence {
        // msgType 1 shows the emoji-normalized text, and 2 and 3 show fixed picture and voice
        // labels. Every other type, 7 included, shows the generic received-message tip.
        val msg = when (message.msgType.toInt()) {
            1 -> EmojiManager.getInstance().normalize(message.content)
            2 -> ResourceUtils.getString(R.string.push_service_picture_im)
            3 -> ResourceUtils.getString(R.string.push_service_voice_im)
            else -> ResourceUtils.getString(R.string.push_service_receive_message_default_tips)
        }
        return msg
    }

    /**
     * Calls back with null for a missing url, a failed load, or a null or recycled bitmap, and
     * with the loaded bitmap otherwise.
     */
    private fun fetchLargeIcon(imageUrl: String?, callback: ((iconBitmap: Bitmap?) -> Unit)?) {
        // A null or blank url returns early, and in that case the callback runs on the calling
        // thread before this method returns.
        if (imageUrl.isNullOrBlank()) {
            callback?.invoke(null)
            return
        }
        AppContext.getAppContext()
        // The url is passed through getSuitableUrl with the size argument 160 before loading, and
        // both forms are logged.
        val url = ImageUrlUtils.getSuitableUrl(imageUrl, 160)
        LogFacade.debug("NotificationFactory", "get notification large image, original url = $imageUrl, final url = $url")
        val subscriber = object : BaseBitmapDataSubscriber() {
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                callback?.invoke(null)
            }

            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A recycled bitmap can't be drawn, so it is reported as null.
                if (bitmap != null && !bitmap.isRecycled) {
                    callback?.invoke(bitmap)
                } else {
                    callback?.invoke(null)
                }
            }
        }
        // The load is asynchronous, and the subscriber above receives its outcome.
        ImageLoader.fetchImage(url, subscriber)
    }
}
