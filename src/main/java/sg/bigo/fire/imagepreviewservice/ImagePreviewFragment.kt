/*
 * Shows album images as swipeable pages in a ViewPager, with one Fresco-loaded image per page.
 * newInstance packs the URL string and display flags into the fragment arguments, and onCreate
 * parses them into mUrlList. When the view is created, initViewPager attaches PhotoPagerAdapter.
 * The adapter builds a ViewItem for each page, which loads the thumbnail and the full image and
 * switches the loading, placeholder and error views. A single tap finishes the activity, and a
 * long press opens a save dialog handled by SaveImageMenuListener. The current-item and
 * page-change setters take effect only if called before initViewPager runs.
 */
package sg.bigo.fire.imagepreviewservice

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import app.photobinding.GalleryBinding
import app.photobinding.PhotoBrowserItemBinding
import dialog.OptionDialog
import gesture.TapListener as ProtoXTaskRegistry
import app.log.LogFacade
import app.resources.NetworkUtils
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.ui.fresco.zoomable.ZoomableDraweeView
import sg.bigo.fire.ui.image.NetTimingRequestListener
import app.util7.ThreadUtils
import app.util7.ViewUtils
import verify.VerifyStatusHelper

class ImagePreviewFragment : BaseFragment() {

    /**
     * Receives the plain click and long click from each page's image view. These are raised next
     * to the tap listener's own single-tap and long-press handling.
     */
    interface PageContentClickListener {
        fun onContentLongClick(view: View)
        fun onContentClick(view: View)
    }

    /**
     * Pages follow the order of the keys, not their values, so keys may have gaps.
     */
    private var mUrlList = SparseArray<AlbumParser.AlbumInfo.AlbumUrl>()
    private var mAdapter: PagerAdapter? = null
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var mPageContentClickListener: PageContentClickListener? = null
    private var mShowProgressBar = false
    private var mCanScale = true
    private var mFitCenter = true
    private var mFlipInterval = 0
    /**
     * Read only once, in initViewPager, so a later change does not move the pager.
     */
    private var mSelectedIndex = -1

    private lateinit var binding: GalleryBinding

    fun setFitCenter(fitCenter: Boolean) {
        mFitCenter = fitCenter
    }

    fun setCurrentItem(index: Int) {
        mSelectedIndex = index
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // orEmpty turns missing arguments or a missing key into an empty string, which skips
        // parsing and keeps the empty SparseArray.
        val urlsStr = arguments?.getString(KEY_URLS).orEmpty()
        if (!TextUtils.isEmpty(urlsStr)) {
            mUrlList = AlbumParser.parseAlbumInfo(urlsStr).urls
        }
        // With no bundle the defaults are: progress bar off, scaling on, fit-center on. If a
        // bundle exists but lacks a key, Bundle.getBoolean returns false, so mCanScale and
        // mFitCenter both become false in that case.
        mShowProgressBar = arguments != null && arguments.getBoolean(KEY_SHOW_PROGRESSBAR)
        mCanScale = if (arguments == null) true else arguments.getBoolean(KEY_CAN_SCALE)
        mFitCenter = arguments == null || arguments.getBoolean(KEY_FIT_CENTER)
        // getInt returns 0 for a missing key, as does the null-bundle branch.
        mFlipInterval = arguments?.getInt(KEY_FLIP_INTERVAL) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and no container, and returns the
        // binding root as the fragment view.
        binding = GalleryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
    }

    /**
     * The adapter must be set before setUrlList, so that its notifyDataSetChanged reaches a live
     * adapter. The current item is applied last, once the pager has a page count.
     */
    private fun initViewPager() {
        mAdapter = PhotoPagerAdapter()
        binding.galleryViewPager.apply {
            // Keeps one page on each side of the current page alive, so at most three pages hold
            // loaded images.
            offscreenPageLimit = 1
            adapter = mAdapter
            // A page-change listener set after this point is stored but never attached.
            mPageChangeListener?.also { addOnPageChangeListener(it) }
        }
        setUrlList(mUrlList)
        binding.galleryViewPager.setCurrentItem(mSelectedIndex)
    }

    fun setOnPageContentClickListener(onPageContentClickListener: PageContentClickListener) {
        mPageContentClickListener = onPageContentClickListener
    }

    /**
     * Touches binding, so calling it before onCreateView throws an uninitialized lateinit property
     * error.
     */
    fun clear() {
        mUrlList.clear()
        mAdapter?.notifyDataSetChanged()
        binding.galleryViewPager.removeAllViews()
    }

    override fun onDestroy() {
        // Clears the stored selection so a later initViewPager does not reuse it.
        mSelectedIndex = -1
        super.onDestroy()
    }

