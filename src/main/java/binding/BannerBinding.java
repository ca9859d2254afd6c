/*
 * Binds a layout whose root is a ConstraintLayout and exposes that root twice, as rootView and
 * bannerRoot. It also exposes the publish TextView, the face ImageView and two BigoSvgaView views.
 * inflate creates the view tree and delegates to bind, which checks eight child ids in order and
 * throws a NullPointerException naming the first one missing.
 */
package binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.control.BigoSvgaView;


import sg.bigo.fire.R;

public final class BannerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same object as rootView: bind casts the root view itself rather than searching for a child
     * with this id.
     */
    @NonNull
    public final ConstraintLayout bannerRoot;

    @NonNull
    public final TextView btnPublish;

    @NonNull
    public final BigoSvgaView btnPublishSvga;

    @NonNull
    public final ImageView face;

    @NonNull
    public final BigoSvgaView faceSvga;

    public BannerBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout bannerRoot,
        @NonNull ImageView bg,
            @NonNull TextView btnPublish,
        @NonNull Space btnPublishSpace,
        @NonNull BigoSvgaView btnPublishSvga,
        @NonNull ImageView face,
        @NonNull Space faceSpace,
        @NonNull BigoSvgaView faceSvga,
        @NonNull ImageView text
    ) {

        this.rootView = rootView;
        this.bannerRoot = bannerRoot;
        this.btnPublish = btnPublish;
        this.btnPublishSvga = btnPublishSvga;
        this.face = face;
        this.faceSvga = faceSvga;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static BannerBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {

        // The parent supplies layout params during inflation, but the view is attached only
        // afterwards by addView. A null parent with attachToParent true throws on that call.
        View root = inflater.inflate(R.layout.e2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerBinding bind(@NonNull View rootView) {

        // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException instead of the missing-view error below.
        ConstraintLayout bannerRoot = (ConstraintLayout) rootView;
        // Records the id of the current lookup so the path after the block can report which view
        // was absent.
        int id;
        missingId:
        {
            // Lookups run in this fixed order. If both bg and face were absent, only bg would be
            // named, because the first null breaks out of the block.
            id = R.id.bg;
            ImageView bg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.btnPublish;
            TextView btnPublish = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnPublish == null) {
                break missingId;
            }

            id = R.id.btnPublishSpace;
            // Space views carry no content but are still required; a layout without
            // btnPublishSpace fails binding just like a missing visible view.
            Space btnPublishSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (btnPublishSpace == null) {
                break missingId;
            }

            id = R.id.btnPublishSvga;
            // The cast fails with ClassCastException if the view with this id is not a
            // BigoSvgaView; that failure is separate from the missing-view error.
            BigoSvgaView btnPublishSvga = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
            if (btnPublishSvga == null) {
                break missingId;
            }

            id = R.id.face;
            ImageView face = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (face == null) {
                break missingId;
            }

            id = R.id.faceSpace;
            Space faceSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (faceSpace == null) {
                break missingId;
            }

            id = R.id.faceSvga;
            BigoSvgaView faceSvga = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
            if (faceSvga == null) {
                break missingId;
            }

            id = R.id.text;
            ImageView text = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new BannerBinding((ConstraintLayout) rootView, bannerRoot, bg,
                btnPublish, btnPublishSpace, btnPublishSvga, face, faceSpace, faceSvga, text);
        }
        // Only a break gets here. getResourceName converts id into its package:type/name form for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
