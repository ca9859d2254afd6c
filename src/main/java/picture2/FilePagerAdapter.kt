/*
 * Pager adapter that shows one zoomable picture per page, with its data supplied by an
 * IDataControl. For each page, instantiateItem inflates a layout, wires tap and long-press
 * forwarding to the adapter's listeners, and asks resolveUrl which source to load. An http address
 * is loaded through a sized Fresco request; anything else is loaded as a local file. destroyItem
 * drops the Fresco controller before removing the view. The page's root view serves as its key
 * object.
 */
package picture2

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder

import util.StringUtils

import gesture.TapListener as TapGestureListener

import sg.bigo.common.FileUtils
import sg.bigo.fire.R
import sg.bigo.fire.im.picture.IDataControl
import sg.bigo.fire.ui.fresco.zoomable.ZoomableDraweeView
import sg.bigo.fire.ui.image.NetTimingRequestListener

import app.log.LogFacade
import app.resources.NetworkUtils
import app.resources.ScreenUtil
import image.url.ImageUrlUtils

class FilePagerAdapter(private val context: Context, private val dataControl: IDataControl) : PagerAdapter() {

    private var clickListener: View.OnClickListener? = null
    private var longClickListener: View.OnLongClickListener? = null

    fun setOnPictureClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    fun setOnPictureLongClickListener(listener: View.OnLongClickListener) {
        longClickListener = listener
    }

    override fun getCount(): Int {
        return dataControl.getCount()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(context, R.layout.cj, null)
        val pictureView = view.findViewById<View>(R.id.iv_picture) as ZoomableDraweeView
        pictureView.setAllowTouchInterceptionWhileZoomed(true)
        pictureView.setIsLongpressEnabled(true)
        pictureView.setTapListener(object : TapGestureListener(pictureView) {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                clickListener?.onClick(pictureView)
                return super.onSingleTapConfirmed(e)
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                longClickListener?.onLongClick(pictureView)
            }
        })
        pictureView.setOnClickListener(clickListener)
        pictureView.setOnLongClickListener(longClickListener)

        val url = resolveUrl(position)
        // An empty address leaves the view without a controller, so the page shows no image.
        if (!StringUtils.isEmpty(url)) {
            if (NetworkUtils.isHttpUrl(url)) {
                //  加载网络图片
                val suitableUrl = ImageUrlUtils.getSuitableUrl(url, ScreenUtil.getScreenWidth())
                LogFacade.debug("FilePagerAdapterV2", "realUrl: $suitableUrl")
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(suitableUrl))
                    .setRequestListener(NetTimingRequestListener(6, suitableUrl))
                    .build()

                val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .build()

                pictureView.controller = controller
            } else {
                //加载本地图片
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("file://$url"))
                    .build()
                pictureView.controller = controller
            }
        }

        container.addView(view)
        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // This assumes the object is the root returned by instantiateItem and that the root is a
        // ViewGroup. Clearing the controller detaches the image from the view before removal.
        val zoomableDraweeView = (any as ViewGroup).findViewById<View>(R.id.iv_picture) as ZoomableDraweeView
        zoomableDraweeView.controller = null
        container.removeView(any as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the added view itself.
        return view === obj
    }

    /**
     * Incoming messages always use the network address. Outgoing ones prefer the local file and
     * fall back to the network address when the path is empty or missing on disk. For example, an
     * outgoing message with path "" resolves to getImageUrl().
     */
    fun resolveUrl(position: Int): String {
        return if (dataControl.getDirection(position) == IDataControl.DIRECTION.IN) {
            // 接收到的图片消息
            getUrl(position)
        } else {
            // 优先获取本地预览图
            val path = dataControl.getImagePath(position)
            if (TextUtils.isEmpty(path) || !FileUtils.existsPath(path)) {
                //  本地预览文件不存在时，获取网络地址
                getUrl(position)
            } else {
                // TextUtils.isEmpty treats null as empty, so path is non-null here.
                path!!
            }
        }
    }

    /**
     * A null URL becomes "", which instantiateItem treats as nothing to load.
     */
    fun getUrl(position: Int) = dataControl.getImageUrl(position) ?: ""
}
