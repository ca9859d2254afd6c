/*
 * Shows a list of pictures in a grid built in code: a RecyclerView with a GridLayoutManager and a
 * spacing decoration fills this FrameLayout. showPicturesFromUrl hands the list to the adapter,
 * then switches to one column with no spacing for a single picture and to three spaced columns
 * otherwise. Picture clicks from the adapter and finger-up touches on the list both go to the one
 * OnPictureClickListener set through setPictureClickListenerListener.
 */
package sg.bigo.fire.ui.picture

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.GridSpacingItemDecoration
import picture.PictureAdapter
import picture.PictureInfoStruct
import app.util7.ResourceUtils
import sg.bigo.fire.R

@SuppressLint("ClickableViewAccessibility")
class PicturePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: OnPictureClickListener? = null

    private var recyclerView: RecyclerView = RecyclerView(context)
    private var adapter: PictureAdapter = PictureAdapter(context)
    private var layoutManager: GridLayoutManager = GridLayoutManager(context, 3)
    private val spacing = ResourceUtils.getDimensionPixelSize(R.dimen.by).toInt()
    /**
     * Replaced by a fresh instance each time a list of more than one picture is shown, so this
     * field holds the decoration that the next call removes.
     */
    private var itemDecoration: GridSpacingItemDecoration = GridSpacingItemDecoration(3, spacing, spacing, false)

    init {
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(itemDecoration)

        recyclerView.adapter = adapter

        recyclerView.isNestedScrollingEnabled = false

        recyclerView.isFocusableInTouchMode = false

        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        adapter.setPictureClickListener(createItemClickListener())
        // Returning false leaves the event to the RecyclerView, so scrolling and item clicks still
        // work; the listener only hears about ACTION_UP.
        recyclerView.setOnTouchListener { v, event ->
            if (v is RecyclerView && event?.action == MotionEvent.ACTION_UP) {
                listener?.onTouchUp()
            }
            false
        }
    }

    /**
     * Bridges the adapter's callback to this view's listener, dropping the URL and passing
     * position first, then the view.
     */
    fun createItemClickListener() = object : PictureAdapter.OnPictureClickListener {
        override fun onPictureClick(view: View, position: Int, urlStr: String?) {
            listener?.onPictureClick(position, view)
        }
    }

    fun showPicturesFromUrl(urlList: List<PictureInfoStruct>) {
        val imgUrlList = arrayListOf<PictureInfoStruct>()
        if (urlList.size == 4) {
            // An empty placeholder in the third cell lays four pictures out as two rows of two.
            urlList.forEachIndexed { i, entity ->
                if (i == 2) {
                    imgUrlList.add(PictureInfoStruct("", 100, 100, ""))
                }
                imgUrlList.add(entity)
            }
        } else {
            imgUrlList.addAll(urlList)
        }
        adapter.setPictureList(imgUrlList)
        // A single picture gets a full-width column with no spacing; lists of 2, 3 or 4 pictures
        // (4 becomes five cells with the placeholder) use three columns.
        if (urlList.size == 1) {
            layoutManager.spanCount = 1
            recyclerView.removeItemDecoration(itemDecoration)
        } else {
            layoutManager.spanCount = 3
            // Removing before adding keeps exactly one spacing decoration attached across repeated
            // calls, including after a single-picture call removed it.
            recyclerView.removeItemDecoration(itemDecoration)
            itemDecoration = GridSpacingItemDecoration(3, spacing, spacing, false)
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    fun setPictureClickListenerListener(listener: OnPictureClickListener?) {
        this.listener = listener
    }

    companion object

    interface OnPictureClickListener {
        fun onTouchUp()
        fun onPictureClick(position: Int, view: View)
    }
}
