/*
 * Previews one picture taken with the camera or picked from the album and returns either its
 * original path or the path of a compressed JPEG copy to the caller. onCreate resolves the path
 * from the extras or the data URI and queues delayRunnable on a single worker thread. The
 * runnable's first run decodes a screen-sized bitmap and posts message 255, which shows the
 * preview. Pressing "use" either posts message 15 directly (original) or queues the same runnable
 * again, which compresses and then posts 15. The handler then sets RESULT_OK with the path and
 * finishes. The worker and the UI thread share imagePath, bitmap and isJustRotate.
 */
package sg.bigo.fire.im.message.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import shared.base.app.image.BitmapUtils;
import shared.base.app.stat.PageStatistics;
import app.util7.ToastUtils;
import zt.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseActivity;
import sg.bigo.fire.utils.StorageManager;

public class ImTakePhotoSelectPicturePreviewActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = "PicturePreviewActivity";
    /**
     * Extra keys used both ways: EXTRA_FROM is read from the launching intent, EXTRA_ACTION goes
     * into the result, and EXTRA_IMAGE appears in both.
     */
    public static final String EXTRA_IMAGE = "path";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_FROM = "from";
    /**
     * Values written under EXTRA_ACTION: ACTION_BACK with RESULT_CANCELED, ACTION_USE with
     * RESULT_OK.
     */
    public static final int ACTION_BACK = 0;
    public static final int ACTION_USE = 1;
    /**
     * Values read from EXTRA_FROM. They choose whether the path comes from EXTRA_IMAGE or is
     * resolved from the intent's data URI.
     */
    public static final int FROM_ALBUM = 0;
    public static final int FROM_TAKE_PICTURE = 1;

    private ImageView mImageView;
    private Button mBtnUse;
    private CheckBox mCbxOrigin;
    private TextView mTextView;
    private ProgressBar mCompressBar;
    private RelativeLayout mReLayoutBack;
    private RelativeLayout mReLayoutOriginal;

    /**
     * Set in onCreate. If the user does not pick the original, the second worker pass replaces it
     * with the compressed file's path, so the result carries whichever path was last stored.
     */
    private String imagePath;
    private int from;

    /**
     * Flipped by the checkbox and by its surrounding row. It decides whether "use" skips
     * compression.
     */
    private boolean isUseOriginal = false;
    /**
     * Written on the worker thread and read on the UI thread only after message 255 arrives.
     */
    private Bitmap bitmap;
    /**
     * A single thread runs queued tasks in order. If "use" is tapped before the preview decode
     * ends, the second run still waits for the first.
     */
    private final ExecutorService workExecutor = Executors.newSingleThreadExecutor();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * message cases run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // 结束压缩，返回原始图片或者压缩图片
                        case 15:
                            mCompressBar.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            // Echoes the launching intent's data URI back so the caller can match
                            // the result to its request.
                            intent.setData(getIntent().getData());
                            intent.putExtra(EXTRA_IMAGE, imagePath);
                            intent.putExtra(EXTRA_ACTION, ACTION_USE);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 255:
                            mCompressBar.setVisibility(View.GONE);
                            // showImage displays the bitmap already decoded by the worker and does
                            // not use the path argument.
                            showImage(imagePath);
                            break;
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by);

        // With no EXTRA_FROM the default is -1, which matches neither branch. imagePath stays
        // null, and the activity shows a toast and finishes.
        from = getIntent().getIntExtra(EXTRA_FROM, -1);
        if (from == FROM_TAKE_PICTURE) {
            imagePath = getIntent().getStringExtra(EXTRA_IMAGE);
        } else if (from == FROM_ALBUM) {
            imagePath = getPathFromUri(getIntent().getData());
        }

        // Must come after imagePath is resolved, because initViews hides the use button when it is
        // null.
        initViews();
        if (imagePath != null) {
            mCompressBar.setVisibility(View.VISIBLE);
            // This first run of delayRunnable only decodes the preview, because isJustRotate is
            // still true.
            workExecutor.execute(delayRunnable);
        } else {
            ToastUtils.show(R.string.h4, 1);
            // Finishes without calling setResult, so the caller receives the default canceled
            // result.
            finish();
        }
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.image);
        mBtnUse = (Button) findViewById(R.id.btn_use);

        mCbxOrigin = (CheckBox) findViewById(R.id.preview_cb);
        mCbxOrigin.setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.original_tv);
        mTextView.setText(R.string.i5);

        mReLayoutBack = (RelativeLayout) findViewById(R.id.prev_back);
        mReLayoutBack.setOnClickListener(this);

        mReLayoutOriginal = (RelativeLayout) findViewById(R.id.preview_relayout_original);
        mReLayoutOriginal.setOnClickListener(this);

        mCompressBar = (ProgressBar) findViewById(R.id.compress_progressbar);

        mBtnUse.setOnClickListener(this);
        if (imagePath == null) {
            mBtnUse.setVisibility(View.GONE);
        }
    }

    private void showImage(String filepath) {
        // A null bitmap means the decode failed; the user gets a toast and the screen closes.
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            ToastUtils.show(R.string.gi, 1);
            finish();
        }
    }

    /**
     * True until the first run of delayRunnable ends. It makes one shared runnable decode on its
     * first run and compress on any later run. It is only touched on the worker thread.
     */
    private boolean isJustRotate = true;

    private Runnable delayRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // First run only decodes the preview bitmap
                    if (isJustRotate) {
                        Resources resources = getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        // The decode target is the screen size in pixels, for example 1080 by
                        // 1920.
                        int w = dm.widthPixels, h = dm.heightPixels;
                        bitmap = BitmapUtils.decodeScaled(imagePath, w, h);
                        Message msg = new Message();
                        msg.what = 255;
                        uiHandler.sendMessage(msg);
                        isJustRotate = false;
                        return;
                    }
                    // 如果不是原始图片：开始对原始图片进行压缩
                    if (!isUseOriginal) {
                        imagePath = compressImage();
                    }
                    Message msg = new Message();
                    msg.what = 15;
                    uiHandler.sendMessage(msg);
                }
            };

    /**
     * 压缩图片
     *
     * @return 压缩后的文件地址
     */
    private String compressImage() {
        // Writes into a freshly named .jpg in the app's image storage directory. If compression
        // fails it returns the source path, so the caller always gets a path to send.
        File imageDir = StorageManager.getStorageDir(this, "image");
        String compressImageFileName = StorageManager.newFileName(".jpg");
        File compressImageFile = new File(imageDir, compressImageFileName);
        boolean result = BitmapUtils.compress(imagePath, compressImageFile);
        return result ? compressImageFile.getAbsolutePath() : imagePath;
    }

    /**
     * Returns null or empty input unchanged and only percent-decodes when a '%' is present, for
     * example "a%20b.jpg" becomes "a b.jpg".
     */
    public static String decodeUri(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        if (s.indexOf('%') != -1) {
            s = Uri.decode(s);
        }
        return s;
    }

    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        File file = new File(uri.getPath());
        if (file.isFile()) {
            return file.getPath();
        }

        if (uri.toString().indexOf("file://") == 0) {
            return decodeUri(uri.toString().substring(7));
        }

        String filepath = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filepath = decodeUri(cursor.getString(0));
                    cursor.close();
                    return filepath;
                }
            }
        } catch (Exception e) {
            // A query failure is only logged, and the method falls through to return null.
            Logger.error(TAG, "getPathFromUri query cursor error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filepath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prev_back) {
            // 点击返回按钮，清理图片缓存，并回到上页
            tryToDeleteFile();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, ACTION_BACK);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (v.getId() == R.id.preview_cb) {
            // 点击原始图片的checkbox的时候，处理点击逻辑
            isUseOriginal = !isUseOriginal;
        } else if (v.getId() == R.id.preview_relayout_original) {
            // 点击原始图片的checkbox的时候，处理点击逻辑
            isUseOriginal = !isUseOriginal;
            // A click on the row does not touch the checkbox, so its check state is synced to the
            // flag by hand.
            mCbxOrigin.setChecked(isUseOriginal);
        } else if (v.getId() == R.id.btn_use) {
            // 点击发送之后，显示进度条，开始压缩图片
            if (isUseOriginal) {
                Message msg = new Message();
                msg.what = 15;
                uiHandler.sendMessage(msg);
            } else {
                mCompressBar.setVisibility(View.VISIBLE);
                workExecutor.execute(delayRunnable);
            }
        }
    }

    /**
     * Deletes the file only for camera captures, since album pictures belong to the gallery. It
     * uses the current imagePath.
     */
    private void tryToDeleteFile() {
        if (from == FROM_TAKE_PICTURE) {
            File sourceFile = new File(imagePath);
            int storageType = StorageManager.storageType;
            if (sourceFile.exists() && sourceFile.isFile()) {
                sourceFile.delete();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key cleans up the same way as the back row, then falls through to the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryToDeleteFile();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistics.getInstance().reportPage("T3_Undefined");
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new tasks from being accepted, but a task already queued still runs.
        workExecutor.shutdown();
        super.onDestroy();
    }
}
