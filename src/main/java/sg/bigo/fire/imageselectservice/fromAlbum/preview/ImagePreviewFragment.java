/*
 * Shows one image full screen in a zoomable view. getInstance puts the image uri into the fragment
 * arguments, and onCreateView reads it back and loads it through Fresco with animations playing
 * automatically. A confirmed single tap asks the hosting ImagePreviewActivity to show or hide its
 * bars.
 */
package sg.bigo.fire.imageselectservice.fromAlbum.preview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gesture.TapListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.fresco.zoomable.ZoomableDraweeView;

@Deprecated
public class ImagePreviewFragment extends Fragment {

    private static final String TAG = "ImagePreviewFragment";
    public static final String URI = "uri";

    /**
     * Create the fragment through this method, since onCreateView reads the uri from the arguments
     * and fails if none were set.
     */
    public static ImagePreviewFragment getInstance(String uri) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(URI, uri);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.bz, container, false);
        ZoomableDraweeView imageView  = (ZoomableDraweeView) contentView.findViewById(R.id.preview_image);
        imageView.setAllowTouchInterceptionWhileZoomed(true);
        imageView.setIsLongpressEnabled(true);

        imageView.setTapListener(new TapListener(imageView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Activity activity = getActivity();
                if (activity != null) {
                    // The cast assumes the host is ImagePreviewActivity; any other host throws
                    // ClassCastException on tap. When the fragment is detached, the activity is
                    // null and the tap only reaches the base listener.
                    ImagePreviewActivity mPreActivity = (ImagePreviewActivity) activity;
                    mPreActivity.switchBarVisibility();
                }
                return super.onSingleTapConfirmed(event);
            }
        });

        String uri = getArguments().getString(URI);
        // A null or empty uri leaves the view without a controller, so nothing is shown.
        if (!TextUtils.isEmpty(uri)) {
            Uri imageUri = Uri.parse(uri);
            // Unlike the album grid, decoding is not forced static here, so a GIF plays once it
            // has loaded.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(imageUri))
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(draweeController);
        }


        return contentView;
    }
}
