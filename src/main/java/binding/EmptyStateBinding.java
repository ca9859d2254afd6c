/*
 * Binds a ConstraintLayout-rooted layout that contains two TextViews and an ImageView, and exposes
 * the actionTv view as actionText. inflate builds the tree and passes it to bind, which requires
 * all three ids in order. If one is missing, bind throws a NullPointerException naming the first
 * absent id.
 */
package binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import sg.bigo.fire.R;

public final class EmptyStateBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Same view as the layout id actionTv; the field name differs from that id.
     */
    @NonNull
    public final TextView actionText;

    public EmptyStateBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView actionTv,
        @NonNull TextView emptyTv,
        @NonNull ImageView iconEmptyIv
    ) {

        this.rootView = rootView;
        this.actionText = actionTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {

        // The view is attached only by the addView below, which requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.e3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {

        // id holds the current lookup so a break leaves the missing view's id for the message.
        int id;
        missingId:
        {
            id = R.id.actionTv;
            TextView actionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (actionTv == null) {
                break missingId;
            }

            id = R.id.emptyTv;
            TextView emptyTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyTv == null) {
                break missingId;
            }

            // Checked last, so a missing icon is reported only when both text views were found.
            id = R.id.iconEmptyIv;
            ImageView iconEmptyIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconEmptyIv == null) {
                break missingId;
            }

            // The root cast assumes a ConstraintLayout root; another root type throws
            // ClassCastException.
            return new EmptyStateBinding((ConstraintLayout) rootView, actionTv, emptyTv,
                iconEmptyIv
            );
        }
        // Reached only through a break; getResourceName gives a readable id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
