/*
 * Binds a ConstraintLayout-rooted layout with a single required TextView, id onlineCount, and
 * exposes it as onlineCountView. inflate builds the tree and bind performs the one lookup. If that
 * view is absent, bind throws a NullPointerException naming the id.
 */
package binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import sg.bigo.fire.R;

public final class OnlineCountBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under the layout id onlineCount.
     */
    @NonNull
    public final TextView onlineCountView;

    public OnlineCountBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull TextView onlineCount
    ) {

        this.rootView = rootView;
        this.onlineCountView = onlineCount;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static OnlineCountBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {

        // parent must be non-null when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.e4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnlineCountBinding bind(@NonNull View rootView) {

        // There is only one lookup, so id can only be onlineCount when the failure path is
        // reached.
        int id;
        missingId:
        {
            id = R.id.onlineCount;
            TextView onlineCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (onlineCount == null) {
                break missingId;
            }

            // The root cast assumes a ConstraintLayout root.
            return new OnlineCountBinding((ConstraintLayout) rootView, onlineCount);
        }
        // Only a break gets here; the int id becomes its resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
