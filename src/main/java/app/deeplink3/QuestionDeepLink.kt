/*
 * Routes six question-box deep-link hosts to Flutter pages. Each item copies the non-empty query
 * parameters it knows into a Bundle. It uses the caller's Bundle when one is passed, or a new one
 * otherwise. It then opens its page through the FlutterPageNavigator found in ServiceLocator, and
 * nothing opens when none is registered. The items are created once in init and exposed through
 * linkItems.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import services.ServiceLocator
import flutter.callback.FlutterPageNavigator

/**
 * anonymousQuestionBox - 匿名提问箱
 * askQuestion - 提问页
 * answerQuestion - 回答问题页
 */
class QuestionDeepLink : DeepLinkRouter() {
    companion object {
        /**
         * Each name equals the hostName of one item added in init.
         */
        val PAGE_NAMES = arrayOf(
            "anonymousQuestionBox",  // 匿名提问箱
            "askQuestion",           // 提问页
            "answerQuestion",        // 回答问题页
            "editQuestion",          // 编辑问题页
            "askQuestionDetailPage", // 问答详情页
            "questionBoxMessage",    // 提问消息页
        )
    }

    private val items = mutableListOf<DeepLinkItem>()

    init {
        // linkItems returns the items in the order they are added here.
        items.add(AnonymousBoxItem())
        items.add(AskItem())
        items.add(AnswerItem())
        items.add(EditItem())
        items.add(DetailPageItem())
        items.add(MessageItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    /**
     * anonymousQuestionBox - 匿名提问箱
     */
    class AnonymousBoxItem : DeepLinkItem() {
        override val hostName: String get() = "anonymousQuestionBox"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            // Reusing the passed bundle means the caller's Bundle receives the added key. An empty
            // ownerUid leaves any same-named entry untouched.
            val args = bundle ?: Bundle()
            uri.getQueryParameter("ownerUid")?.takeIf { it.isNotEmpty() }?.let { args.putString("ownerUid", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/anonymousQuestionBox", args)
        }
    }

    /**
     * askQuestion - 提问页
     */
    class AskItem : DeepLinkItem() {
        override val hostName: String get() = "askQuestion"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // The key keeps the query's spelling toUid, unlike the touid parameter read by the
            // profile link.
            uri.getQueryParameter("toUid")?.takeIf { it.isNotEmpty() }?.let { args.putString("toUid", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/askQuestion", args)
        }
    }

    /**
     * answerQuestion - 回答问题页
     */
    class AnswerItem : DeepLinkItem() {
        override val hostName: String get() = "answerQuestion"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // AnswerItem and EditItem both forward questionId and differ only in the page route
            // they open.
            uri.getQueryParameter("questionId")?.takeIf { it.isNotEmpty() }?.let { args.putString("questionId", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/answerQuestion", args)
        }
    }

    /**
     * editQuestion - 编辑问题页
     */
    class EditItem : DeepLinkItem() {
        override val hostName: String get() = "editQuestion"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            uri.getQueryParameter("questionId")?.takeIf { it.isNotEmpty() }?.let { args.putString("questionId", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/editQuestion", args)
        }
    }

    /**
     * questionBoxMessage - 提问消息页
     */
    class MessageItem : DeepLinkItem() {
        override val hostName: String get() = "questionBoxMessage"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // All three values, counts included, are forwarded as strings without parsing, so a
            // value like "abc" passes through unchanged.
            uri.getQueryParameter("tab")?.takeIf { it.isNotEmpty() }?.let { args.putString("tab", it) }
            uri.getQueryParameter("toMeNotAnsweredUnreadCount")?.takeIf { it.isNotEmpty() }?.let { args.putString("toMeNotAnsweredUnreadCount", it) }
            uri.getQueryParameter("fromMeUnreadCount")?.takeIf { it.isNotEmpty() }?.let { args.putString("fromMeUnreadCount", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/questionBoxMessage", args)
        }
    }

    /**
     * askQuestionDetailPage - opens the route askQuestionDetail, whose path lacks the Page suffix
     * of the host name.
     */
    class DetailPageItem : DeepLinkItem() {
        override val hostName: String get() = "askQuestionDetailPage"
        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // commendId is forwarded under exactly the same key as in the query.
            uri.getQueryParameter("commendId")?.takeIf { it.isNotEmpty() }?.let { args.putString("commendId", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/askQuestionDetail", args)
        }
    }
}
