package visibility

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Watches the soft keyboard of a chat screen: when it shows or hides, the listeners get whether it
 * is shown and its height in pixels. One manager per activity.
 */
class ChatVisibilityManager private constructor(private val decorView: View?) {

    fun interface Listener {
        fun onVisibilityChanged(isShown: Boolean, height: Int)
    }

    private val listeners = mutableListOf<Listener>()
    private var shown = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = decorView?.rootView ?: return@OnGlobalLayoutListener
        val frame = Rect()
        decorView.getWindowVisibleDisplayFrame(frame)
        val height = root.height - frame.bottom
        // A keyboard covers more than a quarter of the window; system bars cover less.
        val nowShown = height > root.height / 4
        if (nowShown != shown) {
            shown = nowShown
            listeners.toList().forEach { it.onVisibilityChanged(nowShown, height) }
        }
    }

    init {
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Replaces the listeners with this one.
     */
    fun setOnVisibilityChangeListener(listener: Listener) {
        listeners.clear()
        listeners.add(listener)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    companion object {
        private val managers = WeakHashMap<Activity, WeakReference<ChatVisibilityManager>>()

        /**
         * The activity's manager; without an activity, one that never reports.
         */
        @JvmStatic
        fun getInstance(activity: Activity?): ChatVisibilityManager {
            if (activity == null) {
                return ChatVisibilityManager(null)
            }
            managers[activity]?.get()?.let { return it }
            val manager = ChatVisibilityManager(activity.window.decorView)
            managers[activity] = WeakReference(manager)
            return manager
        }
    }
}
