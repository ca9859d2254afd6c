/*
 * Binds a picture chat message to its image view. bindImage picks a file URI when the message's
 * local path still exists, or else a remote URL sized for 160 dp, and loadImage hands it to
 * Fresco. Fresco's callback then resizes the view to the decoded image's aspect ratio, with its
 * longer side at 160 dp. Tapping gathers the picture messages in the adapter's current list into
 * the shared PictureCache and opens the viewer at the tapped one. Long-press offers deletion, and
 * resend covers only picture messages.
 */
package app.chat.binder

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.PictureBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.callback.VoicePlaybackAdapter
import app.chat.MessageSdk
import app.chat3.CardGroupChatMessageFactory
import app.chatitems.PictureItemData
import app.log.LogFacade
import picture2.PictureCache
import app.util7.ScreenUtils
import kotlin.math.roundToInt
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import image.url.ImageUrlUtils
import java.io.File
import sg.bigo.common.FileUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.im.picture.PictureViewerActivity
import sg.bigo.fire.ui.image.HelloImageView
import sg.bigo.fire.ui.image.NetTimingRequestListener
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoPictureMessage

class PictureMsgBinder(context: Context): BaseMessageAdapter<PictureItemData, PictureBinding>(context) {

    override fun createContentBinding(layoutInflater: LayoutInflater, parent: ViewGroup): PictureBinding {
        return PictureBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Both this and bindContentExtras run the full bindImage, so each path loads the image and
     * re-attaches the listeners.
     */
    override fun bindContent(holder: MessageViewHolder<PictureBinding>, item: PictureItemData) {
        // 请保留，用于调试
        LogFacade.debug(TAG, "onBindContentViewHolder-In-item:$item");

        bindImage(holder, item)
    }

    override fun bindContentExtras(holder: MessageViewHolder<PictureBinding>, item: PictureItemData) {
        // 请保留，用于调试
        LogFacade.debug(TAG, "onBindContentViewHolder-Out-item:$item");
        bindImage(holder, item)
    }

    // 加载图像
    // load image
    private fun bindImage(holder: MessageViewHolder<PictureBinding>, item: PictureItemData) {
        val filePath = item.message.path
        // The local file wins only if its path is non-null and still on disk; a sent or cleared
        // file falls back to the remote URL.
        if (filePath != null && FileUtils.existsPath(filePath)) {// file://xxx/xxx
            // 从本地加载
            // load from local
            val file = File(filePath)
            val url = Uri.fromFile(file).toString()
            loadImage(holder, url)
        } else {
            // 从网络加载
            // load from remote
            val url: String =
                ImageUrlUtils.getSuitableUrl(item.message.url, ScreenUtils.dp2px(160f))
            loadImage(holder, url)
        }
        // 点击打开看图
        // click to open attached picture
        holder.contentBinding.picture.setOnClickListener {
            // Listeners are set again on every bind, so a recycled holder always acts on the item
            // it currently shows.
            openViewer(item)
        }

        // 长按弹出菜单
        // long click to show delete dialog.
        holder.contentBinding.picture.setOnLongClickListener {
            showDeleteDialog(item)

            // 不处理向下传播事件
            true
        }
    }

    private fun loadImage(
        holder: MessageViewHolder<PictureBinding>,
        url: String
    ) {
        // Only the final image triggers resizing; intermediate results and failures leave the
        // view's current layout size.
        val controllerListener: ControllerListener<ImageInfo?> =
            object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(
                    id: String,
                    imageInfo: ImageInfo?,
                    anim: Animatable?
                ) {
                    super.onFinalImageSet(id, imageInfo, anim)
                    if (imageInfo != null) {
                        //width,height为最新的size
                        val view = holder.contentBinding.picture
                        sizePreview(
                            view,
                            imageInfo.width,
                            imageInfo.height
                        )
                    }
                }
            }

        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setRequestListener(NetTimingRequestListener(5, url))
        // The controller couples the request with the resize callback, and assigning it replaces
        // any earlier controller on a recycled view.
        val draweeController = Fresco.newDraweeControllerBuilder()
            .setControllerListener(controllerListener)
            .setImageRequest(request.build())
            .build()
        holder.contentBinding.picture.controller = draweeController
    }