    fun setUrlList(urlList: SparseArray<AlbumParser.AlbumInfo.AlbumUrl>) {
        // A non-empty array is kept by reference, while an empty one is swapped for a new
        // instance. Before initViewPager, mAdapter is null and only the list is stored.
        mUrlList = if (urlList.size() > 0) urlList else SparseArray()
        mAdapter?.notifyDataSetChanged()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        mPageChangeListener = listener
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner class
    ///////////////////////////////////////////////////////////////////////////

    inner class PhotoPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return mUrlList.size()
        }

        /**
         * Works because instantiateItem returns the page's root view as its key object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent and then added by hand, so the root is a direct child of
            // the pager.
            val viewBinding = PhotoBrowserItemBinding.inflate(layoutInflater, null, false)
            container.addView(viewBinding.root)

            // keyAt maps page index to key. For example, with keys {0, 5, 9}, position 1 reads the
            // entry at key 5.
            val itemInfo = mUrlList[mUrlList.keyAt(position)]
            // The ViewItem is not stored; it is reachable only through the listeners it attaches
            // to the views.
            val viewItem = ViewItem(viewBinding, itemInfo)
            viewItem.update()

            return viewBinding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes only the view; the Fresco controller set on it is not released here.
            container.removeView(obj as View)
        }

    }

    inner class ViewItem(
        var binding: PhotoBrowserItemBinding,
        var mPhotoItem: AlbumParser.AlbumInfo.AlbumUrl
    ) {
        private val itemViewTag = "ViewItem"

        /**
         * Each call shows the loading animation from a drawable resource URI, wires the tap, click
         * and retry listeners, and then starts a load.
         */
        open fun update() {
            binding.loadingView.apply {
                setForceStaticImage(false)
                setImageUrl("res://app.example/" + R.drawable.ni)
            }

            binding.imageView.apply {
                setAllowTouchInterceptionWhileZoomed(true)
                // Receives both the fragment and this item, so a single tap can close the activity
                // and a long press can open the save dialog with this item's URL.
                setTapListener(ViewItemTapListener(this@ImagePreviewFragment, this@ViewItem, this))
                if (mShowProgressBar) {
                    hierarchy.setProgressBarImage(ProgressBarDrawable())
                }
                setOnClickListener { view -> mPageContentClickListener?.onContentClick(view) }
                setOnLongClickListener { view ->
                    mPageContentClickListener?.onContentLongClick(view)
                    // Returning true consumes the long click.
                    true
                }
            }

            // tapping the error tips retries the load
            binding.errorTipsParent.setOnClickListener {
                loadImage()
            }
            loadImage()
        }

        /**
         * The thumbnail goes into the placeholder view at once, while the full image loads through
         * a controller. The controller listener then hides or shows the loading, placeholder and
         * error views depending on the outcome.
         */
        private fun loadImage() {
            val resUrl = photoItemResUrl

            val thumbUrl = resUrl.second
            LogFacade.verbose(itemViewTag, "thumbUrl = $thumbUrl")
            binding.placeholderView.setImageUrlWithOriginUrl(thumbUrl)
            val reqUrl = resUrl.first
            LogFacade.verbose(itemViewTag, "requestUrl = $reqUrl")
            val builder: ImageRequestBuilder =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(reqUrl))
            builder.setRequestListener(NetTimingRequestListener(2, reqUrl))
            val draweeControllerBuilder: PipelineDraweeControllerBuilder =
                Fresco.newDraweeControllerBuilder()
            draweeControllerBuilder.setControllerListener(object :
                BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(
                    id: String,
                    imageInfo: ImageInfo?,
                    animatable: Animatable?
                ) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    ViewUtils.setVisibilityIfChanged(binding.errorTipsParent, View.GONE)
                    ViewUtils.setVisibilityIfChanged(binding.loadingView, View.GONE)
                    addGifAnimationListener(animatable)
                    // The placeholder is hidden 300 ms after the final image is set. For animated
                    // images it is also hidden when the animation stops.
                    ThreadUtils.postDelayed2({
                        ViewUtils.setVisibilityIfChanged(
                            binding.placeholderView,
                            View.GONE
                        )
                    }, 300.toLong())
                }

