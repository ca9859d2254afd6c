/*
 * Shows one list row per media folder, with a square thumbnail of the folder's first image, the
 * folder name and its image count, and reports a tap on a row to a listener with that folder's
 * name and images. setFolders swaps the backing list and refreshes the list. getView reuses rows
 * through a ViewHolder kept in the view's tag. It sizes each thumbnail to a quarter of the screen
 * width and loads it through Fresco at that size.
 */
package sg.bigo.fire.imageselectservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.fire.R;
import sg.bigo.fire.media.LocalMedia;
import sg.bigo.fire.media.LocalMediaFolder;
import sg.bigo.fire.ui.SquareNetworkImageView;

public class FolderAdapter extends BaseAdapter {
    public Context context;
    /**
     * Starts empty, so getCount returns 0 before setFolders is called.
     */
    public List<LocalMediaFolder> folders = new ArrayList<LocalMediaFolder>();
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }

    public FolderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy; the list must not be null, since
     * getCount calls size() on it.
     */
    public void setFolders(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a folder when the list changes.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final LocalMediaFolder folder = folders.get(position);
        ViewHolder holder = null;
        // Inflates a new row when nothing is recycled or the recycled view carries no holder tag;
        // otherwise reuses the cached child views.
        if (convertView == null || convertView.getTag() == null) {
            // The layout is inflated with no parent, so the root's XML layout params are dropped;
            // the list params set just below fill that gap.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.dw, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.folderItem = (LinearLayout) convertView
                    .findViewById(R.id.folder_item);
            holder.firstImage = (SquareNetworkImageView) convertView
                    .findViewById(R.id.first_image);
            holder.folderName = (TextView) convertView
                    .findViewById(R.id.folder_name);
            holder.imageNum = (TextView) convertView
                    .findViewById(R.id.image_num);
            ImageView isSelected = (ImageView) convertView
                    .findViewById(R.id.is_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mWidth = dm.widthPixels;
        // The cast requires the thumbnail's parent to be a LinearLayout. The side is a quarter of
        // the screen width with integer division, so 1080 px gives 270 x 270.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
        params.width = mWidth/4;
        params.height = mWidth/4;

        DraweeController controller = null;
        ImageRequest mImageRequest = null;
        Uri mOwnerUri = Uri.parse(folder.getFirstImageUri());
        ImageRequestBuilder mImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(mOwnerUri);
        // Decodes the image at the view's size instead of full resolution, which keeps memory per
        // row small.
        mImageRequestBuilder.setResizeOptions(new ResizeOptions(params.width, params.height));
        mImageRequest = mImageRequestBuilder.build();
        PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Handing over the recycled row's old controller lets Fresco reuse it rather than build a
        // fresh one.
        mDraweeControllerBuilder.setOldController(holder.firstImage.getController());
        mDraweeControllerBuilder.setImageRequest(mImageRequest);
        controller = mDraweeControllerBuilder.build();
        holder.firstImage.setController(controller);
        holder.folderName.setText(folder.getName());
        holder.imageNum.setText(context.getString(R.string.qs,folder.getImageNum()));


        // The listener is set again on each bind, so it captures this position's folder and not
        // the folder the recycled row showed before.
        holder.folderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set; otherwise the list is refreshed, then
                // the listener gets the folder's name and image list.
                if (listener != null) {
                    notifyDataSetChanged();
                    listener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and read back from the tag on reuse.
     */
    public static class ViewHolder {
        public SquareNetworkImageView firstImage;
        public TextView folderName;
        public TextView imageNum;
        public LinearLayout folderItem;
    }

    public void setOnItemClickListener(OnItemClickListener m) {
        listener = m;
    }

}
