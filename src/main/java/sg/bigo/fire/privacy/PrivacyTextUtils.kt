/*
 * Builds the consent message as one SpannableString from eleven fixed pieces. Four of those pieces
 * are marked as colored clickable spans that open a web view route with a url extra. Each span's
 * offsets are sums of the lengths of the pieces before it. Changing a piece's text therefore
 * shifts later ranges correctly, but adding or reordering pieces means rewriting the sums. The
 * click handlers capture the given context and use it to navigate.
 */
package sg.bigo.fire.privacy

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import app.util7.ResourceUtils
import app.router.SRouter
import sg.bigo.fire.R
import app.ui.theme.ClickableColorSpan

object PrivacyTextUtils {
    /**
     * context may be null. It is only used when a link is clicked, where it is passed to navigate.
     */
    fun getPrivacySpan(context: Context?): SpannableString {
        val part1 = "欢迎使用Hello校园！请点击"
        val part2 = "《隐私保护指引》"
        val part3 = "、"
        val part4 = "《用户协议》"
        val part5 = "与"
        val part6 = "《权限使用说明》"
        val part7 = "查看详细信息。当你点击“同意”即表示你已充分阅读、理解并接受上述指引、协议的全部内容。\n"
        val part8 =
            "1、我们非常重视用户的隐私和个人信息保护。你在使用我们的产品或服务时，我们会遵循正当、合法、必要的原则，出于隐私保护指引所述的目的，为实现你使用的相关功能，根据情景申请获取和使用你的相关信息，具体内容详见"
        val part9 = "《权限使用说明》"
        val part10 = "。\n"
        val part11 = "2、在使用我们的产品或服务时，你有权访问、更正、删除你的个人信息，你也可以更改你的授权范围，或注销帐号。"
        val content = part1 + part2 + part3 + part4 + part5 + part6 +
                part7 + part8 + part9 + part10 + part11
        // Every span builds a router request for the same web view path with a "url" string, then
        // navigates with the captured context.
        val userProtocolClickSpan = ClickableColorSpan(
            ResourceUtils.getColor(R.color.dn)
        ) {
            val request = SRouter.getInstance().build("/fire/webview")
            request.withString("url", "https://app.example/web/agreement/userProtocol.html")
            request.navigate(context)
        }
        val privacyClickSpan = ClickableColorSpan(
            ResourceUtils.getColor(R.color.dn)
        ) {
            val request = SRouter.getInstance().build("/fire/webview")
            request.withString("url", "https://app.example/web/agreement/privacyProtection.html")
            request.navigate(context)
        }
        // rightClickSpan1 and rightClickSpan2 are separate objects because calling setSpan again
        // with an already attached span moves it instead of adding a second range.
        val rightClickSpan1 = ClickableColorSpan(
            ResourceUtils.getColor(R.color.dn)
        ) {
            val request = SRouter.getInstance().build("/fire/webview")
            request.withString(
                "url",
                "https://articles.example/article/view/1631958017/XxmsgidxX"
            )
            request.navigate(context)
        }
        val rightClickSpan2 = ClickableColorSpan(
            ResourceUtils.getColor(R.color.dn)
        ) {
            val request = SRouter.getInstance().build("/fire/webview")
            request.withString(
                "url",
                "https://articles.example/article/view/1631958017/XxmsgidxX"
            )
            request.navigate(context)
        }
        val spannableStr = SpannableString(content)
        // This span covers part2: part1 is 15 characters and part2 is 8, so the range is 15 to 23.
        // The exclusive flags keep text inserted at either edge out of the span.
        spannableStr.setSpan(
            privacyClickSpan,
            part1.length,
            part1.length + part2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 用户协议
        spannableStr.setSpan(
            userProtocolClickSpan,
            part1.length + part2.length + part3.length,
            part1.length + part2.length + part3.length + part4.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The start skips parts 1 to 5 (15+8+1+6+1 = 31), and adding part6's 8 characters ends the
        // span at 39.
        spannableStr.setSpan(
            rightClickSpan1,
            part1.length + part2.length + part3.length + part4.length + part5.length,
            part1.length + part2.length + part3.length + part4.length + part5.length + part6.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The start skips everything through part8, including the long part7 and part8, so this
        // range covers only part9.
        spannableStr.setSpan(
            rightClickSpan2,
            part1.length + part2.length + part3.length + part4.length + part5.length + part6.length + part7.length + part8.length,
            part1.length + part2.length + part3.length + part4.length + part5.length + part6.length + part7.length + part8.length + part9.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The returned text holds live span objects whose click handlers keep a reference to the
        // context.
        return spannableStr
    }
}
