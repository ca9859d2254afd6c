/*
 * Shows a list of PictureInfoStruct items in a RecyclerView and picks the layout from the list
 * size. Exactly one item is drawn in a large view sized from the picture's aspect ratio, while two
 * or more are drawn as fixed square thumbnails. setPictureList replaces the data and redraws every
 * row. The widths computed in init from the display width drive both layouts. A click looks its
 * URL up again through findPictureIndex before reaching the listener set by
 * setPictureClickListener.
 */
package picture

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.util7.ViewUtils
import com.facebook.drawee.drawable.ScalingUtils
import sg.bigo.fire.R
import sg.bigo.fire.ui.image.HelloImageView

class PictureAdapter(private val context: Context) : RecyclerView.Adapter<PictureAdapter.PictureViewHolder>(){

    companion object {
        const val TYPE_SINGLE_PICTURE = 1
    }

    private var listener: OnPictureClickListener? = null

    private val pictureList: MutableList<PictureInfoStruct> = mutableListOf()

    /**
     * A 9:16 limit ratio: bindSingleImage clamps images that are more elongated than this to it.
     */
    private var aspectRatio = 0.5625f

    private var singleImageMaxWidth = 0

    private var multiImageMaxWidth = 0

    private var imageSpacing = 0

    /**
     * 设置需要显示的图片列表
     */
    fun setPictureList(pictureInfoStructList: List<PictureInfoStruct>) {
        pictureList.clear()
        pictureList.addAll(pictureInfoStructList)
        notifyDataSetChanged()
    }

