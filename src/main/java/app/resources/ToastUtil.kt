/*
 * Shows toasts built from custom layouts, one kind with text only and one with an optional icon. A
 * call with null or empty content returns at once. Otherwise the work runs inside
 * ThreadUtils.runOnMainThread: it cancels the previous toast of the same kind, builds a new one
 * with CustomToast, swaps in the inflated layout centred on screen, and stores it so the next call
 * can cancel it. The resource-id variants resolve the text first and skip id 0.
 */
package app.resources

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.util7.AppContext
import app.util7.ResourceUtils
import app.util7.ThreadUtils
import sg.bigo.fire.R
import app.toast.CustomToast

object ToastUtil {

    /**
     * Read and written only inside the runOnMainThread blocks, where it is used to cancel the
     * previous text toast.
     */
    private var currentToast: Toast? = null

    /**
     * Kept apart from currentToast, so an icon toast never cancels a text toast and a text toast
     * never cancels an icon toast.
     */
    private var currentIconToast: Toast? = null

    /**
     * max 3.5 second
     */
    @JvmStatic
    fun showToastWithDuration(content: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if(content.isNullOrEmpty()){
            return
        }
        ThreadUtils.runOnMainThread(Runnable {
            currentToast?.cancel()
            val context = AppContext.getAppContext()
            val layout = LayoutInflater.from(context).inflate(R.layout.el, null)
            val textview: TextView = layout.requireViewById<TextView>(R.id.toastContent)
            val toast = CustomToast.makeText(context, content, duration)
            toast.setGravity(Gravity.CENTER, 0, 0)
            // The toast's own view is replaced by the inflated layout, and the content is then
            // written into that layout's toastContent view.
            toast.view = layout
            currentToast = toast
            textview.text = content
            currentToast?.show()
        })
    }

    @JvmStatic
    fun showToastRes(resId: Int){
        showToastResWithDuration(resId, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showToastResWithDuration(resId: Int, duration: Int = Toast.LENGTH_SHORT){
        if(resId == 0){
            return
        }
        val content = ResourceUtils.getString(resId)
        showToastWithDuration(content, duration)
    }

    @JvmStatic
    fun showToast(content: CharSequence?){
        showToastWithDuration(content, Toast.LENGTH_SHORT)

    }

    /**
     * max 3.5 second
     */
    @JvmStatic
    fun showIconToastWithDuration(content: CharSequence?, duration: Int = Toast.LENGTH_SHORT, iconId: Int = 0) {
        if(content.isNullOrEmpty()){
            return
        }
        ThreadUtils.runOnMainThread(Runnable {
            currentIconToast?.cancel()
            val context = AppContext.getAppContext()
            val layout = LayoutInflater.from(context).inflate(R.layout.ek, null)
            val textview: TextView = layout.requireViewById<TextView>(R.id.toastContent)
            val iconView: ImageView = layout.requireViewById<ImageView>(R.id.toastIcon)
            val toast = CustomToast.makeText(context, content, duration)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = layout
            currentIconToast = toast
            // With the default iconId 0, the icon view keeps whatever the layout defines.
            if (iconId != 0) {
                iconView.setImageResource(iconId)
            }
            textview.text = content
            currentIconToast?.show()
        })
    }

}
