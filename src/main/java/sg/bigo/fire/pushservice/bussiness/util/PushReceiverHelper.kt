/*
 * Takes raw push payload strings, one at a time or in batches, parses them, reports statistics and
 * decides whether to show a system notification. Both receive methods pass each string to
 * handlePushPayLoad. It reports a receive event and handles card group chat invites. It then runs
 * a chain of filters: business id, push type, foreground, quiet hours and notification permission.
 * Each filter that matches reports its own skip reason and returns early. Only a payload that
 * passes every filter is reported as shown and turned into a notification.
 */
package sg.bigo.fire.pushservice.bussiness.util

import android.content.Context
import app.chat3.CardGroupChatService
import app.log.LogFacade
import app.push.PushPayload
import app.ranking.RecommendStore
import app.resources.NotificationHelper
import app.util7.AppContext
import org.json.JSONObject
import push.impl.PushStatistics
import services.ServiceLocator
import app.push.reserved.PushPayloadReserved
import java.util.Calendar

object PushReceiverHelper {


    fun receiveMultiMessage(myUid: Long, pushType: Int, pushPayloadStrArray: Array<out String>?) {
        LogFacade.info("PushReceiverHelper", "onMultiMessageReceive, ######################## pushType:%d ########################".format(pushType))
        // Each string is handled in order and on its own; map is used only for its side effects. A
        // null or empty array takes the elvis branch and only logs an error.
        pushPayloadStrArray?.takeIf { it.isNotEmpty() }?.map { pushPayloadStr ->
            val context = AppContext.getAppContext()
            handlePushPayLoad(context, myUid, pushType, pushPayloadStr)
        } ?: LogFacade.error("PushReceiverHelper", "onReceive pushPayloadStrArray is empty.")

    }

    fun receiveSingleMessage(myUid: Long, pushType: Int, pushPayloadStr: String?) {
        LogFacade.info("PushReceiverHelper", "onSingleMessageReceive, ######################## pushType:%d ########################".format(pushType))
        val context = AppContext.getAppContext()
        handlePushPayLoad(context, myUid, pushType, pushPayloadStr)
    }

    /**
     * Callable directly as well as from the two receive methods; the caller supplies the Context
     * used to build the notification.
     */
    fun handlePushPayLoad(context: Context, myUid: Long, pushType: Int, pushPayloadStr: String?) {
        LogFacade.info("PushReceiverHelper", "handlePushPayLoad myUid=[$myUid], pushType=[$pushType], pushPayloadStr=[$pushPayloadStr]")

        if (pushPayloadStr.isNullOrEmpty()) {
            LogFacade.error("PushReceiverHelper", "pushPayloadStr is empty")
            return
        }

        // A payload that fails to parse ends handling with no log and no statistics event.
        val payload = PushPayload.parse(pushPayloadStr) ?: return

        //各个push事件的透传字段不一样,可以统一转化成PushPayloadReserved
        val payloadReserved = PushPayloadReserved.parse(payload.reserved)
        LogFacade.info("PushReceiverHelper", "payloadReserved:" + payloadReserved)
        val send_uid = payloadReserved.posterUid
        val push_ver = payloadReserved.seqId
        val push_id = payload.pushId
        val invite_kd = payloadReserved.txtType
        val push_text = payloadReserved.trackId

        //接收push
        PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                , pushType, push_text, 6)


        // card group chat invite
        if (payload.pushId == 108) {
            // This invite step runs before the filters below, so the chat invite is sent even when
            // no notification is shown; the receive event above is likewise reported for every
            // parsed payload.
            val jsonObject = JSONObject(payload.reserved)
            val extra_jump_tips = jsonObject.optString("extra_jump_tips")
            val extra_jump_title = payload.msg
            val extra_jump_url = jsonObject.optString("extra_jump_url")

            // optString yields an empty string for a missing key, so ts stays 0 in that case;
            // otherwise the text is read as a Long.
            val extra_ts = jsonObject.optString("extra_ts")
            var ts = 0L
            if (extra_ts.isNotEmpty())
                ts = extra_ts.toLong()

            // If no CardGroupChatService is registered, the safe call skips sending the invite.
            val cardGroupChatService = ServiceLocator.get(CardGroupChatService::class.java)
            cardGroupChatService?.sendCardGroupChatInvite(extra_jump_title, extra_jump_tips, extra_jump_url, ts)
        }

        //多端上报业务事件ID
        if (payload.pushId == 101) {
            // pushId 101 is checked before pushType 101, so such a payload reports reason "1" even
            // when its push type is also 101; the pushType 101 branch below returns without
            // reporting anything.
            PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                    , pushType, push_text, 3, "1")
            return
        }
        //推送忽略指定业务ID
        if (pushType == 101) {
            return
        }
        //前后端判断
        val isBackground = !AppContext.isForeground()
        LogFacade.info("PushReceiverHelper", "handlePushPayLoad isBackground = $isBackground")
        // The filters run in this order and only the first match reports: foreground gives reason
        // "3", quiet hours "2" and disabled notifications "4".
        if (!isBackground) {
            PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                    , pushType, push_text, 3, "3")
            return
        }
        //夜间模式
        if (isNightQuietTime()) {
            PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                    , pushType, push_text, 3, "2")
            return
        }
        //系统通知权限
        if (NotificationHelper.getEnabledState() == -1) {
            PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                    , pushType, push_text, 3, "4")
            return
        }
        //推送展示
        PushStatistics.reportPushEvent(myUid, send_uid, push_ver, push_id, invite_kd
                , pushType, push_text, 1)
        // The factory hands the built notification and its id back through the callback, which
        // then posts it.
        NotificationFactory.buildCommonEventNotification(
                context, pushType, payload, payloadReserved) { notification, notifyId ->
            NotificationHelper.showNotification(
                    notification, notifyId)
        }
    }

    /**
     * 夜间模式
     */
    fun isNightQuietTime(): Boolean {
        // With no RecommendStore, countAt is not called, the comparison with 1 is false and quiet
        // time counts as off.
        val store = ServiceLocator.get(RecommendStore::class.java)
        val enable = store?.countAt(1) == 1
        if (!enable) {
            return false
        }

        // Calendar.getInstance uses the device's default time zone. The window wraps midnight:
        // 23:30 gives hour 23 and is quiet, 07:59 gives 7 and is quiet, 08:00 gives 8 and is not.
        val calendar = Calendar.getInstance()
        val hourNow = calendar.get(Calendar.HOUR_OF_DAY)
        return hourNow < 8 || hourNow >= 23
    }
}