    /**
     * 预览大小，最大边长规定为长 160 dp，短边为等比缩放
     */
    private fun sizePreview(
        view: HelloImageView,
        width: Int,
        height: Int
    ) {
        // Example: if 160 dp is 480 px, a 1000x500 image gives width 480 and height 480*500/1000 =
        // 240, while a 500x1000 image gives width 240 and height 480.
        val maxEdge = ScreenUtils.dp2px(MAX_PICTURE_WIDTH) // 长边长
        var wid = maxEdge
        var hei = maxEdge
        // Square images take the else branch, where width*1/height keeps both sides at maxEdge.
        if (width > height) {
            val unit: Float =
                maxEdge * height * 1.0f / width
            hei = unit.roundToInt()
        } else {
            val unit: Float = maxEdge * width * 1.0f / height
            wid = unit.roundToInt()
        }
        val params =
            view.layoutParams
        params.width = wid
        params.height = hei
        // Setting layoutParams again makes the view request a new layout with the changed size.
        view.layoutParams = params
    }

    // 处理消息重发
    //handle resend msg
    override fun onResend(message: BigoMessage) {
        // Other message types are ignored; only picture messages are passed back to the factory
        // under their chat type.
        if (message is BigoPictureMessage) {
            CardGroupChatMessageFactory.resendPictureMessage(message.chatType, message)
        }
    }

    // 没有需要重置的自定义视图
    // no custom views to reset
    override fun resetCustomViews(holder: MessageViewHolder<PictureBinding>) {

    }

    // 显示删除对话框
    // show delete dialog
    private fun showDeleteDialog(item: PictureItemData) {
        val dlg = AlertDialog.Builder(context).create()
        // show() runs before setContentView so the window content is replaced with the custom
        // layout after the dialog has set itself up.
        dlg.show()
        dlg.window?.let {
            it.setContentView(R.layout.d2)
            val delVoice = it.findViewById<View>(R.id.tv_delete) as TextView
            val cancel = it.findViewById<View>(R.id.tv_cancel) as TextView
            // One listener serves both buttons: only the delete view deletes the message, and
            // either button dismisses the dialog.
            val l = View.OnClickListener { view ->
                if (view === delVoice) {
                    MessageSdk.deleteMessage(item.message);
                }
                dlg.dismiss()
            }
            delVoice.setOnClickListener(l)
            cancel.setOnClickListener(l)
        }
    }

    // 打开看图
    // open the attached picture
    private fun openViewer(item: PictureItemData) {
        // Starting the viewer needs a BaseActivity context and a VoicePlaybackAdapter holding the
        // list; otherwise the tap does nothing.
        if (this.context !is BaseActivity) {
            return
        }

        val adapter = adapter
        if (adapter !is VoicePlaybackAdapter<*>) {
            return
        }

        val list = ArrayList<BigoPictureMessage>()

        val dataList = adapter.differ.currentList
        // With an empty list there is nothing to page through, so the viewer is not opened.
        if (dataList.isEmpty()) {
            return
        }

        // 消息索引
        // calculate the message index
        var msgIndex = 0
        var index = 0
        for (data in dataList) {
            if (data !is PictureItemData) {
                continue
            }

            val message = data.message
            // picture message type
            if (message.msgType.toInt() == 2) {
                list.add(message)
                // index counts the picture messages added before the match, so msgIndex is the
                // tapped message's position in list. Example: with pictures A, B, C and B tapped,
                // A moves index to 1 and B sets msgIndex to 1, which is list[1].
                if (message === item.message) {
                    msgIndex = index
                    continue
                }
                index++
            }
        }
        val pictureCache: PictureCache = PictureCache
        // The list goes through the shared PictureCache object rather than the intent; only the
        // start index travels as an extra.
        pictureCache.pictureList = list
        val intent = Intent().apply {
            setClass(context, PictureViewerActivity::class.java)
            putExtra("key_extra_message_index", msgIndex)
        }
        context.startActivity(intent)
    }

    companion object {
        private const val TAG: String = "PictureMsgBinder"
        // 限定最大图片大小，防止图片过大
        // limit the max image size
        private const val MAX_PICTURE_WIDTH = 160f
    }
}
