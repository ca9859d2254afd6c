/*
 * Shows a full-screen, swipeable preview of a set of images, built from values passed in the
 * launching Intent. A static helper packs the picture, thumbnail and mime-type lists into the
 * Intent. onCreate then adds ImagePreviewFragment first and hands it the data second. The data
 * comes either from a parsed album string or from those three parallel lists, depending on the
 * source value. A page-change listener keeps the "position of total" counter in step with the
 * pager, and tapping the image closes the screen with an exit animation.
 */
package sg.bigo.fire.imagepreviewservice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.device2.StatusBarUtils
import app.log.LogFacade
import app.stats.ViewPageTracker
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.imagepreviewservice.AlbumParser.AlbumInfo
import sg.bigo.fire.imagepreviewservice.AlbumParser.AlbumInfo.AlbumUrl

class ImagePreviewActivity : BaseActivity() {

    private lateinit var mAlbumViewFragment: ImagePreviewFragment

    /**
     * Position-to-URL map handed to the fragment; keys run from 0 to size-1 when built from the
     * lists.
     */
    private var mAlbumUrls: android.util.SparseArray<AlbumInfo.AlbumUrl?> = SparseArray()
    private var mSource = -1
    /**
     * Total shown in the counter; it stays -1 if the data check in handlePictureData fails.
     */
    private var mAlbumSize = 0

