/*
 * Lets bridge callers copy text to, or read text from, the system clipboard, with the "mode"
 * parameter choosing the path. handle dispatches to writeText or readText, and each path calls the
 * callback exactly once. A missing ClipboardManager or missing text fails with code -2, and an
 * unknown mode fails with -1.
 */
package app.jsbridge3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.nimbus.utils.NimbusLogger
import app.jsbridge2.BridgeCallback
import app.nimbus.utils.JsonUtils.putSafely
import app.jsbridge2.BridgeHandler
import app.jsbridge2.BridgeResult
import app.util7.AppContext
import org.json.JSONObject

/**
 * Description: 剪切板功能，如复制和黏贴
 **/
class ClipboardHandler : BridgeHandler {

    override fun getMethodName(): String {
        return "Clipboard"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        // An absent "mode" becomes "", which falls through to the unknown-mode failure.
        val mode = params.optString("mode", "")
        if (mode == "writeText") {
            // 复制文本
            writeText(params, callback)
        } else if (mode == "readText") {
            // 读取文本
            readText(callback)
        } else {
            // 未知操作
            NimbusLogger.printer.error(TAG, "nonsupport mode: $mode", null)
            callback.onFailure(BridgeResult(-1, "invalid mode"))
        }
    }

    fun writeText(params: JSONObject, callback: BridgeCallback) {
        val text = params.optString("textValue", "")
        // An absent or empty "textValue" is rejected before the clipboard is touched. The failure
        // callback fires before the error is logged.
        if (text.isEmpty()) {
            callback.onFailure(BridgeResult(-2, "no text"))
            NimbusLogger.printer.error(TAG, "writeTextToClipboard return fot text null", null)
            return
        }

        val cm = AppContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (cm == null) {
            callback.onFailure(BridgeResult(-2, "can not get ClipboardManager"))
            return
        }
        // The new clip replaces whatever the clipboard held; "Copied Text" is only the clip's
        // label.
        val clip = ClipData.newPlainText("Copied Text", text)
        cm.setPrimaryClip(clip)

        callback.onSuccess(JSONObject())
    }

    fun readText(callback: BridgeCallback) {
        val cm = AppContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (cm == null) {
            callback.onFailure(BridgeResult(-2, "could not get CM"))
            return
        }
        // Only the first clip item is read. No clip, no items, or a first item without text all
        // yield "" with success, so the caller cannot tell these cases apart.
        var clipboardText = ""
        val data = cm.primaryClip
        if (null != data) {
            val itemCount = data.itemCount
            if (itemCount > 0) {
                val item = data.getItemAt(0)
                if (null != item.text) {
                    clipboardText = item.text.toString()
                }
            }
        }
        val result = JSONObject()
        result.putSafely("textValue", clipboardText)
        callback.onSuccess(result)
    }

    companion object {

        private const val TAG = "Nimbus_JSNativeClipboard"
    }
}
