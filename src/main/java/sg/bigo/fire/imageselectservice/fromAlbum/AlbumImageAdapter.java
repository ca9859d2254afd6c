/*
 * Backs a grid of local album media: each cell shows a thumbnail decoded at a third of the screen
 * width, a GIF badge, and a check mark whose state mirrors membership of selectedImages, matched
 * by path. Taps either open a preview through ImageSelectChangedListener.onImageClick or go
 * through toggleSelection. toggleSelection enforces the maxSelectNum cap and a GIF size rule,
 * edits selectedImages in place, repaints the cell and reports the list through onSelectChanged.
 * Callers feed data through setImages and setSelectedImages, each of which redraws the grid.
 */
package sg.bigo.fire.imageselectservice.fromAlbum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.log.LogFacade;
import app.resources.ToastUtil;
import app.util7.ViewUtils;

import sg.bigo.fire.R;
import sg.bigo.fire.media.LocalMedia;
import sg.bigo.fire.ui.SquareNetworkImageView;

public class AlbumImageAdapter extends BaseAdapter {
    public Context context;
    /**
     * Compared against "source_moment" in toggleSelection to decide whether the large-GIF limit
     * applies.
     */
    public String fromSource;
    /**
     * Upper bound on the size of selectedImages; with a value of 9, tapping a tenth unchecked
     * image shows a toast and changes nothing.
     */
    public int maxSelectNum;
    public ImageSelectChangedListener imageSelectChangedListener;
    /**
     * Selection state shared with the listener: toggleSelection mutates this same list object and
     * passes it to onSelectChanged, so anyone holding the reference sees every change.
     */
    public List<LocalMedia> selectedImages;
    public List<LocalMedia> images;
    public boolean showCamera = true;
    /**
     * When true, a tap on the cell body opens a preview if a listener is set, and only the check
     * icon toggles selection. When false, the cell body toggles selection and getView gives the
     * check icon no listener.
     */
    public boolean enablePreview = true;

    public AlbumImageAdapter(Context context, String fromSource, int maxSelectNum, boolean showCamera, boolean enablePreview) {
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();
        this.context = context;
        this.fromSource = fromSource;
        this.maxSelectNum = maxSelectNum;
        this.showCamera = showCamera;
        this.enablePreview = enablePreview;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 获取imageView对象
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dy, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.thumbnail = (SquareNetworkImageView)convertView.findViewById(R.id.picture);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.picture_check);
            holder.gifTag = (TextView)convertView.findViewById(R.id.gif_tag);
            holder.contentView = convertView.findViewById(R.id.picture_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LocalMedia image = images.get(position);
        // Final copies so the click listeners below capture the item and holder bound in this
        // call.
        final ViewHolder contentHolder = holder;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();
        // Each cell is sized to one third of the screen width, e.g. a width of 1080 px gives 360 x
        // 360. The same size is passed as resize options so Fresco decodes no larger than the
        // cell.
        layoutParams.width = dm.widthPixels / 3;
        layoutParams.height = dm.widthPixels / 3;
        Uri uri = Uri.parse(image.getUri());
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height));
        ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
        // Forcing a static decode of the preview frame keeps GIFs still in the grid; the GIF badge
        // below marks them instead.
        decodeOptionsBuilder.setForceStaticImage(true);
        decodeOptionsBuilder.setDecodePreviewFrame(true);
        builder.setImageDecodeOptions(decodeOptionsBuilder.build());
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it when the view is recycled instead of
        // starting over for each bind.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.thumbnail.getController())
                .setImageRequest(request).build();
        holder.thumbnail.setController(controller);

        // GIF 标记
        if (TextUtils.equals(image.mimeType, "image/gif")) {
            ViewUtils.setVisibilityIfChanged(holder.gifTag, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(holder.gifTag, View.GONE);
        }

        LogFacade.debug("ImageListAdapter", "ImagePath=" + image.getPath());
    
        // 勾选
        updateCheckState(holder, isImageSelected(image));
        if(enablePreview){
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(contentHolder, image);
                }
            });
        }
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid has no camera cell, so the position is the index into images.
                if(enablePreview && imageSelectChangedListener != null ){
                    imageSelectChangedListener.onImageClick(image, position);
                }else{
                    toggleSelection(contentHolder, image);
                }
            }
        });
        return convertView;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * The given list is kept by reference, and later toggles mutate it directly; the listener is
     * told of the new selection at once.
     */
    public void setSelectedImages(List<LocalMedia> selectedImages){
        this.selectedImages = selectedImages;
        notifyDataSetChanged();
        if (imageSelectChangedListener != null) {
            imageSelectChangedListener.onSelectChanged(this.selectedImages);
        }
    }

    public final void toggleSelection(ViewHolder contentHolder, LocalMedia image){
        // The check icon's selected flag, set by updateCheckState, stands for the current state of
        // this item.
        boolean isChecked = contentHolder.checkBox.isSelected();
        // The cap only blocks adding; unchecking is always allowed, even when the list is full.
        if (selectedImages.size() >= maxSelectNum && !isChecked) {
            ToastUtil.showToastWithDuration(context.getString(R.string.oi, String.valueOf(maxSelectNum)), 0);
            return;
        }

        // 3 * 1024 * 1024 = 3145728 bytes: adding a GIF of that size or more is refused, but only
        // when fromSource is "source_moment".
        if (TextUtils.equals(image.mimeType, "image/gif") && image.fileSize >= 3 * 1024 * 1024
                && TextUtils.equals(fromSource, "source_moment")
                && !isChecked) {
            ToastUtil.showToastWithDuration(context.getString(R.string.oh), 0);
            return;
        }

        if (isChecked) {
            // Removal matches by path rather than by identity. The break right after remove is
            // required, because continuing a for-each over a list just modified throws
            // ConcurrentModificationException.
            for (LocalMedia media : selectedImages){
                if (media.getPath().equals(image.getPath())) {
                    selectedImages.remove(media);
                    break;
                }
            }
        } else {
            selectedImages.add(image);
        }

        // 通知点击项发生了改变
        updateCheckState(contentHolder, !isChecked);
        if (imageSelectChangedListener != null) {
            imageSelectChangedListener.onSelectChanged(selectedImages);
        }
    }


    public List<LocalMedia> getSelectedImages() {
        return selectedImages;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    /**
     * Linear scan by path, run on every bind; a different LocalMedia instance with an equal path
     * counts as selected.
     */
    public boolean isImageSelected(LocalMedia image) {
        for (LocalMedia media : selectedImages){
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets both the check icon and a SRC_ATOP tint over the thumbnail, so checked and unchecked
     * cells differ by overlay color. The icon's selected flag also serves as the state that
     * toggleSelection reads.
     */
    public void updateCheckState(ViewHolder contentHolder, boolean checked) {
        contentHolder.checkBox.setSelected(checked);
        if(checked){
            contentHolder.thumbnail.setColorFilter(context.getResources().getColor(R.color.dm), PorterDuff.Mode.SRC_ATOP);
        }else{
            contentHolder.thumbnail.setColorFilter(context.getResources().getColor(R.color.dl), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setImageSelectChangedListener(ImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
    }

    /**
     * 图片选择改变监听器
     */
    public interface ImageSelectChangedListener {
        void onSelectChanged(List<LocalMedia> selectImages);

        void onImageClick(LocalMedia image, int position);
    }

    /**
     * Cached child views of one cell, stored as the cell's tag so getView can skip findViewById on
     * reuse.
     */
    public static class ViewHolder {
        public SquareNetworkImageView thumbnail;
        public ImageView checkBox;
        public TextView gifTag;
        public View contentView;
    }
}
