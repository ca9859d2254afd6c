/*
 * Shows a poster for a photo-wall picture and lets the user save it as an image. Picture details
 * arrive as intent extras written by `start` and read by `handleIntent`. The viewer's uid is
 * compared with the owner's to choose between a rank card and a college card. The chosen card
 * hands its QR image view back so the view model's QR bitmap can land in it. Saving checks storage
 * permission, captures the root view and crops it to the poster. It then passes the crop to the
 * view model and shows a toast with the result, or a settings dialog if permission is denied.
 */
package sg.bigo.fire.photowall.share

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import app.share.ShareUtil
import app.binding3.CollegeCardBinding
import app.binding3.PosterSaveBinding
import app.binding3.RankCardBinding
import app.log.LogFacade
import app.photowall.share.ShareInfo
import app.photowall4.PhotoWallUtil
import app.prefs.AppPref
import app.photowall.PhotoWallReport
import app.resources.ToastUtil
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import app.util7.ScreenUtils

import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.image.HelloImageView

class GenSharePosterActivity : WhiteStatusBarActivity() {
    /**
     * The picture fields below are overwritten by `handleIntent`; they keep these initial values
     * only when the activity's intent is null.
     */
    private var photoWallId = 0L
    private var ownerUid = 0L
    private var photoUrl = ""
    private var schoolName = ""
    private var academyName = ""
    private var sex: Short? = 0
    private var rank = 0L
    private var markNum = 0L
    private var likeNum = 0L
    /**
     * Starts true, but `handleIntent` stores false when the extra is missing, so true survives
     * only for a null intent.
     */
    private var isLike = true
    private var photoScore = ""

    private lateinit var binding: PosterSaveBinding
    /**
     * Set by whichever card binding runs in `initView`; the QR callback writes through a safe
     * call, so a bitmap arriving while this is null is dropped.
     */
    private var qrCodeImageView: HelloImageView? = null

