/*
 * Lets the user pick images from the device's media store, grouped into folders, and returns their
 * file paths and content URIs to the caller. onCreate reads the selection limit from the intent,
 * binds views and listeners, then starts a background query whose rows are grouped by parent
 * directory name into mGroupMap. A SCAN_OK message hands that grouping back to the main thread,
 * which builds sorted folder entries plus an all-images entry and shows the first entry in the
 * grid. Tapping an image opens a preview screen with request code 68, and its result either
 * finishes the selection or restores the adapter's selection. Finishing always goes through
 * onResult, which sets RESULT_OK with two parallel string lists.
 */
package sg.bigo.fire.imageselectservice.fromAlbum;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.LogFacade;
import app.resources.ToastUtil;
import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.fire.R;
import sg.bigo.fire.component.WhiteStatusBarActivity;
import sg.bigo.fire.imageselectservice.fromAlbum.preview.ImagePreviewActivity;
import sg.bigo.fire.imageselectservice.view.FolderAdapter;
import sg.bigo.fire.imageselectservice.view.FolderLinearLayout;
import sg.bigo.fire.media.LocalMedia;
import sg.bigo.fire.media.LocalMediaFolder;

public class SelectImageFromAlbumActivity extends WhiteStatusBarActivity {
    private static final String TAG = "SelectImageFromAlbumActivity";

    /**
     * Message code the scan posts to mHandler once grouping is finished.
     */
    private static final int SCAN_OK = 1;

    /**
     * Intent extra key for the maximum number of selectable images; handleIntent falls back to
     * DEFAULT_NUM when the caller does not set it.
     */
    public static final String MAX_NUM = "max_num";
    /**
     * Result extra keys: SELECT_IMAGE carries the path list and SELECT_IMAGE_URI the matching
     * content-URI list, in the same order.
     */
    public static final String SELECT_IMAGE = "select_image";
    public static final String SELECT_IMAGE_URI = "select_image_uri";

    /**
     * Static list that startPreview clears and refills with the images to preview; being static,
     * it outlives this activity instance.
     */
    public static List<LocalMedia> mImageList = new ArrayList<>();

    private ImageView mBack;
    private FolderLinearLayout mFolderLinearLayout;
    private TextView mPreviewText;
    private TextView mDoneText;
    private GridView mGridView;
    private LinearLayout mFolderLayout;
    private ImageView mIvFolderIcon;
    private TextView mFolderName;
    private AlbumImageAdapter mImageListAdapter;

    /**
     * Maps a parent directory name to its images; written by the scan on the IO thread, then read
     * on the main thread after SCAN_OK.
     */
    private HashMap<String, List<LocalMedia>> mGroupMap = new HashMap<>();
    /**
     * Folder entries for the folder panel, built by subGroupOfImage; after sorting, index 0 is the
     * entry whose images fill the grid first.
     */
    private ArrayList<LocalMediaFolder> mImageFolders = new ArrayList<>();

    private int maxSelectNum = 1;
    public static final int DEFAULT_NUM = 1;
    /**
     * Never changed in this class, so an image tap always opens the preview instead of returning
     * that single image.
     */
    private boolean enablePreview = true;

