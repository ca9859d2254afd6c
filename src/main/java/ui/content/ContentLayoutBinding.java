package ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

import androidx.viewbinding.ViewBinding;

/**
     * View binding for the layout holding the content container.
     * It implements {@link ViewBinding} to provide direct access to the root view.
     */
public final class ContentLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ContentLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flContent) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the corresponding layout to a view binding.
     *
     * @param inflater The LayoutInflater instance of the application's {@link
     *    android.content.Context}.
     */
    @NonNull
    public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root's XML layout params are not applied and the
        // caller must add the root itself.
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
    public static ContentLayoutBinding inflateAttached(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets its layout params apply while keeping the inflated
        // view as the returned root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.a8, parent, false);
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
    public static ContentLayoutBinding bind(@NonNull View rootView) {
        
        String missingId;
        int flContentId = R.id.flContent;
        // The child flContent is required; if absent, a NullPointerException carries its resource
        // name.
        FrameLayout flContent = ViewBindings.findChildViewById(rootView, flContentId);
        if (flContent == null) {
            missingId = rootView.getResources().getResourceName(flContentId);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }
        // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
        return new ContentLayoutBinding((ConstraintLayout) rootView, flContent);
    }
}
