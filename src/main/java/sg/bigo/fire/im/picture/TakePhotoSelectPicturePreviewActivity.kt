package sg.bigo.fire.im.picture

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import app.binding2.CompressPreviewBinding
import app.log.LogFacade
import app.resources.BitmapUtil
import app.resources.ToastUtil
import app.stats.ViewPageTracker
import java.io.File
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.utils.StorageManager
import sg.bigo.core.task.AppExecutors

class TakePhotoSelectPicturePreviewActivity : BaseActivity() {

    companion object {
        private const val TAG = "PicturePreviewActivity"
        const val EXTRA_ACTION = "action"
        const val ACTION_BACK = 0
        const val ACTION_USE = 1

        const val EXTRA_FROM = "from"
        const val FROM_ALBUM = 0
        const val FROM_TAKE_PICTURE = 1

        const val EXTRA_IMAGE = "path"

        /**
         * 特殊字符处理
         */
        fun decodeUriPath(uri: String): String {
            var result = uri
            if (uri.isEmpty()) {
                return result
            }
            if (uri.indexOf('%') != -1) {
                result = Uri.decode(uri)
            }
            return result
        }
    }

    private lateinit var binding: CompressPreviewBinding

    private val uiHandler = object: Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                255 -> {
                    binding.compressProgress.visibility = View.GONE
                    showImage()
                }
                15 -> {
                    binding.compressProgress.visibility = View.GONE
                    val intent = Intent()
                    intent.data = this@TakePhotoSelectPicturePreviewActivity.intent.data
                    intent.putExtra(EXTRA_IMAGE, imagePath)
                    intent.putExtra(EXTRA_ACTION, ACTION_USE)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    private var imagePath: String? = null

    private var bitmap: Bitmap? = null

    private var isUseOriginal = false

    // 首次执行只解码预览图，之后执行压缩并返回结果
    // Runs off the UI thread on the serial executor, so a tap on use while the preview still
    // decodes runs after it, as the compress.
    private var isJustRotate = true
    private val delayRunnable = Runnable {
        if (isJustRotate) {
            val dm = resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            bitmap = BitmapUtil.decodeScaledBitmap(imagePath, width, height)
            val msg = Message().also { it.what = 255 }
            uiHandler.sendMessage(msg)
            isJustRotate = false
        } else {
            if (!isUseOriginal) {
                imagePath = compressImage()
            }
            val msg = Message().also { it.what = 15 }
            uiHandler.sendMessage(msg)
        }
    }

    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CompressPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        from = intent.getIntExtra(EXTRA_FROM, -1)
        when (from) {
            1 -> {
                imagePath = intent.getStringExtra(EXTRA_IMAGE)
            }
            0 -> {
                imagePath = getPathFromUri(intent.data)
            }
        }
        initView()
        initListener()
        if (imagePath != null) {
            binding.compressProgress.visibility = View.VISIBLE
            AppExecutors.get().serialExecutor().execute(delayRunnable)
        } else {
            ToastUtil.showToastResWithDuration(R.string.i9, Toast.LENGTH_LONG)
            finish()
        }
    }

    private fun initView() {
        binding.originalText.setText(R.string.jb)
        if (imagePath == null) {
            binding.useButton.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T3_Undefined")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryToDeleteFile()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initListener() {
        binding.previewCheckBox.setOnClickListener {
            isUseOriginal = !isUseOriginal
        }

        binding.previewBack.setOnClickListener {
            tryToDeleteFile()
            val intent = Intent()
            intent.putExtra(EXTRA_ACTION, ACTION_BACK)
            setResult(RESULT_CANCELED, intent)
            finish()
        }

        binding.originalPreviewLayout.setOnClickListener {
            isUseOriginal = !isUseOriginal
            binding.previewCheckBox.isChecked = isUseOriginal
        }

        binding.useButton.setOnClickListener {
            if (isUseOriginal) {
                val msg = Message().also { it.what = 15 }
                uiHandler.sendMessage(msg)
            } else {
                binding.compressProgress.visibility = View.VISIBLE
                AppExecutors.get().serialExecutor().execute(delayRunnable)
            }
        }

    }

    private fun compressImage(): String? {
        val cacheDir = StorageManager.getCacheSubDir(this, "image")
        val compressedPath = File(cacheDir, StorageManager.createTimestampName(".jpg"))
        var targetPath: String? = imagePath
        if (BitmapUtil.scaleAndSave(imagePath, compressedPath)) {
            targetPath = compressedPath.absolutePath
        }
        return targetPath
    }

    private fun getPathFromUri(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val file = File(uri.path)
        if (file.isFile) {
            return file.path
        }
        if (uri.toString().indexOf("file://") == 0) {
            return decodeUriPath(uri.toString().substring(7))
        }
        var cursor: Cursor? = null
        try {
            cursor = this.contentResolver.query(uri, arrayOf("_data"), null, null, null)
            return if (cursor != null && cursor.moveToFirst()) {
                decodeUriPath(cursor.getString(0))
            } else {
                null
            }
        } catch (e: Exception) {
            LogFacade.error(TAG, "getPathFromUri query cursor error:" + e.message)
        } finally {
            cursor?.close()
        }
        return null
    }

    private fun showImage() {
        if (bitmap != null) {
            binding.image.setImageBitmap(bitmap)
        } else {
            ToastUtil.showToastResWithDuration(R.string.hn, Toast.LENGTH_LONG)
            finish()
        }
    }

    /**
     * 拍照的时候拿到了自己的路径  另外，如果用户选择取消  也删除改文件
     */
    private fun tryToDeleteFile() {
        if (from == FROM_TAKE_PICTURE && imagePath != null) {
            val file = File(imagePath!!)
            StorageManager.deleteFile(file)
        }
    }
}
