/*
 * Shows home-page popups one at a time from a PopupQueue, in the order its pollHead returns.
 * addPopup pushes an item and reports it to the pending callback, which calls resumePopup once it
 * fires with a Context. showNextPopup takes the head only when nothing is current, the queue is
 * not stopped and any BaseActivity context is running. BasePopup closes the loop through
 * dismissPopup, which clears the current item and shows the next, or stops the queue when the
 * context is null.
 */
package sg.bigo.fire.component.mainpopup

import android.content.Context
import app.log.LogFacade
import app.mainpopup.PendingTaskFactory
import app.mainpopup.PopupCallback
import app.mainpopup.PopupItem
import app.mainpopup.PopupQueue
import app.util7.ThreadUtils
import sg.bigo.fire.component.BaseActivity

/**
 * 首页弹窗队列管理（基于PopupQueue队列）
 */
object MainPopupManagerNew {

    private const val TAG = "MainPopupManager"

    private val popupQueue: PopupQueue = PopupQueue()
    private var currentPopup: PopupItem? = null
    private var queueStopped = false

    private var pendingCallback: PopupCallback? = createPendingPopup()


    fun createPendingPopup(): PopupCallback {
        // After reset, the size passed is that of the queue just cleared.
        return PendingTaskFactory.create(popupQueue.size()) { args: Map<Int, Any?> ->
            val context: Context? = args.values.filterIsInstance<Context>().firstOrNull()
            if (context != null) { //启动弹窗
                resumePopup(context)
            }
            pendingCallback = null
        }
    }

    /**
     * 初始化，清除当前队列和弹窗
     */
    fun reset() {
        LogFacade.info(TAG, "reset")
        popupQueue.clear()
        currentPopup = null
        pendingCallback = createPendingPopup()
    }

    fun addPopup(context: Context, popup: PopupItem) {

        LogFacade.info(TAG, "addPopup -> $popup")

        //判断当前弹窗是否有效
        if (popup.isValid.not() && popupQueue.contains(popup)) {
            return
        }

        popupQueue.push(popup)
        // The popup's hash code is the key sent with the context. Once the callback has fired it
        // is null, so later adds only push, and those items are shown through dismissPopup or
        // resumePopup.
        pendingCallback?.onValue(popup.hashCode(), context)
    }

    /**
     * 移除当前弹窗
     */
    fun dismissPopup(context: Context?) {
        LogFacade.info(TAG, "popUpDismiss")
        if (context != null) { //显示下一个弹窗
            currentPopup = null
            showNextPopup(context)
        } else {
            // With no context to show into, the queue is marked stopped until resumePopup runs.
            stopPopup()
        }
    }

    /**
     * 停止弹出
     */
    fun stopPopup() {
        LogFacade.info(TAG, "stopPopup")
        currentPopup = null

        queueStopped = true
    }

    /**
     * 继续弹出弹窗队列
     */
    fun resumePopup(context: Context) {
        LogFacade.info(TAG, "resumePopup current: $currentPopup")
        queueStopped = false

        if (currentPopup != null) {
            return
        }
        showNextPopup(context)
    }

    /**
     * 展示下一个弹窗
     */
    fun showNextPopup(context: Context) {
        LogFacade.info(TAG, "innerPopup: $context")

        val current = this.currentPopup
        if (current != null) {
            LogFacade.info(TAG, "innerPopup return, current: $current")
            return
        }

        // 当前activity为非onResume状态时，栈弹窗不再继续
        if (context is BaseActivity) {
            // This stops the queue as a whole, and only resumePopup clears the flag.
            if (!context.isRunning) {
                LogFacade.info(TAG, "innerPopup current activity is not resume")
                stopPopup()
                return
            }
        }
        if (queueStopped) {
            LogFacade.info(TAG, "innerPopup return, the queue is stopped.")
            return
        }

        val popup = pollNextPopup()
        LogFacade.info(TAG, "innerPopup: current: $popup")
        if (popup != null) {
            // Set before posting to the main thread, so repeated calls return early before show
            // runs.
            this.currentPopup = popup
            ThreadUtils.runOnMainThread {
                popup.show(context)
            }
        }
    }

    /**
     * 根据弹窗优先级、在栈中的位置，选择下一个弹窗
     */
    fun pollNextPopup(): PopupItem? {
        popupQueue.dump()
        // The queue order comes entirely from pollHead, and dump runs before it on every call.
        return popupQueue.pollHead()
    }
}