    /**
     * Created on first access without synchronization; passing a null factory to
     * `ViewModelProviders.of` uses the default one.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null).get(GenSharePosterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PosterSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The order matters: `initView` needs `ownerUid` to choose a card, and `initData` needs
        // the QR view that the card binding assigns.
        handleIntent(intent)
        initView()
        initData()
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return

        // Each getter returns its default for an absent or null extra, so a null `ShareInfo` gives
        // zeros, empty strings and a false like flag.
        photoWallId = intent.getLongExtra("photo_id", 0)
        ownerUid = intent.getLongExtra("owner_uid", 0L)
        photoUrl = intent.getStringExtra("photo_url") ?: ""
        schoolName = intent.getStringExtra("school_name") ?: ""
        academyName = intent.getStringExtra("academy_name") ?: ""
        sex = intent.getShortExtra("sex", 0)
        rank = intent.getLongExtra("rank", 0L)
        markNum = intent.getLongExtra("mark_num", 0L)
        likeNum = intent.getLongExtra("like_num", 0L)
        isLike = intent.getBooleanExtra("is_like", false)
        photoScore = intent.getStringExtra("photo_score") ?: ""
    }

    private fun initView() {
        // Only one of the two card layouts is inflated and bound, depending on whether the stored
        // uid equals `ownerUid`.
        if (isUserSelf()) {
            initUserPosterBinding()
        } else {
            initOtherPosterBinding()
        }

        binding.run {
            tvClose.setOnClickListener {
                finish()
            }

            btnSave.setOnClickListener {
                // The save path runs first and the report follows unconditionally, even if
                // permission is denied or saving fails.
                checkPermissionAndSavePicture()

                // The reported action differs for the owner's own photo and someone else's
                if (isUserSelf()) {
                    PhotoWallReport().PhotoWallEvent(
                        18,
                        pictureId = photoWallId
                    ).report()
                } else {
                    PhotoWallReport().PhotoWallEvent(
                        7,
                        pictureId = photoWallId
                    ).report()
                }
            }
        }


    }

    private fun initData() {
        // 58 dp is converted to pixels and used as the QR bitmap size.
        val imageSize = ScreenUtils.dp2px(58.0f)
        viewModel.createqQRCode(photoWallId, ownerUid, imageSize) { bitmap ->
            qrCodeImageView?.setImageBitmap(bitmap)
        }
    }

    private fun initUserPosterBinding() {
        RankCardBinding.bind(binding.layoutUser.inflate())
            .apply {
                setPhoto(this.photo)
                setLike(this.ivLike, tvLikedNum)
                setScoreAndRank(tvScore, tvRank)
                this@GenSharePosterActivity.qrCodeImageView = this.qrcode

                // Without a rank, this overrides texts set just above and hides the score and like
                // views.
                if (!hasRank()) {
                    setUserNotRankStatus(
                        tvScore,
                        tvScoreText,
                        this.tvRank,
                        this.ivLike,
                        this.tvLikedNum,
                        this.tvLongPress
                    )
                }
            }
    }

    private fun initOtherPosterBinding() {
        CollegeCardBinding.bind(binding.layoutOther.inflate())
            .apply {
                setPhoto(photo)
                setLike(ivLike, tvLikedNum)
                setSchoolAndMark(tvSchool, tvMark)
                setLongPressText(tvLongPress)
                this@GenSharePosterActivity.qrCodeImageView = this.qrcode
            }
    }

    private fun setPhoto(view: HelloImageView?) {
        view?.run {
            setErrorImageResId(R.drawable.hf)
            setImageURL(photoUrl)
        }
    }

    private fun setLike(imageView: ImageView?, textView: TextView?) {
        imageView?.run {
            // The icon depends only on `isLike`; the count beside it is `likeNum` as a plain
            // number.
            val drawableId = if (isLike) R.drawable.sv else R.drawable.sw
            setImageResource(drawableId)
        }

        textView?.run{
            text = likeNum.toString()
        }
    }

    private fun setScoreAndRank(scoreView: TextView?, rankView: TextView?) {
        scoreView?.run {
            // Empty or unparseable scores display as 10.0, e.g. "abc" gives `formatScore(10.0)`.
            val score = photoScore.toDoubleOrNull() ?: 10.0
            text = PhotoWallUtil.formatScore(score)
        }

        rankView?.run {
            // The school name and rank fill the placeholders of one format string.
            text = ResourceUtils.getFormattedString(R.string.sy, schoolName, rank)
        }
    }

    private fun setSchoolAndMark(schoolView: TextView?, markView: TextView?) {
        schoolView?.run {
            text = PhotoWallUtil.formatSchoolAcademy(schoolName, academyName)
        }

        markView?.run {
            text = ResourceUtils.getFormattedString(R.string.se, markNum)
        }
    }

    private fun setLongPressText(longPressView: TextView?) {
        // Sex values 1 and 2 pick their own strings, and any other value, including 0 from a
        // missing extra, picks the third.
        val text = when (sex) {
            1.toShort() -> {
                ResourceUtils.getString(R.string.sf)
            }
            2.toShort() -> {
                ResourceUtils.getString(R.string.sp)
            }
            else -> {
                ResourceUtils.getString(R.string.t7)
            }
        }
        longPressView?.run {
            // The chosen text is itself a format argument of the outer string.
            this.text = ResourceUtils.getFormattedString(R.string.ss, text)
        }

    }

    private fun setUserNotRankStatus(
        scoreView: TextView?,
        scoreTextView: TextView?,
        rankView: TextView?,
        likeImageView: ImageView?,
        likeTextView: TextView?,
        longPressView: TextView?
    ) {
        rankView?.run{
            text = ResourceUtils.getString(R.string.su)
        }

        longPressView?.run{
            text = ResourceUtils.getString(R.string.sr)
        }

        scoreView?.run{
            visibility = View.GONE
        }

        scoreTextView?.run{
            visibility = View.GONE
        }

        likeImageView?.run{
            visibility = View.GONE
        }

        likeTextView?.run{
            visibility = View.GONE
        }

    }

    private fun savePicture() {
        // The whole root view is captured; a null result means capture failed and only the failure
        // toast is shown.
        val captureView: ConstraintLayout = binding.root
        val captureBitmap = ShareUtil.captureView(captureView)
        if (captureBitmap == null) {
            showToastSave(false)
            return
        }

        // Crop the captured screen down to the poster card
        val x = binding.posterContainer.x.toInt()
        val y = binding.posterContainer.y.toInt()
        val width = binding.posterContainer.width
        val height = binding.posterContainer.height
        // The crop keeps the poster's rectangle, e.g. x=20.7, y=100.2, width 300, height 500 crops
        // from pixel (20, 100), since positions are truncated by `toInt`.
        val bitmapCard = Bitmap.createBitmap(captureBitmap, x, y, width, height)

        viewModel.saveShareImage(bitmapCard) { isSuccess ->
            showToastSave(isSuccess)
            // Both bitmaps are recycled only inside the callback, after the result toast, so
            // neither may be used once the save reports back.
            captureBitmap.recycle()
            bitmapCard.recycle()
        }
    }

    private fun checkPermissionAndSavePicture() {
        // When already granted, the picture is saved directly; otherwise the request callback
        // saves on true and shows the settings dialog on anything else.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            savePicture()
        } else {
            PermissionUtils.newPermissionHelper(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request {
                    if (it == true) {
                        savePicture()
                    } else {
                        showStoragePermissionDenyDialog()
                    }
                }
        }
    }

    /**
     * A missing owner extra leaves `ownerUid` at 0, so this is true only if the stored uid is also
     * 0.
     */
    private fun isUserSelf() = AppPref.getInstance().uid == ownerUid