    companion object {
        const val EXTRA_ALBUM_STR = "extra_album_str"
        const val EXTRA_PICTURE_LIST = "extra_picture_list"
        const val EXTRA_THUMB_PICTURE_LIST = "extra_thumb_picture_list"
        const val EXTRA_MIME_TYPE_LIST = "extra_mime_type_list"
        const val EXTRA_ALBUM_INDEX = "extra_album_index"
        const val EXTRA_SOURCE = "extra_source"
        private const val TAG = "ImagePreviewActivity"

        /**
         * Exposed as a static method for Java callers; it only forwards to startPreview.
         */
        @JvmStatic
        fun goToPicturePreviewActivity(activity: Activity, pictureList: List<String>, thumPictureList: List<String>, mineTypeList: List<String>, defaultIndex: Int, source: Int) {
            startPreview(activity, pictureList, thumPictureList, mineTypeList, defaultIndex, source)
        }

        /**
         * Sets only the list extras, never EXTRA_ALBUM_STR. The lists are copied into ArrayList
         * because putStringArrayListExtra accepts only that type.
         */
        fun startPreview(activity: Activity, pictureList: List<String>, thumPictureList: List<String>, mineTypeList: List<String>, defaultIndex: Int, source: Int) {
            val intent = Intent(activity, ImagePreviewActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_ALBUM_INDEX, defaultIndex)
            intent.putStringArrayListExtra(EXTRA_PICTURE_LIST, ArrayList(pictureList))
            intent.putStringArrayListExtra(EXTRA_THUMB_PICTURE_LIST, ArrayList(thumPictureList))
            intent.putStringArrayListExtra(EXTRA_MIME_TYPE_LIST, ArrayList(mineTypeList))
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.m, 0)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e6)
        StatusBarUtils.clearStatusBar(this)
        // Defaults to -1, which selects the else branch in handlePictureData and yields an empty
        // array.
        mSource = intent.getIntExtra(EXTRA_SOURCE, -1)
        initViews()
        handlePictureData()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_ImagePreview")
    }

    private fun initViews() {
        mAlbumViewFragment = ImagePreviewFragment.newInstance(null, false, canScale = true, fitCenter = true, autoStart = false, flipInterval = 0, fromSource = mSource)
        mAlbumViewFragment.setOnPageContentClickListener(object : ImagePreviewFragment.PageContentClickListener {
            override fun onContentClick(v: View) {
                if (v.id == R.id.iv_image) {
                    finish()
                }
            }

            override fun onContentLongClick(view: View) {
            }
        })
        mAlbumViewFragment.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setPictureIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // executePendingTransactions runs the commit at once, so the fragment is already added
        // when handlePictureData passes it data later in this same onCreate.
        var ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.album_frame, mAlbumViewFragment).commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
        mAlbumSize = -1
    }

    private fun handlePictureData() {
        val albumStr = intent.getStringExtra(EXTRA_ALBUM_STR)
        val pictureList = intent.getStringArrayListExtra(EXTRA_PICTURE_LIST)
        val thumbPictureList = intent.getStringArrayListExtra(EXTRA_THUMB_PICTURE_LIST)
        val mineTypeList = intent.getStringArrayListExtra(EXTRA_MIME_TYPE_LIST)
        val albumIndex = intent.getIntExtra(EXTRA_ALBUM_INDEX, -1)
        // Rejects input when neither source of images is present, or when no index was passed. For
        // example, an empty album string, a null picture list and index 2 is rejected.
        if ((TextUtils.isEmpty(albumStr) && (pictureList == null || pictureList.isEmpty())) || albumIndex == -1) {
            LogFacade.error(TAG, "handlePictureData interrupt: invalid parameter")
            return
        }
        var albumUrls: SparseArray<AlbumUrl?>
        // Source 0 reads the album string; sources 1 to 6 build from the three lists; any other
        // value gives an empty array, which the size check below then rejects.
        when (mSource) {
            0 -> {
                val albumInfo = AlbumParser.parseAlbumInfo(albumStr)
                albumUrls = albumInfo.urls
            }
            1, 2, 3, 4, 5, 6 -> albumUrls = convertPictureListToAlbumArray(pictureList, thumbPictureList, mineTypeList)
            else -> albumUrls = SparseArray()
        }
        mAlbumUrls = albumUrls
        // With 4 URLs, index 4 fails this check and index 3 passes.
        if (mAlbumUrls.size() <= 0 || albumIndex >= mAlbumUrls.size()) {
            LogFacade.error(TAG, "picture preview failed: invalid parameter")
            return
        }
        mAlbumSize = mAlbumUrls.size()
        // The cast drops the nullable element type that the fragment's setter does not accept.
        @Suppress("UNCHECKED_CAST")
        mAlbumViewFragment.setUrlList(mAlbumUrls as SparseArray<AlbumParser.AlbumInfo.AlbumUrl>)
        mAlbumViewFragment.setCurrentItem(albumIndex)
        // Updates the counter directly, so the starting position shows without waiting for a
        // page-change callback.
        setPictureIndex(albumIndex)
    }

    /**
     * All three lists must be non-empty and the same length; otherwise the result is empty. For
     * example, 3 pictures, 3 thumbnails and 2 mime types give an empty array.
     */
    private fun convertPictureListToAlbumArray(pictureList: List<String>?, thumbPictureList: List<String>?, mineTypeList: List<String>?): SparseArray<AlbumUrl?> {
        val array = SparseArray<AlbumInfo.AlbumUrl?>()
        if (pictureList.isNullOrEmpty() || thumbPictureList.isNullOrEmpty() || mineTypeList.isNullOrEmpty()) {
            LogFacade.error(TAG, "convertPictureListToAlbumArray interrupt: invalid parameter")
            return array
        }
        if (pictureList.size != thumbPictureList.size || pictureList.size != mineTypeList.size) {
            LogFacade.error(TAG, "convertPictureListToAlbumArray failed because size not match")
            return array
        }
        for (i in 0 until pictureList.size) {
            val albumUrl = AlbumInfo.AlbumUrl()
            albumUrl.img_thumb = thumbPictureList[i]
            albumUrl.img_url = pictureList[i]
            albumUrl.mime_type = mineTypeList[i]
            array.put(i, albumUrl)
        }
        return array
    }

    private fun setPictureIndex(index: Int) {
        val pictureIndexTextView = findViewById<TextView>(R.id.albumIndex)
        // Shows a 1-based position, so index 0 of 5 images passes 1 and 5 to the format string.
        pictureIndexTextView?.text = getString(R.string.d6, index + 1, mAlbumSize)
    }

    /**
     * Adds the exit animation for every close, including the one from tapping the image.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.n)
    }
}
