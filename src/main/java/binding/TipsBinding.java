/*
 * Binds a ConstraintLayout-rooted layout with one required TextView, id tips, and exposes it as
 * tipsView. If that view is absent, bind throws a NullPointerException naming the id.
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

public final class TipsBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Found under the layout id tips.
     */
    @NonNull
    public final TextView tipsView;

    public TipsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tips) {

        this.rootView = rootView;
        this.tipsView = tips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {

        return rootView;
    }

    @NonNull
    public static TipsBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent, boolean attachToParent) {

        // attachToParent true requires a non-null parent, because addView is called on it after
        // inflation.
        View root = inflater.inflate(R.layout.e5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TipsBinding bind(@NonNull View rootView) {

        // With one lookup, a failure always reports the tips id.
        int id;
        missingId:
        {
            id = R.id.tips;
            TextView tips = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            // The root cast assumes a ConstraintLayout root.
            return new TipsBinding((ConstraintLayout) rootView, tips);
        }
        // Only a break gets here; the message carries the id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
