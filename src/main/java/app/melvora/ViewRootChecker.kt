/*
 * Holds one captured view root while the app is in background. captureViewRootImpl must run first,
 * and MelvoRa calls it on each switch to background. checkFrameStall is then polled once per
 * background run and opens the window when that root reads as visible. cancel drops a pending
 * close.
 */
package app.melvora

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import app.log.LogFacade
import app.utils.AppUtils
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * While the app is in background, checks whether the current activity's view root turns visible
 * and, if so, opens a method trace dispatch window that is closed again 5 seconds later.
 */
class ViewRootChecker(
    private val viewRootImplMethod: Method,
    private val visibleField: Field
) : Runnable {

    private companion object {
        const val TAG = "MelvoRaHolder"
    }

    /**
     * Weak so the captured root does not outlive its activity; a null or cleared reference reads
     * as not visible.
     */
    private var viewRootRef: WeakReference<Any?>? = null

    /**
     * Prevents opening a second window while a close is still pending.
     */
    private var isScheduled = false

    override fun run() {
        isScheduled = false
        if (AppUtils.isInBackground()) {
            AppMethodBeat.o(AppMethodBeat.METHOD_ID_DISPATCH)
        }
    }

    fun cancel() {
        isScheduled = false
        MatrixHandlerThread.getDefaultMainHandler().removeCallbacks(this)
    }

    fun captureViewRootImpl() {
        try {
            viewRootRef = null
            AppUtils.getCurrentActivity()?.run {
                findViewById<View>(android.R.id.content)?.let { view ->
                    val viewRootImpl = viewRootImplMethod.invoke(view)
                    // Only a root that is hidden at capture time is kept, so a later visible
                    // reading marks a change.
                    if (!visibleField.getBoolean(viewRootImpl)) {
                        viewRootRef = WeakReference(viewRootImpl)
                    }
                }
            }
        } catch (t: Throwable) {
            LogFacade.error(TAG, "get ViewRootImpl failed: ${t.message}")
        }
    }

    fun checkFrameStall() {
        try {
            if (isScheduled) return
            val viewVisible = AppUtils.isInBackground() && viewRootRef?.get()?.let {
                visibleField.getBoolean(it)
            } ?: false
            if (viewVisible) {
                AppMethodBeat.i(AppMethodBeat.METHOD_ID_DISPATCH)
                isScheduled = true
                MatrixHandlerThread.getDefaultMainHandler().postDelayed(this, 5000)
            }
        } catch (t: Throwable) {
            LogFacade.error(TAG, "DiffTimerChecker failed: ${t.message}")
        }
    }
}
