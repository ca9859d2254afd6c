/*
 * Opens the moment publish, detail and vote-edit screens by building "fire" scheme URIs and
 * passing them to DeepLinkHelper.dispatch. Each screen has its own authority, and its options
 * travel as query parameters. Boolean options are encoded as "1"/"0". Nothing is dispatched when
 * the activity is null.
 */
package moment

import android.app.Activity
import android.net.Uri
import app.deeplink.DeepLinkHelper
import sg.bigo.fire.broadcastserviceapi.utils.BroadcastPublishListenHelper

/**
 *@description 瞬间页面跳转
 */
object MomentNavigator {

    /**
     * 打开瞬间投稿页面
     * @param activity Activity
     */
    fun openPublish(activity: Activity?) {
        // This registration runs before the null check, so it happens even when activity is null.
        // Only the navigation below is skipped in that case.
        BroadcastPublishListenHelper.registerForActivity(activity)
        activity?.let {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("fire").authority("momentPublish")
            DeepLinkHelper.dispatch(it, uriBuilder.build().toString(), null)
        }
    }

    /**
     * 打开瞬间详情页面
     * @param activity Activity
     * @param postId Long 瞬间id
     * @param isFromCommentClick Boolean 是否点评论触发来到该页面
     * @param popInputBox Boolean 是否弹出输入框
     * @param commentId Long? 评论id
     * @param priorCommentId Long? 优先展示的评论id
     */
    fun openDetail(activity: Activity?,
                   postId: Long,
                   isFromCommentClick: Boolean,
                   popInputBox: Boolean,
                   commentId: Long? = null,
                   priorCommentId: Long? = null,
    ) {
        activity?.let {
            val uriBuilder = Uri.Builder().apply {
                // Flags are sent as "1"/"0" and postId as its decimal text, so the receiving
                // screen must parse these strings.
                scheme("fire").authority("momentDetail")
                    .appendQueryParameter("isFromCommentClick", if (isFromCommentClick) "1" else "0")
                    .appendQueryParameter("popInputBox", if (popInputBox) "1" else "0")
                    .appendQueryParameter("postId", postId.toString())
                // Optional ids are appended only when non-null, so an absent id leaves no key in
                // the URI at all rather than an empty value.
                commentId?.let { appendQueryParameter("commentId", commentId.toString()) }
                priorCommentId?.let { appendQueryParameter("priorCommentId", priorCommentId.toString()) }
                // Detail links always carry source "2", while openEditVote sends "0" or "1"
                // depending on where it was opened from.
                appendQueryParameter("source", 2.toString())
            }
            DeepLinkHelper.dispatch(it, uriBuilder.build().toString(), null)
        }
    }

    /**
     * 打开投票编辑页面
     * @param activity Activity
     * @param isFromPublishPage Boolean 是否从投稿页面跳转过来
     */
    fun openEditVote(activity: Activity?, isFromPublishPage: Boolean) {
        activity?.let {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("fire").authority("momentEditVote")
                .appendQueryParameter("source", if (isFromPublishPage) "0" else "1")
            DeepLinkHelper.dispatch(it, uriBuilder.build().toString(), null)
        }
    }
}