                override fun onFailure(id: String, throwable: Throwable) {
                    super.onFailure(id, throwable)
                    // On failure only the error tips stay visible, and tapping them calls
                    // loadImage again.
                    ViewUtils.setVisibilityIfChanged(binding.errorTipsParent, View.VISIBLE)
                    ViewUtils.setVisibilityIfChanged(binding.loadingView, View.GONE)
                    ViewUtils.setVisibilityIfChanged(binding.placeholderView, View.GONE)
                    binding.errorTipsView.setText(R.string.ql)
                }
            })

            val controller: AbstractDraweeController<*, *> = draweeControllerBuilder.apply {
                setImageRequest(builder.build())
                // Animated images start playing as soon as they are set.
                autoPlayAnimations = true
            }.build()
            binding.imageView.apply {
                setController(controller)
                // Stores the full request URL on the image view under the iv_image id.
                setTag(R.id.iv_image, reqUrl)
            }

            // The verification badge is recomputed on every load from the item's sts value.
            if (VerifyStatusHelper.isVerified(mPhotoItem.sts)) {
                binding.photoVerifyStatus.imageVerifyStatus.visibility = View.VISIBLE
            } else {
                binding.photoVerifyStatus.imageVerifyStatus.visibility = View.GONE
            }
        }

        private fun addGifAnimationListener(animatable: Animatable?) {
            // Static images, and a null animatable, get no listener.
            if (animatable !is AnimatedDrawable2) {
                return
            }
            animatable.setAnimationListener(object : BaseAnimationListener() {
                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                    super.onAnimationStop(drawable)
                    ViewUtils.setVisibilityIfChanged(binding.placeholderView, View.GONE)
                }
            })
        }

        private val photoItemResUrl: Pair<String, String>
            get() {
                val urls = StringBuilder()
                // thumbUrl
                if (NetworkUtils.isHttpUrl(mPhotoItem.img_thumb)) {
                    urls.append(mPhotoItem.img_thumb)
                } else {
                    urls.append("https://res.example/").append(mPhotoItem.img_thumb)
                }
                val thumbUrl = urls.toString()
                // Empties the builder so it can be reused for the second URL.
                urls.setLength(0)

                // url
                if (NetworkUtils.isHttpUrl(mPhotoItem.img_url)) {
                    urls.append(mPhotoItem.img_url)
                } else {
                    urls.append("https://res.example/").append(mPhotoItem.img_url)
                }
                val url = urls.toString()

                return Pair(url, thumbUrl)
            }

        inner class ViewItemTapListener(
            private val fragment: ImagePreviewFragment,
            private val viewItem: ViewItem,
            imageView: ZoomableDraweeView
        ) : ProtoXTaskRegistry(imageView) {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Closes the hosting activity if the fragment is still attached; otherwise
                // activity is null and nothing is finished.
                fragment.activity?.finish()
                return super.onSingleTapConfirmed(e)
            }

            override fun onLongPress(e: MotionEvent) {
                // Passes the full-size URL, not the thumbnail, along with the item's mime type and
                // the "ViewItem" tag.
                fragment.showSaveImageMenuDialog(
                    viewItem.photoItemResUrl.first,
                    viewItem.mPhotoItem.mime_type,
                    viewItem.itemViewTag)
            }
        }
    }

    @SuppressLint("WrongConstant")
    fun showSaveImageMenuDialog(imageUrl: String, imageMimeType: String?, tag: Any?) {
        val dialog = OptionDialog(context)
        // option code 35 is the save-image action
        dialog.addOptionRes(R.string.k_, 35)
        dialog.setMessageRes(R.string.k9)
        // The listener receives the mime type and URL, and chooses the file extension itself when
        // option 35 is picked.
        dialog.setListener(SaveImageMenuListener(imageMimeType, this, imageUrl, tag))
        dialog.show()
    }

    companion object {
        const val KEY_FROM_SOURCE = "key_from_source"
        const val KEY_URLS = "key_url"
        const val KEY_SHOW_PROGRESSBAR = "key_show_progressbar"
        const val KEY_CAN_SCALE = "key_can_scale"
        const val KEY_FIT_CENTER = "key_fit_center"
        const val KEY_AUTO_FLIP = "key_auto_flip"
        const val KEY_FLIP_INTERVAL = "key_flip_interval"

        /**
         * Every value goes into the arguments bundle, which onCreate reads back. Because they live
         * in the arguments, the settings outlive recreation of the fragment by the system.
         */
        @JvmStatic
        fun newInstance(
            urlStr: String?,
            showProgressBar: Boolean,
            canScale: Boolean,
            fitCenter: Boolean,
            autoStart: Boolean,
            flipInterval: Int,
            fromSource: Int
        ): ImagePreviewFragment {
            return ImagePreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_URLS, urlStr)
                    putBoolean(KEY_SHOW_PROGRESSBAR, showProgressBar)
                    putBoolean(KEY_CAN_SCALE, canScale)
                    putBoolean(KEY_FIT_CENTER, fitCenter)
                    putBoolean(KEY_AUTO_FLIP, autoStart)
                    putInt(KEY_FLIP_INTERVAL, flipInterval)
                    putInt(KEY_FROM_SOURCE, fromSource)
                }
            }
        }
    }

}