    public String fromSource = "";

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread; this is how
     * scan results reach the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    subGroupOfImage(mGroupMap);
                    // Views are filled only when the first sorted entry holds images; if the scan
                    // found nothing the grid stays empty.
                    if (!mImageFolders.isEmpty() && mImageFolders.get(0).getImageNum() > 0) {
                        mFolderLinearLayout.setFolders(mImageFolders);
                        mImageListAdapter.setImages(mImageFolders.get(0).getImages());
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_from_album);
        handleIntent();
        initView();
        registerListener();
        // Scanning comes last because the SCAN_OK handler uses mFolderLinearLayout and
        // mImageListAdapter, which initView sets up.
        scanImages();
    }

    private void scanImages() {
        // Without mounted external storage the scan is skipped with a toast and the grid stays
        // empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToastResWithDuration(R.string.external_storage_unavailable, Toast.LENGTH_SHORT);
            return;
        }

        AppExecutors.get().execute(TaskType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = SelectImageFromAlbumActivity.this.getContentResolver();
                    String selection = getImageScanCondition();
                    String[] selectionArgs = getImageScanArgs();
                    // Rows come sorted by modification time ascending, but subGroupOfImage
                    // re-sorts every group newest first, so this order never reaches the grid.
                    Cursor mCursor = mContentResolver.query(mImageUri, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
                    if (mCursor == null) {
                        LogFacade.error(TAG, "ContentResolver can't get valid content cursor.");
                        return;
                    }
                    while (mCursor.moveToNext()) {
                        String path;
                        String mime;
                        long size;
                        long date;
                        Uri uri;
                        // A row whose columns cannot be read is logged and skipped rather than
                        // ending the whole scan.
                        try {
                            //get Image's path
                            path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            mime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                            size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            date = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                            int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // Appends the row id to the external images URI, so id 42 gives that
                            // URI ending in /42.
                            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogFacade.error(TAG, "scanImages error!" + e.getMessage());
                            continue;
                        }
                        if (path == null) continue;
                        File file = new File(path);
                        LocalMedia image = new LocalMedia(path, mime, size, date);
                        image.setUri(uri.toString());
                        // Groups by the parent directory's name only, so two directories with the
                        // same name at different paths share one group; a file with no parent goes
                        // under "/".
                        File folderFile = file.getParentFile();
                        String dirName = "/";
                        if (folderFile != null) {
                            dirName = folderFile.getName();
                        }
                        List<LocalMedia> sortedImages = mGroupMap.get(dirName);
                        if (sortedImages == null) {
                            sortedImages = new ArrayList<>();

                            sortedImages.add(image);
                            mGroupMap.put(dirName, sortedImages);
                        } else {
                            sortedImages.add(image);
                        }
                    }
                    mCursor.close();
                    // Posting SCAN_OK moves folder building to the main thread; it is sent even
                    // when no row was usable, and the handler then shows nothing.
                    mHandler.sendEmptyMessage(SCAN_OK);
                } catch (Exception e) {
                    LogFacade.errorWithThrowable(TAG, "scanImages exception", e);
                }
            }
        });
    }

    /**
     * Builds one MIME_TYPE=? clause per accepted type joined with or; the placeholder count must
     * match the array from getImageScanArgs, three normally and four with GIF.
     */
    private String getImageScanCondition() {
        String baseCondition = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        return isSupportScanningGif() ? baseCondition + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?" : baseCondition;
    }

    private String[] getImageScanArgs() {
        return isSupportScanningGif() ? new String[] {
            "image/jpeg", "image/png", "image/jpg", "image/gif"
        } : new String[] {
            "image/jpeg", "image/png", "image/jpg"
        };
    }

    /**
     * Returns false, so both the condition and its arguments cover only the three JPEG and PNG
     * types.
     */
    private boolean isSupportScanningGif() {
        return false; //暂时不支持选gif图
    }

    /**
     * Turns each non-empty group into a folder entry sorted newest first with its newest image as
     * cover, then adds an all-images entry combining every folder and sorts the entries by size.
     * Entries are appended to mImageFolders, which is not cleared here.
     */
    private void subGroupOfImage(HashMap<String, List<LocalMedia>> groupMap) {
        if (groupMap.size() == 0) {
            return;
        }

        for (Map.Entry<String, List<LocalMedia>> entry : groupMap.entrySet()) {
            String folderName = entry.getKey();
            List<LocalMedia> folderImages = entry.getValue();
            if (folderImages.isEmpty()) {
                continue;
            }
            LocalMediaFolder folder = new LocalMediaFolder();
            folder.setName(folderName);
            folder.setImageNum(folderImages.size());
            sortImage(folderImages);
            folder.setFirstImageUri(folderImages.get(0).getUri());
            folder.setImages(folderImages);
            mImageFolders.add(folder);
        }
        LocalMediaFolder allImageFolder = new LocalMediaFolder();
        List<LocalMedia> firstImages = new ArrayList<>();
        int nonEmptyFolderIndex = 0;
        // Empty groups are skipped above, so every entry has at least one image and this loop
        // collects the images of all of them.
        while (nonEmptyFolderIndex < mImageFolders.size() && mImageFolders.get(nonEmptyFolderIndex).getImageNum() > 0) {
            firstImages.addAll(mImageFolders.get(nonEmptyFolderIndex).getImages());
            nonEmptyFolderIndex++;
        }
        // Example: folders of 3 and 5 images give an all-images entry of 8, re-sorted newest first
        // across both folders.
        if (!firstImages.isEmpty()) {
            sortImage(firstImages);
            allImageFolder.setImages(firstImages);
            int imageNum = allImageFolder.getImages().size();
            allImageFolder.setImageNum(imageNum);
            allImageFolder.setFirstImageUri(firstImages.get(0).getUri());
            allImageFolder.setName(getString(R.string.all_images));
            mImageFolders.add(allImageFolder);
        }
        // Largest first, so with two or more folders the all-images entry, whose count is their
        // sum, sorts ahead of them; with one folder the counts tie and the stable sort keeps the
        // real folder first.
        sortFolder(mImageFolders);
    }

    private void sortFolder(List<LocalMediaFolder> imageFolders) {
        //根据图片的数量进行排序
        Collections.sort(imageFolders, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                // Entries without an image list compare as equal and keep their relative order.
                if (lhs.getImages() == null || rhs.getImages() == null) {
                    return 0;
                }
                int lSize = lhs.getImageNum();
                int rSize = rhs.getImageNum();
                return Integer.compare(rSize, lSize);
            }
        });
    }


    private void sortImage(List<LocalMedia> Images) {
        // 根据修改时间排序图片
        Collections.sort(Images, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia lhs, LocalMedia rhs) {
                // Arguments are reversed for descending order: times 200 and 100 put the 200 image
                // first.
                return Long.compare(rhs.getLastUpdateAt(), lhs.getLastUpdateAt());
            }
        });
    }

    private void handleIntent() {
        Intent intent = getIntent();
        maxSelectNum = intent.getIntExtra(MAX_NUM, DEFAULT_NUM);
        // fromSource becomes null when the caller sets no source extra, replacing the empty-string
        // default.
        fromSource = intent.getStringExtra("key_image_select_from_source");
        LogFacade.debug(TAG, "maxSelectNum=" + maxSelectNum + " fromSource = " + fromSource);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mFolderLinearLayout = (FolderLinearLayout) findViewById(R.id.folder_window);
        mPreviewText = (TextView) findViewById(R.id.preview_text);
        // The preview button starts hidden, though onSelectChanged still enables or disables it.
        mPreviewText.setVisibility(View.GONE);
        mDoneText = (TextView) findViewById(R.id.done_text);
        mGridView = (GridView) findViewById(R.id.image_list);

        mFolderLayout = (LinearLayout) findViewById(R.id.folder_layout);
        mIvFolderIcon = (ImageView) findViewById(R.id.iv_select_folder);
        mFolderName = (TextView) findViewById(R.id.folder_name);

        // The adapter receives the limit, so it must be created after handleIntent has read it.
        mImageListAdapter = new AlbumImageAdapter(this, fromSource, maxSelectNum, false, true);
        mGridView.setAdapter(mImageListAdapter);

        // Initial counter shows 0 of maxSelectNum, e.g. 0 and 9 for a limit of 9; onSelectChanged
        // rewrites it with the current count.
        mDoneText.setText(getString(R.string.select_done_count, String.valueOf(0), String.valueOf(maxSelectNum)));
    }

    public void registerListener() {
        // Back first closes an open folder panel and finishes the activity only when the panel is
        // hidden.
        mBack.setOnClickListener(v -> {
            if (mFolderLinearLayout.getVisibility() == View.VISIBLE) {
                hideFolderLayout();
            } else {
                finish();
            }
        });

        mFolderLayout.setOnClickListener(v -> {
            if (mFolderLinearLayout.getVisibility() == View.VISIBLE) {
                hideFolderLayout();
            } else {
                mFolderLinearLayout.setVisibility(View.VISIBLE);
                showFolderLayout();
            }
        });

        mImageListAdapter.setImageSelectChangedListener(new AlbumImageAdapter.ImageSelectChangedListener() {
            @Override
            public void onSelectChanged(List<LocalMedia> selectImages) {
                // Done and preview are enabled only while at least one image is selected.
                boolean enable = selectImages != null && selectImages.size() > 0;
                mDoneText.setEnabled(enable);
                mPreviewText.setEnabled(enable);
                mDoneText.setText(getString(R.string.select_done_count, String.valueOf(selectImages.size()), String.valueOf(maxSelectNum)));
            }

            @Override
            public void onImageClick(LocalMedia image, int position) {
                if (enablePreview) {
                    // Previews the whole folder currently in the grid, starting at the tapped
                    // position.
                    startPreview(mImageListAdapter.getImages(), position);
                } else {
                    onSelectDone(image.getPath(), image.getUri());
                }
            }
        });

        mDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the adapter's current selection, in the order the adapter keeps it.
                onSelectDone(mImageListAdapter.getSelectedImages());
            }
        });

        mFolderLinearLayout.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, List<LocalMedia> images) {
                hideFolderLayout();
                // Swaps the grid to the chosen folder's images and updates the folder label to
                // match.
                mImageListAdapter.setImages(images);
                mFolderName.setText(folderName);
            }
        });

        mPreviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only the selected images, starting at the first one.
                startPreview(mImageListAdapter.getSelectedImages(), 0);
            }
        });
    }

    /**
     * The panel stays visible while the hide animation runs and becomes GONE in onAnimationEnd, so
     * the list is seen sliding out.
     */
    public void hideFolderLayout() {
        Animation mHideAnim = AnimationUtils.loadAnimation(this, R.anim.folder_hide);
        mFolderLinearLayout.listView.startAnimation(mHideAnim);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFolderLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvFolderIcon.setImageResource(R.drawable.ic_folder_collapsed);
    }

    public void showFolderLayout() {
        // Visibility is set before starting the animation; otherwise the list would animate while
        // still hidden.
        mFolderLinearLayout.setVisibility(View.VISIBLE);
        Animation mHideAnim = AnimationUtils.loadAnimation(this, R.anim.folder_show);
        mFolderLinearLayout.listView.startAnimation(mHideAnim);

        mIvFolderIcon.setImageResource(R.drawable.ic_folder_expanded);
    }


    /**
     * Builds parallel path and URI lists so index i in both refers to the same image.
     */
    public void onSelectDone(List<LocalMedia> images) {
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<String> imageUris = new ArrayList<>();
        for (LocalMedia image : images) {
            imagePaths.add(image.getPath());
            imageUris.add(image.getUri());
        }
        onResult(imagePaths, imageUris);
    }

    public void onSelectDone(String path, String uri) {
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<String> imageUris = new ArrayList<>();
        imagePaths.add(path);
        imageUris.add(uri);
        onResult(imagePaths, imageUris);
    }

    public static final int SELECTED_OUTPUT = 0x90;

    /**
     * Copies the images to show into the static mImageList, passes the current selection, start
     * index, limit and source as extras, and starts the preview with request code 68.
     */
    public void startPreview(List<LocalMedia> previewImages, int position) {
        // 图片预览
        if (mImageList != null && !mImageList.isEmpty()) {
            mImageList.clear();
        } else {
            mImageList = new ArrayList<>();
        }
        mImageList.addAll(previewImages);
        if (!mImageList.isEmpty()) {
            LogFacade.debug(TAG, "mImageList.size=" + mImageList.size());
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("previewSelectList", (ArrayList<LocalMedia>) mImageListAdapter.getSelectedImages());
        intent.putExtra("position", position);
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("from_source", fromSource);
        startActivityForResult(intent, 68);
    }

    /**
     * Finishes the activity with RESULT_OK; the two lists go out under SELECT_IMAGE and
     * SELECT_IMAGE_URI.
     */
    public void onResult(ArrayList<String> imagePaths, ArrayList<String> imageUris) {
        Intent result = new Intent();
        result.putExtra(SELECT_IMAGE, imagePaths);
        result.putExtra(SELECT_IMAGE_URI, imageUris);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the preview started with request code 68 is handled; a
        // cancelled return keeps the current selection.
        if (resultCode == RESULT_OK && requestCode == 68) {
            if (data != null) {
                boolean isDone = data.getBooleanExtra("isDone", false);
                List<LocalMedia> images = (List<LocalMedia>) data.getSerializableExtra("outputList");
                // isDone means the user confirmed in the preview, so its outputList is returned
                // directly; otherwise that list replaces the adapter's selection so changes made
                // in the preview show in the grid.
                if (isDone) {
                    onSelectDone(images);
                } else {
                    mImageListAdapter.setSelectedImages(images);
                }
            }
        }
    }
}
