/*
 * Routes six moment-related deep-link hosts to Flutter pages. Each nested item matches one host
 * and copies the query parameters it knows into a Bundle. That Bundle is the caller's when one is
 * passed, or a new one otherwise. The item then asks the FlutterPageNavigator from ServiceLocator
 * to open its page. DetailItem also sends an entry statistic before opening. The router builds the
 * items once in init and exposes them as linkItems.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator
import sg.bigo.fire.report.broadcast.BroadcastStatReport

/**
 * momentPublish - 发布动态页
 * momentDetail - 动态详情页
 * momentEditVote - 编辑动态投票页
 */
class MomentDeepLink : DeepLinkRouter() {
    companion object {
        /**
         * Each name equals the hostName of one item added in init, though the two lists are in
         * different orders.
         */
        val PAGE_NAMES = arrayOf(
            "momentPublish",
            "momentDetail",
            "momentEditVote",
            "momentCity",
            "momentTopic",
            "momentSchool"
        )
    }

    /**
     * Filled once in init; linkItems returns this same list typed as a List.
     */
    private val items = mutableListOf<DeepLinkItem>()

    init {
        items.add(PublishItem())
        items.add(DetailItem())
        items.add(EditVoteItem())
        items.add(TopicItem())
        items.add(CityItem())
        items.add(SchoolItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    /**
     * momentPublish - 发布动态页
     */
    class PublishItem : DeepLinkItem() {
        override val hostName: String get() = "momentPublish"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            // A passed bundle is reused and handed on unchanged; no query parameters are read for
            // the publish page.
            val args = bundle ?: Bundle()
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentPublish", args)
        }
    }

    /**
     * momentDetail - 动态详情页
     */
    class DetailItem : DeepLinkItem() {
        override val hostName: String get() = "momentDetail"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // Each parameter is copied only when present and non-empty. An empty value leaves any
            // same-named entry from the passed bundle in place, and a non-empty one overwrites it.
            // For example, ?postId=&commentId=7 adds only commentId "7".
            uri.getQueryParameter("postId")?.takeIf { it.isNotEmpty() }?.let { args.putString("postId", it) }
            uri.getQueryParameter("popInputBox")?.takeIf { it.isNotEmpty() }?.let { args.putString("popInputBox", it) }
            uri.getQueryParameter("showAuthDialogWhenClickAvatar")?.takeIf { it.isNotEmpty() }?.let { args.putString("showAuthDialogWhenClickAvatar", it) }
            uri.getQueryParameter("isFromCommentClick")?.takeIf { it.isNotEmpty() }?.let { args.putString("isFromCommentClick", it) }
            uri.getQueryParameter("commentId")?.takeIf { it.isNotEmpty() }?.let { args.putString("commentId", it) }
            uri.getQueryParameter("priorCommentId")?.takeIf { it.isNotEmpty() }?.let { args.putString("priorCommentId", it) }

            val source = uri.getQueryParameter("source")
            // A source of "2" gives enterBroadcastType "1"; any other value, including a missing
            // source, gives "2".
            val enterFrom = if (source == "2") "1" else "2"
            // The statistic is reported before navigation, whether or not a navigator is
            // registered.
            BroadcastStatReport.ENTER_BROADCAST_DETAIL.StatParams(
                enterBroadcastType = enterFrom
            ).report()

            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentDetail", args)
        }
    }

    /**
     * momentEditVote - 编辑动态投票页
     */
    class EditVoteItem : DeepLinkItem() {
        override val hostName: String get() = "momentEditVote"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // Only source is forwarded, but a reused caller bundle may carry other keys to the
            // page.
            uri.getQueryParameter("source")?.takeIf { it.isNotEmpty() }?.let { args.putString("source", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentEditVote", args)
        }
    }

    /**
     * momentTopic
     * 话题广播
     */
    class TopicItem : DeepLinkItem() {
        override val hostName: String get() = "momentTopic"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // topicId and topicName are checked independently, so the page may receive either one
            // without the other.
            uri.getQueryParameter("topicId")?.takeIf { it.isNotEmpty() }?.let { args.putString("topicId", it) }
            uri.getQueryParameter("topicName")?.takeIf { it.isNotEmpty() }?.let { args.putString("topicName", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentTopic", args)
        }
    }

    /**
     * momentCity
     * 城市广播
     */
    class CityItem : DeepLinkItem() {
        override val hostName: String get() = "momentCity"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            uri.getQueryParameter("city")?.takeIf { it.isNotEmpty() }?.let { args.putString("city", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentCity", args)
        }
    }

    /**
     * 学校广播
     */
    class SchoolItem : DeepLinkItem() {
        override val hostName: String get() = "momentSchool"
        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val args = bundle ?: Bundle()
            // schoolId and schoolName keep their query names as keys, and each is added only when
            // non-empty.
            uri.getQueryParameter("schoolId")?.takeIf { it.isNotEmpty() }?.let { args.putString("schoolId", it) }
            uri.getQueryParameter("schoolName")?.takeIf { it.isNotEmpty() }?.let { args.putString("schoolName", it) }
            ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/momentSchool", args)
        }
    }
}
