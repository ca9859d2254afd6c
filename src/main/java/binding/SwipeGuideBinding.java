/*
 * Binds a ConstraintLayout-rooted layout and exposes the guideClose TextView and the
 * swipeAnimation BigoSvgaView. inflate creates the tree and hands it to bind, which requires eight
 * child ids in a fixed order. If one is missing, bind throws a NullPointerException naming the
 * first absent id. socialCardTipsBg is the one lookup accepted as any View type.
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

public final class SwipeGuideBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView guideClose;

    @NonNull
    public final BigoSvgaView swipeAnimation;

    public SwipeGuideBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView guideClose,
        @NonNull View socialCardTipsBg,
        @NonNull BigoSvgaView swipeAnimation,
        @NonNull TextView swipeGuideText1,
        @NonNull TextView swipeGuideText2,
        @NonNull ImageView tipsImage,
        @NonNull Space tipsSpace,
        @NonNull TextView tipsTitle
    ) {

        this.rootView = rootView;
        this.guideClose = guideClose;
        this.swipeAnimation = swipeAnimation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static SwipeGuideBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {

        // The view is added to parent only afterwards, so attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.ic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwipeGuideBinding bind(@NonNull View rootView) {

        // id keeps the current lookup so the message after the block names the first missing view.
        int id;
        missingId:
        {
            id = R.id.guideClose;
            TextView guideClose = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (guideClose == null) {
                break missingId;
            }

            // There is no cast here, so socialCardTipsBg can be any View subclass; changing its
            // type in the layout does not break binding.
            id = R.id.socialCardTipsBg;
            View socialCardTipsBg = ViewBindings.findChildViewById(rootView, id);
            if (socialCardTipsBg == null) {
                break missingId;
            }

            id = R.id.swipeAnimation;
            // The cast fails with ClassCastException if the view with this id is not a
            // BigoSvgaView.
            BigoSvgaView swipeAnimation = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
            if (swipeAnimation == null) {
                break missingId;
            }

            id = R.id.swipeGuideText1;
            TextView swipeGuideText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (swipeGuideText1 == null) {
                break missingId;
            }

            id = R.id.swipeGuideText2;
            TextView swipeGuideText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (swipeGuideText2 == null) {
                break missingId;
            }

            id = R.id.tipsImage;
            ImageView tipsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tipsImage == null) {
                break missingId;
            }

            id = R.id.tipsSpace;
            // The Space is required too; removing it from the layout makes bind throw.
            Space tipsSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (tipsSpace == null) {
                break missingId;
            }

            // Last lookup, so a missing tipsTitle is reported only if all earlier views were
            // found.
            id = R.id.tipsTitle;
            TextView tipsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tipsTitle == null) {
                break missingId;
            }

            // Reached only after eight successful lookups; the root must be a ConstraintLayout for
            // this cast.
            return new SwipeGuideBinding((ConstraintLayout) rootView, guideClose,
                socialCardTipsBg, swipeAnimation, swipeGuideText1, swipeGuideText2, tipsImage,
                tipsSpace, tipsTitle
            );
        }
        // Only a break gets here; getResourceName turns id into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
