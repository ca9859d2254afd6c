package ui.flutter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.fire.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
     * View binding for the layout holding the flutter container.
     * It implements {@link ViewBinding} to provide direct access to the root view.
     */
public final class FlutterLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public FlutterLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout flutter) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the corresponding layout to a view binding.
     *
     * @param inflater The LayoutInflater instance of the application's {@link
     *    android.content.Context}.
     */
    @NonNull
    public static FlutterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must add the returned root itself.
        return inflateAttached(inflater, null, false);
    }

    /**
     * Inflates the corresponding layout to a view binding. The returned binding is also attached
     * to the given parent view.
     *
     * @param inflater The LayoutInflater instance of the application's {@link
     *    android.content.Context}.
     * @param parent The parent to which the inflated view and binding objects are attached to.
     * @param attachToParent Whether to attach the inflated hierarchy to the parent view.
     */
    @NonNull
    public static FlutterLayoutBinding inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false and added by hand, so the returned root is the inflated view
        // rather than the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.eh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the individual child views of the root into the binding.
     *
     * @param rootView The root view of the inflated hierarchy. This view is used to find the
     *    individual child views and bind the {@link #rootView} object.
     */
    @NonNull
    public static FlutterLayoutBinding bind(@NonNull View rootView) {
        
        String missingId;
        int flutterId = R.id.flutter;
        // The child with id flutter is required; if absent, a NullPointerException names its
        // resource.
        LinearLayout flutter = ViewBindings.findChildViewById(rootView, flutterId);
        if (flutter == null) {
            missingId = rootView.getResources().getResourceName(flutterId);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }
        // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
        return new FlutterLayoutBinding((FrameLayout) rootView, flutter);
    }
}
