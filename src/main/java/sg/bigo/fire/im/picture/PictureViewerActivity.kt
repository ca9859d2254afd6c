/*
 * Shows the picture messages held in PictureCache in a full-screen pager, opened at the index
 * passed in the intent. The activity closes itself if the index is out of range or the cache is
 * empty. Tapping a picture closes it; a long press opens an option dialog whose only option saves
 * the current picture to the gallery, first asking for storage read permission if needed. Saving
 * uses the local path when the data control has one. Otherwise it downloads the URL into a
 * timestamped cache file on an IO thread, then copies that file to the gallery in a second IO task
 * while a progress bar shows. A toast reports the saved path or the failure.
 */
package sg.bigo.fire.im.picture

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import app.chat2.FileDownloader
import app.log.LogFacade
import app.resources.BitmapUtil
import app.resources.DateTimeHelper
import app.resources.ToastUtil
import app.stats.ViewPageTracker
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import dialog.OptionDialog
import java.io.File
import picture2.FilePagerAdapter
import picture2.PictureCache
import picture2.PictureDataControl
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.permission.PermissionUtil
import sg.bigo.fire.utils.StorageManager
import sg.bigo.sdk.message.datatype.BigoPictureMessage

class PictureViewerActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "ImPictureViewerActivity"

        const val EXTRA_MESSAGE_INDEX = "key_extra_message_index"
    }

    /**
     * True from onPause until the next onPostResume; showMoreDialog does nothing while it is true.
     */
    private var isOnResume = false
    private var pagerAdapter: FilePagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var dataControl: IDataControl? = null
    private var adapterSetted = false
    private var progressBar: ProgressBar? = null
    private var lastIndex = 0

    private var moreDialog: OptionDialog? = null

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_ImagePreview")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar so the picture fills the screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.cb)
        progressBar = findViewById<ProgressBar>(R.id.download_progressbar)
        viewPager = findViewById<ViewPager>(R.id.iv_image_viewer)
        initPictureMessage()
    }

    override fun onPause() {
        super.onPause()
        isOnResume = true
    }

    override fun onPostResume() {
        super.onPostResume()
        isOnResume = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back always closes the viewer and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initPictureMessage() {
        val pictureMsgList = PictureCache.pictureList
        val currPosition = intent.getIntExtra(EXTRA_MESSAGE_INDEX, 0)
        // Rejects a negative index, an empty cache or an index past the end, logging the values
        // before closing.
        if (currPosition < 0 || pictureMsgList.isEmpty() || currPosition >= pictureMsgList.size) {
            LogFacade.error(TAG, "initPictureMessage  -> currPosition:${currPosition}, size:${pictureMsgList.size}")
            finish()
            return
        }
        // The entry at the start index must be a BigoPictureMessage, or this cast throws.
        val currentMsg = pictureMsgList[currPosition] as BigoPictureMessage
        dataControl = PictureDataControl(
            pictureMsgList,
            currentMsg
        )
        pagerAdapter = FilePagerAdapter(this,dataControl as PictureDataControl)
        pagerAdapter?.setOnPictureClickListener(this)
        // A long press on any page opens the save dialog.
        pagerAdapter?.setOnPictureLongClickListener {
            showMoreDialog()
            false
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                choosePage(position)
                if (lastIndex != position) {
                    lastIndex = position
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Makes sure the adapter and the starting page are set only once.
        if (!adapterSetted) {
            adapterSetted = true
            viewPager?.setAdapter(pagerAdapter)
            // Jumps straight to the start page without a scroll animation.
            viewPager?.setCurrentItem(currPosition, false)
        }
    }

    private fun showMoreDialog() {
        if (isOnResume) return
        // The dialog is built on first use and reused afterwards; option code 1 is the save action
        // checked below.
        if (moreDialog == null) {
            moreDialog = OptionDialog(this)
            moreDialog?.addOptionRes(R.string.jk, 1)
            moreDialog?.setMessage(ResourceUtils.getString(R.string.j5))
            moreDialog?.setListener(object : OptionDialog.OptionListenerAdapter() {
                override fun onOptionSelected(itemView: View, optionCode: Int) {
                    if (optionCode == 1) {
                        if (PermissionUtils.hasPermissions(
                                this@PictureViewerActivity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )) {
                            saveImageToAlbum()
                        } else {
                            // If permission is granted, the save runs; if it is denied, the
                            // storage-denied dialog is shown instead.
                            PermissionUtils.newPermissionHelper(this@PictureViewerActivity)
                                .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe {
                                    if (it) {
                                        saveImageToAlbum()
                                    } else {
                                        PermissionUtil.showStoragePermissionDenyDialog(this@PictureViewerActivity)
                                    }
                                }
                        }
                    }
                }
            })
        }
        moreDialog?.show()
    }

    fun saveImageToAlbum() {
        // Saves whatever page is showing, or position -1 if there is no pager.
        val position = viewPager?.currentItem ?: -1
        val localPath = dataControl?.getImagePath(position)?: ""
        // A null or empty local path sends the request to the download branch.
        if (localPath.isEmpty()){//本地找不到，网络取
            AppExecutors.get().execute(TaskType.IO) {
                val url = dataControl?.getImageUrl(position)?: ""
                if (url.isNotEmpty()) {
                    val originImageFile = File(
                        StorageManager.getCacheSubDir(this, "image"),
                        StorageManager.createTimestampName(".jpg")
                    )
                    // Whether the download worked is judged only by the file existing afterwards.
                    FileDownloader.downloadFile(url, originImageFile)
                    if (!originImageFile.exists()) {
                        // This runs on the IO thread, so the toast has to be posted to the UI
                        // thread.
                        runOnUiThread { ToastUtil.showToastWithDuration("加载中", 0) }
                    } else {
                        // Called from the IO thread; save posts its own UI updates.
                        save(this.applicationContext, originImageFile)
                    }
                }
            }
        }else{//本地找到
            val originImageFile = File(localPath)
            save(this.applicationContext, originImageFile)
        }
    }

    /**
     * Does nothing if the file is missing. Otherwise it shows the progress bar, copies the file to
     * the gallery on an IO thread, and then, on the UI thread, shows the resulting path or a
     * failure message and hides the bar.
     */
    private fun save(context: Context, originImageFile: File) {
        if (originImageFile.exists()) {
            runOnUiThread {
                progressBar?.setVisibility(View.VISIBLE)
            }
            AppExecutors.get().execute(TaskType.IO) {
                // The gallery name is "img_" followed by the current timestamp; a null path means
                // the copy failed.
                val path = BitmapUtil.saveImageToGallery(
                    context,
                    originImageFile.absolutePath,
                    "img_" + DateTimeHelper.currentFileNameTimestamp()
                )
                runOnUiThread {
                    if (path != null) {
                        ToastUtil.showToastWithDuration(context.getString(R.string.jj, path), 0)
                    } else {
                        ToastUtil.showToastResWithDuration(R.string.ji, 0)
                    }
                    progressBar?.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Registered as the picture click listener, so a tap on a picture closes the viewer.
     */
    override fun onClick(view: View) {
        LogFacade.info(TAG, "onClick")
        finish()
    }

    private fun choosePage(position: Int) {
        viewPager?.setCurrentItem(position)
    }
}
