/*
 * Collects batches of received messages, picks the newest one whose type is in a fixed set, and
 * hands it to GuideDialogService after 500 ms with no newer arrivals. onMessagesReceived moves the
 * work onto the IM thread, where findLastUnread scans the batch and offerPending keeps the newer
 * of the held and offered message under a lock. reschedule cancels any waiting timer and starts a
 * fresh one, so a burst of batches ends in one flush. flushTask runs as a background task, then
 * reads and clears pendingMessage.
 */
package im.message

import app.chat.database.ImThreads
import rx.Subscription
import app.util7.AppContext
import push.GuideDialogService
import services.ServiceLocator
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage

class UnreadMessageNotifier {
    /**
     * Only messages whose msgType is in this list are considered; every other type is skipped by
     * findLastUnread.
     */
    private val unreadTypes = arrayListOf<Byte>(1, 2, 3, 69, 81)

    private val delayMs = 500

    /**
     * Newest candidate waiting for delivery, replaced only by a strictly newer message and set
     * back to null by flushTask.
     */
    private var pendingMessage: BigoMessage? = null

    private var subscription: Subscription? = null

    private val lock = Any()

    /**
     * pendingMessage is cleared even when no GuideDialogService is registered, so that message is
     * dropped rather than retried.
     */
    private val flushTask = Runnable {
        val msg = pendingMessage
        if (msg != null) {
            val service = ServiceLocator.get(GuideDialogService::class.java)
            if (service != null) {
                service.checkShowIMNotification(AppContext.getAppContext(), msg)
            }
            pendingMessage = null
        }
    }

    fun onMessagesReceived(messages: Map<IMChatKey, List<BigoMessage>>) {
        ImThreads.runOnImThread {
            val lastUnread = findLastUnread(messages)
            if (lastUnread != null) {
                offerPending(lastUnread)
            }
        }
    }

    fun findLastUnread(messages: Map<IMChatKey, List<BigoMessage>>): BigoMessage? {
        var lastUnread: BigoMessage? = null
        for (msgList in messages.values) {
            if (msgList == null) continue
            for (msg in msgList) {
                if (!unreadTypes.contains(msg.msgType)) continue
                // Strict comparison keeps the first message seen on a tie: for times 100, 200 and
                // 200, the first 200 wins.
                if (lastUnread == null || lastUnread.time < msg.time) {
                    lastUnread = msg
                }
            }
        }
        return lastUnread
    }

    fun offerPending(message: BigoMessage) {
        synchronized(lock) {
            val current = pendingMessage
            // For a held time of 300 and an offered time of 250, the held message stays, yet the
            // timer is still restarted below.
            if (current == null || current.time < message.time) {
                pendingMessage = message
            }
        }
        reschedule()
    }

    // Restarts the delay so only the newest pending message is delivered once messages stop arriving.
    fun reschedule() {
        subscription?.unsubscribe()
        subscription = AppExecutors.get().schedule(TaskType.BACKGROUND, delayMs.toLong(), flushTask)
    }
}
