package app.photowall2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import app.binding3.SchoolLikeBinding
import app.photowall4.PhotoWallUtil
import app.ui.item.ViewBindingHolder
import sg.bigo.fire.R
import sg.bigo.fire.photowall.main.PhotoWallViewModel
import sg.bigo.fire.photowall.share.dialog.PhotoWallShareDialog

/**
 * A photo card on the wall: the photo, the owner's school and academy, the like count with its
 * like button, the average score, and "more" (share). A like shows at once and is rolled back by
 * the view model when the server refuses it.
 */
class PhotoWallCardHolder(viewBinding: SchoolLikeBinding) :
    ViewBindingHolder<PhotoWallCardBean, SchoolLikeBinding>(viewBinding) {

    private var bean: PhotoWallCardBean? = null

    init {
        mViewBinding.btnLike.setOnClickListener { like() }
        mViewBinding.btnMore.setOnClickListener {
            fragment?.let { PhotoWallShareDialog.showFromTab(it.childFragmentManager, bean) }
        }
    }

    override fun bindData(data: PhotoWallCardBean, position: Int) {
        bean = data
        mViewBinding.imageViewPhoto.setImageUrl(data.imageUrl)
        mViewBinding.tvSchool.text = PhotoWallUtil.formatSchoolAcademy(data.userName, data.userAvatar)
        mViewBinding.tvScoreHint.text = data.description.orEmpty()
        showLike(data)
        reset()
    }

    /** Back to the resting look while the card is dragged: the score hint is hidden. */
    fun reset() {
        mViewBinding.tvScoreHint.visibility = View.GONE
    }

    private fun like() {
        val data = bean ?: return
        if (data.isLiked) return
        data.isLiked = true
        data.likeNum += 1
        showLike(data)
        fragment?.let {
            ViewModelProviders.of(it).get(PhotoWallViewModel::class.java).likePhoto(data.photoWallId, data.uid)
        }
    }

    private fun showLike(data: PhotoWallCardBean) {
        mViewBinding.btnLike.isSelected = data.isLiked
        mViewBinding.tvLikeNum.text = data.likeNum.toString()
    }

    class HolderFactory : ViewBindingHolder.HolderProxy {
        override fun getViewType(): Int = getLayoutId()

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewBindingHolder<*, *> =
            PhotoWallCardHolder(SchoolLikeBinding.inflate(inflater, parent, false))
    }

    companion object {
        /** The layout id doubles as the view type. */
        fun getLayoutId(): Int = R.layout.h2
    }
}
