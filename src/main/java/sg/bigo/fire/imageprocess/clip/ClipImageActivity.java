/*
 * Full-screen activity that decodes an image from a path given in the intent and shows it in a
 * ClipImageView for cropping. It then returns the crop to the caller. Save either puts the cropped
 * bitmap directly into the result intent or writes it through BitmapViewModel to an output uri. In
 * the second case the activity finishes once the view model reports success or failure. Discard
 * cancels, and decode or clip failures finish with the two custom result codes.
 */
package sg.bigo.fire.imageprocess.clip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;

import app.bitmap.BitmapUtils;

import app.util7.ScreenUtils;

import app.log.LogFacade;

import sg.bigo.core.base.IBaseDialog;
import sg.bigo.core.base.ProgressDialogBuilder;
import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseActivity;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "clip_image";

    private static final int IMAGE_MAX_SIZE = 1024;

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_OUTPUT_IMAGE_PATH = "output_image_path";
    public static final String EXTRA_HIGH_QUALITY = "extra_high_quality";

    /**
     * ACTION_INLINE_DATA, RETURN_DATA and RETURN_DATA_AS_BITMAP are the extras and action of the
     * inline-bitmap return path chosen in onClick.
     */
    public static final String ACTION_INLINE_DATA = "inline-data";
    public static final String RETURN_DATA = "return-data";
    public static final String RETURN_DATA_AS_BITMAP = "data";

    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";

    /**
     * Custom result codes: 512 when the source cannot be decoded, 513 when clipping yields no
     * bitmap.
     */
    public static final int SELECT_IMAGE_FILE_CORRUPT = 512;
    public static final int CLIP_IMAGE_FAILED = 513;

    private ClipImageView mClipIv;
    private String mImagePath = null;
    private boolean mHightQuality = false;
    private Bitmap mBitmap = null;
    private Uri mSaveUri = null;
    private String mOutputImagePath = "";

    private IBaseDialog mProgressDialog;

    private BitmapViewModel mBitmapViewModel;

    private boolean mHasAlpha = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clip_image);
        mBitmapViewModel = ViewModelProviders.of(this).get(BitmapViewModel.class);
        mClipIv = (ClipImageView) findViewById(R.id.clip_image_view);
        // Missing padding and ratio extras both default to 0.
        mClipIv.setHorizontalPadding(getIntent().getIntExtra("horizontal_padding", 0));
        mClipIv.setWidthHeightRatio(getIntent().getDoubleExtra("width_height_ratio", 0));
        
        View discardBtn = findViewById(R.id.clip_image_discard);
        discardBtn.setOnClickListener(this);

        View okBtn = findViewById(R.id.clip_image_save);
        okBtn.setOnClickListener(this);

        mImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        mHightQuality = getIntent().getBooleanExtra(EXTRA_HIGH_QUALITY, false);
        mOutputImagePath = getIntent().getStringExtra(EXTRA_OUTPUT_IMAGE_PATH);
        // With no output path given, the clip is saved over the source image path.
        if (TextUtils.isEmpty(mOutputImagePath)) {
            mOutputImagePath = mImagePath;
        }

        mSaveUri = BitmapUtils.toUri(mOutputImagePath);


        mBitmap = BitmapUtils.decodeBitmap(mImagePath);
        // Returns right after finishing so a null bitmap is never set on the view.
        if (mBitmap == null) {
            LogFacade.info(TAG, "finish!!!");
            setResult(SELECT_IMAGE_FILE_CORRUPT);
            finish();
            return;
        }

        if (mBitmap.hasAlpha()) {
            mHasAlpha = true;
        }

        mClipIv.setImageBitmap(mBitmap);
    }

    /**
     * Dismisses any earlier dialog before building a new one, so only one is shown. Cancelling it
     * ends the activity as cancelled, even while a save is still running.
     */
    private IBaseDialog getProgressDialog(int resId) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ProgressDialogBuilder builder = new ProgressDialogBuilder(this);
        builder.setProgressTextRes(resId);
        mProgressDialog = builder.build();

        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(dialog -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        return mProgressDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String getImagePath() {
        return mImagePath;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.clip_image_save) {
            Bitmap bitmap = null;
            // High quality clips again from the original file rather than from the scaled bitmap
            // on screen.
            if (!mHightQuality) {
                bitmap = mClipIv.getClippedBitmap();
            } else {
                bitmap = mClipIv.clipOriginalImage(mImagePath);
            }

            if (bitmap == null) {
                LogFacade.info(TAG, "clipImage failed, clippedBitmap is null");
                setResult(CLIP_IMAGE_FAILED);
                finish();
                return;
            }

            boolean returnData = false;
            Bundle myExtras = getIntent().getExtras();
            if (myExtras != null) {
                // Inline return is chosen if the caller put any parcelable under "data" or set
                // "return-data" to true.
                returnData = myExtras.getParcelable(RETURN_DATA_AS_BITMAP) != null;
                if (!returnData) returnData = myExtras.getBoolean(RETURN_DATA);
            }
            if (returnData) {
                Bundle newExtras = new Bundle();
                newExtras.putParcelable(RETURN_DATA_AS_BITMAP, bitmap);
                setResult(RESULT_OK, new Intent().setAction(ACTION_INLINE_DATA).putExtras(newExtras));

                finish();
            } else {
                // The observer is registered before saveBitmap starts, so the save outcome reaches
                // it. True returns an intent whose action is the uri string, with the output path
                // and current rotation; false cancels.
                mBitmapViewModel.getSaveResultView().observe(ClipImageActivity.this, bool -> {
                    if (bool) {
                        Intent intent = new Intent(mSaveUri.toString());
                        intent.putExtra(EXTRA_IMAGE_PATH, mOutputImagePath);
                        intent.putExtra(ORIENTATION_IN_DEGREES, ScreenUtils.getRotationDegrees());

                        LogFacade.info(TAG, "mSaveUri.toString()=" + mSaveUri.toString() + " mOutputImagePath=" + mOutputImagePath);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                });

                getProgressDialog(R.string.ke).show(getSupportFragmentManager());
                mBitmapViewModel.saveBitmap(bitmap, mSaveUri);
            }

            setResult(RESULT_OK);
        } else if (id == R.id.clip_image_discard) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