    private fun hasRank(): Boolean {
        // Elvis binds tighter than `!=`, so an unparseable score counts as 0.0; rank 5 with score
        // "" gives false, rank 5 with "8.5" gives true.
        return rank != 0L && (photoScore.toDoubleOrNull() ?: 0.0 != 0.0)
    }

    private fun showToastSave(isSuccess: Boolean) {
        val text: String = if (isSuccess) {
            ResourceUtils.getString(R.string.t2)
        } else {
            ResourceUtils.getString(R.string.t0)
        }

        // The same helper reports both outcomes and only the string differs.
        ToastUtil.showToastWithDuration(text)
    }

    private fun showStoragePermissionDenyDialog() {
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.cz))
            setMessage(ResourceUtils.getString(R.string.c7))
            setPositiveText(ResourceUtils.getString(R.string.ce))
            setNegativeText(ResourceUtils.getString(R.string.c_))
            setOnPositive {
                // The positive button opens this app's system details screen, where storage
                // permission can be granted.
                startAppSettingActivity(this@GenSharePosterActivity, packageName)
            }
        }.build().show(supportFragmentManager)
    }

    private fun startAppSettingActivity(context: Context?, pkgName: String) {
        // No settings screen is opened without a context or with an empty package name.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return
        }

        Intent().run {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse("package:$pkgName")
            context.startActivity(this)
        }

        return
    }

    companion object {
        private const val TAG = "GenSharePosterActivity"
        /**
         * Exposes the private constant as the log tag used by `start`.
         */
        val tag: String get() = TAG

        fun start(context: Context, shareInfo: ShareInfo?) {
            // `shareInfo` may be null; every extra is then put as null, and `handleIntent` falls
            // back to its defaults.
            LogFacade.info(tag, "startActivity: shareInfo = $shareInfo")
            Intent(context, GenSharePosterActivity::class.java).run {
                putExtra("photo_id", shareInfo?.photoId)
                putExtra("owner_uid", shareInfo?.ownerUid)
                putExtra("photo_url", shareInfo?.photoUrl)
                putExtra("school_name", shareInfo?.schoolName)
                putExtra("academy_name", shareInfo?.academyName)
                putExtra("sex", shareInfo?.sex)
                putExtra("rank", shareInfo?.rank)
                putExtra("mark_num", shareInfo?.markNum)
                putExtra("like_num", shareInfo?.likeNum)
                putExtra("is_like", shareInfo?.isLike)
                putExtra("photo_score", shareInfo?.score)

                context.startActivity(this)
            }
        }
    }
}
