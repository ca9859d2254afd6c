/*
 * Writes text to the system clipboard through two entry points that return a Boolean and swallow
 * any exception. setPlainText uses the application context, and copyText uses the given context
 * and picks the clipboard class by API level.
 */
package app.resources

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import app.log.LogFacade
import app.util7.AppContext

object ClipboardHelper {

    /**
     * 复制纯文本。
     */
    fun setPlainText(label: CharSequence?, text: CharSequence?): Boolean {
        try {
            (AppContext.getAppContext().getSystemService("clipboard") as? ClipboardManager)?.let {
                it.setPrimaryClip(ClipData.newPlainText(label, text))
                // Returns true only when the service resolved to a ClipboardManager; a missing
                // service falls through to false.
                return true
            }
        } catch (e: Exception) {
            LogFacade.error("ClipBoard", "ignore=$e")
        }
        return false
    }

    @SuppressLint("NewApi")
    fun copyText(context: Context, text: String?): Boolean {
        val version = Build.VERSION.SDK_INT
        return try {
            // Below API 11 the service is the older android.text.ClipboardManager, so the cast
            // differs by version; a failed cast throws and yields false.
            if (version < 11) {
                (context.getSystemService("clipboard") as android.text.ClipboardManager).apply {
                    this.text = text
                }
            } else {
                (context.getSystemService("clipboard") as ClipboardManager).apply {
                    this.text = text
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
