/*
 * Wraps an inflated layout whose root is a CardView and exposes that root plus the btnAddInfo
 * TextView as addInfoButton. inflate builds the view tree and passes it to bind, which looks up
 * four child ids in a fixed order. bind returns a binding only after every lookup succeeds;
 * otherwise it throws a NullPointerException that names the first id it could not find.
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
import androidx.cardview.widget.CardView;


import sg.bigo.fire.R;

public final class AddInfoCardBinding implements ViewBinding {

    @NonNull
    public final CardView rootView;

    @NonNull
    public final TextView addInfoButton;

    public AddInfoCardBinding(
        @NonNull CardView rootView,
        @NonNull TextView btnAddInfo,
        @NonNull ImageView endBg,
        @NonNull TextView tips,
        @NonNull TextView title
    ) {

        this.rootView = rootView;
        this.addInfoButton = btnAddInfo;
    }

    @Override
    @NonNull
    public CardView getRoot() {

        return rootView;
    }

    @NonNull
    public static AddInfoCardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {

        // The view is inflated with attachToParent false so the parent still supplies layout
        // params but does not attach it. It is added afterwards, which means parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.e1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddInfoCardBinding bind(@NonNull View rootView) {

        // id always holds the lookup in progress, so when a null result breaks out of the labelled
        // block, the message below names exactly that view.
        int id;
        missingId:
        {
            id = R.id.btnAddInfo;
            TextView btnAddInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnAddInfo == null) {
                break missingId;
            }

            id = R.id.endBg;
            ImageView endBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (endBg == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a CardView; any other root type throws
            // ClassCastException here, after all children were found.
            return new AddInfoCardBinding((CardView) rootView, btnAddInfo, endBg,
                tips, title
            );
        }
        // Only a break reaches this line. getResourceName turns the int id into its readable
        // resource name, so a missing tips view is reported by name rather than as a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