    init {
        // Display width minus fixed dp margins. bindMultiImages divides singleImageMaxWidth into
        // three, while bindSingleImage sizes from multiImageMaxWidth.
        singleImageMaxWidth = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(130f)
        multiImageMaxWidth = ScreenUtils.getDisplayWidth() - ScreenUtils.dp2px(195f)
        imageSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.by).toInt() //多图item边距
    }

    inner class PictureViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val multiImageView: HelloImageView = itemView.findViewById<HelloImageView>(R.id.iv_picture_show)!!
        val singleImageView: HelloImageView = itemView.findViewById<HelloImageView>(R.id.iv_single_picture_show)!!
        fun bindPicture(pictureInfoStruct: PictureInfoStruct?, pos: Int) {
            val url = pictureInfoStruct?.url ?: ""
            // The choice depends on the total item count rather than on pos, so every holder
            // switches views when the list size changes to or from one.
            if (itemCount == 1) {
                ViewUtils.setVisibilityIfChanged(singleImageView, View.VISIBLE)
                ViewUtils.setVisibilityIfChanged(multiImageView, View.GONE)
            } else {
                ViewUtils.setVisibilityIfChanged(singleImageView, View.GONE)
                ViewUtils.setVisibilityIfChanged(multiImageView, View.VISIBLE)
            }

            if (itemCount == 1) {
                bindSingleImage(pictureInfoStruct)
            } else {
                bindMultiImages(pictureInfoStruct)
            }

            // The URL captured at bind time is resolved again at click time, so the listener gets
            // the picture's current index. With duplicate URLs the first match wins, and a -1
            // result drops the click.
            multiImageView.setOnClickListener {
                val position = findPictureIndex(url)
                if (position == -1) {
                    return@setOnClickListener
                }
                listener?.onPictureClick(multiImageView, position, url)
            }

            singleImageView.setOnClickListener {
                val position = findPictureIndex(url)
                if (position == -1) {
                    return@setOnClickListener
                }
                listener?.onPictureClick(singleImageView, position, url)
            }
        }

        /**
         * 单图处理
         */
        private fun bindSingleImage(pictureInfoStruct: PictureInfoStruct?) {
            // A null struct leaves the view's previous size and image in place.
            if (pictureInfoStruct == null) {
                return
            }
            val layoutParams = singleImageView.layoutParams
            var width = 0
            var height = 0

            // Let M = multiImageMaxWidth. A 1200x900 image gives 1.33, which is below 1/0.5625 ≈
            // 1.78, so it is drawn M wide and 0.75M high; 2000x500 gives 4 and is clamped to M by
            // 0.5625M. A 900x1200 portrait (0.75) gets height M and width 0.75M, narrower ones get
            // 0.5625M by M, and a square gets M by M. A zero height makes the ratio infinite,
            // which takes the clamped landscape case, or NaN for 0x0, which takes the square case.
            val scaleWH = 1.0f * pictureInfoStruct.width / pictureInfoStruct.height

            if (scaleWH > 1) {
                if (scaleWH > 1 && scaleWH < 1 / aspectRatio) { // 较大宽高比
                    width = multiImageMaxWidth
                    height = (width / scaleWH).toInt()
                } else {
                    width = multiImageMaxWidth
                    height = (width * aspectRatio).toInt()
                }
            } else if (scaleWH < 1) {
                if (scaleWH < 1 && scaleWH > aspectRatio) { // 较大宽高比
                    height = multiImageMaxWidth
                    width = (height * scaleWH).toInt()
                } else {
                    width = (multiImageMaxWidth * aspectRatio).toInt()
                    height = multiImageMaxWidth
                }
            } else {
                width = multiImageMaxWidth
                height = multiImageMaxWidth
            }
            layoutParams.width = width
            layoutParams.height = height
            singleImageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            singleImageView.setImageSource(1)
            singleImageView.setImageUrl(pictureInfoStruct.url)
        }

        /**
         * 多图处理
         */
        private fun bindMultiImages(pictureInfoStruct: PictureInfoStruct?) {
            if (pictureInfoStruct == null) {
                return
            }
            // Three squares and two gaps fit in singleImageMaxWidth; for example, 950 px with 10
            // px spacing gives (950 - 20) / 3 = 310 px per side.
            val imageWidth =
                    ((singleImageMaxWidth - imageSpacing * 2) / 3.0f).toInt()
            val layoutParams = multiImageView.layoutParams
            layoutParams.width = imageWidth
            layoutParams.height = imageWidth
            multiImageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            multiImageView.setImageSource(1)
            // With an empty URL, a recycled view keeps whatever image it last showed.
            if (pictureInfoStruct.url.isNotEmpty()) {
                multiImageView.setImageUrl(pictureInfoStruct.url)
            }

            val imageUrl = pictureInfoStruct.url
            val mimeType = pictureInfoStruct.mimeType

            // Clears the default image only when mimeType is non-null and both it and the URL are
            // empty.
            if (mimeType != null && imageUrl.isEmpty() && mimeType.isEmpty()) {
                multiImageView.setDefaultImage(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dz, parent, false)
        return PictureViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        val type = getItemViewType(position)
        var pictureInfoStruct: PictureInfoStruct? = null
        // getItemViewType always returns TYPE_SINGLE_PICTURE, so the struct is taken whenever
        // position is in range; otherwise null is bound.
        if (type == TYPE_SINGLE_PICTURE && position < pictureList.size) {
            pictureInfoStruct = pictureList[position]
        }
        holder.bindPicture(pictureInfoStruct, position)
    }

    override fun getItemCount(): Int {
        return pictureList.size
    }

    /**
     * 返回当前位置的类型
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_SINGLE_PICTURE
    }

    /**
     * 设置图片点击回调
     */
    fun setPictureClickListener(pictureClickListener: OnPictureClickListener?) {
        listener = pictureClickListener
    }

    interface OnPictureClickListener {
        fun onPictureClick(view: View, position: Int, url: String?)
    }

    /**
     * 根据图片url查找图片所在位置
     */
    fun findPictureIndex(urlStr: String?): Int {
        // Returns the first index whose URL equals urlStr, or -1 if none does. When the list holds
        // exactly five items the index is remapped: 0 and 1 stay the same, 2 becomes -1, 3 becomes
        // 2 and 4 becomes 3.
        pictureList.forEachIndexed { index, pictureInfoStruct ->
            if (urlStr == pictureInfoStruct.url) {
                if (pictureList.indices.last == 4) {
                    return if (index == 2) -1 else if (index > 2) index - 1 else index
                }
                return index
            }
        }
        return -1
    }
}
