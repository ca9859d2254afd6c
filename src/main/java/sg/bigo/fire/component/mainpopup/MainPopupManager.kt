/*
 * Keeps a list of pending popups and shows them one at a time, choosing by priority. resumePopup
 * and showNextPopup poll an entry only when no popup is current, the queue is not stopped and any
 * BaseActivity context is running. stopPopup sets the stopped flag, and reset empties the list and
 * builds a fresh pending callback. That callback, made by PendingTaskFactory, calls resumePopup
 * with the first Context it receives and then drops itself.
 */
package sg.bigo.fire.component.mainpopup

import android.content.Context
import app.log.LogFacade
import app.mainpopup.PendingTaskFactory
import app.mainpopup.PopupCallback
import app.mainpopup.PopupItem
import app.util7.ThreadUtils
import java.util.concurrent.CopyOnWriteArrayList
import sg.bigo.fire.component.BaseActivity

/**
 * 首页弹窗队列，按优先级依次弹出
 */
object MainPopupManager {

    private const val TAG = "MainPopupManager"

    private val pendingPopups = CopyOnWriteArrayList<PopupItem>()
    private var currentPopup: PopupItem? = null
    private var queueStopped = false

    private var pendingCallback: PopupCallback? = createPendingPopup()

    fun createPendingPopup(): PopupCallback {
        // pendingPopups is declared before this field and reset clears it before calling here, so
        // the size passed is 0 at object creation and after every reset.
        return PendingTaskFactory.create(pendingPopups.size) { args: Map<Int, Any?> ->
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
        pendingPopups.clear()
        currentPopup = null
        pendingCallback = createPendingPopup()
    }

    /**
     * 停止弹出
     */
    fun stopPopup() {
        LogFacade.info(TAG, "stopPopup")
        // Clearing currentPopup here lets a later resumePopup poll a new entry even if the shown
        // popup never reported back.
        currentPopup = null

        queueStopped = true
    }

    /**
     * 继续弹出弹窗队列
     */
    fun resumePopup(context: Context) {
        LogFacade.info(TAG, "resumePopup current: $currentPopup")
        queueStopped = false

        // The stopped flag is cleared even when this returns early, so the next showNextPopup call
        // is not blocked by it.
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
            // A non-running BaseActivity stops the whole queue, not just this call. Only
            // resumePopup clears the flag again; reset leaves it as is.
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
            // Set before posting to the main thread, so a second call returns early before show
            // runs. The popup has already left the list.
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
        if (pendingPopups.isEmpty()) {
            return null
        }
        // 查找优先级最高的；前面的条目的优先级与后面的相同，前面的优先级更高
        var positionIndex = -1
        // Starting at -1 means any priority of 0 or more wins the first comparison. With >=, a
        // later entry of equal priority replaces an earlier one, so ties go to the last entry. For
        // example, priorities [500, 999, 999] select index 2.
        var highestPriority = -1
        for ((index, popup) in pendingPopups.withIndex()) {
            if (popup.getPriority() >= highestPriority) {
                positionIndex = index
                highestPriority = popup.getPriority()
            }
        }
        return pendingPopups.removeAt(positionIndex)
    }
}
