/*
 * Serves the "questionBox" bridge channel. share turns a Flutter share request into a link that
 * carries the user's shortId as "helloId". For type "99" it copies the text to the clipboard; for
 * the other known types it goes through ShareManager. registerUpdateListener subscribes
 * QuestionBoxUpdateHandler, which forwards uid, guide and background URL from update broadcasts to
 * ChatNameListener.
 */
package sg.bigo.fire.flutterservice.bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.config4.UrlConfig
import app.util7.AppContext
import env.EnvConfig
import app.event.EventCenter
import flutter.callback.ChatNameListener
import app.log.LogFacade
import app.prefs.UserPrefs
import share.ShareManager
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.DataCallback
import app.terra.TerraConfig
import app.terra.broadcaster
import app.resources.UrlBuilder

class QuestionBoxBridge : BaseBridge() {

    override fun getName(): String {
        return "questionBox"
    }

    fun share(call: ArgumentHolder<*>, result: BridgeResultWrapper<Boolean>) {
        // The call's value must be a map; shareType is read from its "shareType" entry.
        val channelMap = call.castValue() as Map<String, *>
        val shareType = channelMap["shareType"] as? String
        // Maps the question box share type to the share channel type
        var targetType = ""
        when (shareType) {
            "2" -> {
                targetType = "2"
            }
            "3" -> {
                targetType = "1"
            }
            "99" -> {
                targetType = "99"
            }
        }
        // An empty targetType means the shareType was unknown or missing. Nothing is shared, but
        // the reply is still true.
        if (targetType.isNotEmpty()) {
            val aboutMeId = UserPrefs.INSTANCE.shortId
            // "guide" becomes the share title, and null is treated the same as empty.
            var title = call.getByKey("guide") as String?
            title = title ?: ""
            // An empty guide gets the fixed default title. Otherwise the suffix is appended, so
            // "Hi" becomes "Hi【免注册】".
            if (title.isEmpty()) {
                title = "Ask me anything！欢迎向我匿名提问！【免注册】"
            } else {
                title += "【免注册】"
            }
            EnvConfig.isEnabled()
            val linkUrl = "https://h5.example/question-box/index.html"
            // Type "99" copies the title and link, separated by a newline, to the clipboard and
            // needs no activity.
            if (targetType == "99") {
                val clipboard = AppContext.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val realUrl = UrlBuilder.appendParam(linkUrl, "helloId", aboutMeId.toString())
                val clipData = ClipData.newPlainText(null, "$title\n$realUrl")
                clipboard.setPrimaryClip(clipData)
            } else {
                val activity = AppContext.getTopActivity()
                // Without a top activity the share is skipped silently, and true is still
                // returned.
                if (activity != null) {
                    val params = ShareManager.ShareParams()
                    val shareLink = UrlBuilder.appendParam(linkUrl, "helloId", aboutMeId.toString())
                    params.title = title
                    params.summary = ""
                    params.linkUrl = shareLink
                    params.shareType = targetType
                    params.showUninstallToast = true
                    UrlConfig.getHelloBoxShareImageUrl()
                    params.imageUrl = "https://static.example/share/question_box.png"
                    LogFacade.debug(
                        "QuestionBoxBridge",
                        "shareType: $targetType, title: $title, shareImageUrl:${params.imageUrl}, shareLink:${params.linkUrl}"
                    )
                    ShareManager.getInstance().shareWithDownload(activity, params)
                }
            }
        }
        // Reports true for every shareType, including unmapped ones and skipped shares.
        result.success(true)
    }

    fun registerUpdateListener() {
        TerraConfig.broadcaster().listen(
            "flutter://bridge/questionBox/questionBoxUpdate",
            QuestionBoxUpdateHandler()
        )
    }

    companion object;

    class QuestionBoxUpdateHandler : DataCallback {

        /**
         * Each key may be absent and is then passed on as null. A uid that is present but not a
         * Long makes its cast throw before the listener is called.
         */
        override fun onData(data: Any?) {
            LogFacade.debug("MineBridge", "questionBoxUpdatesuc, $data")
            val channelMap = data as Map<String, *>?
            val uid = channelMap?.get("uid") as Long?
            val guide = channelMap?.get("guide") as? String?
            val backgroundUrl = channelMap?.get("backgroundUrl") as? String?
            EventCenter
                .getService(ChatNameListener::class.java)
                .onChatNameChanged(uid, guide, backgroundUrl)
        }
    }
}
