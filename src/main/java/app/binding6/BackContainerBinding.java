/*
 * Binds the layout R.layout.aw, whose FrameLayout root must contain an ImageView with id back, a
 * FrameLayout with id container and a NetworkActionBar with id netWorkActionBar. Both inflate
 * overloads end in bind, which requires all three children but keeps only the root and back. The
 * constructor takes the other two and drops them, so later code reaches them only through the root
 * view.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.component.networkbar.NetworkActionBar;

/**
 * View binding for the layout {@code R.layout.aw}.
 */
public final class BackContainerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView back;

    public BackContainerBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView back,
            @NonNull FrameLayout container,
            @NonNull NetworkActionBar netWorkActionBar
    ) {
        this.rootView = rootView;
        this.back = back;
        // ignore container & netWorkActionBar
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BackContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BackContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and then added by hand, so it runs through the
        // same bind path either way; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.aw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BackContainerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still set to the id it
        // tried, so the code after the block can name that resource in the exception.
        missingId:
        {
            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) break missingId;

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) break missingId;

            id = R.id.netWorkActionBar;
            NetworkActionBar netWorkActionBar = ViewBindings.findChildViewById(rootView, id);
            if (netWorkActionBar == null) break missingId;

            // The cast requires the root itself to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new BackContainerBinding((FrameLayout) rootView, back, container, netWorkActionBar);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
