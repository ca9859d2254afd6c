package ui.flutter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import sg.bigo.fire.R;

import androidx.viewbinding.ViewBinding;

/**
     * A view binding purely represents an inflated layout and is not bound to any specific view of
     * the layout. It implements {@link ViewBinding} to just provide direct access to the root view.
     */
public final class PlainViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public PlainViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates the corresponding layout, adds it as a child to the given parent
     * {@link ViewGroup} and binds the parent as the root view.
     *
     * @param inflater The LayoutInflater instance of the application's {@link
     *        android.content.Context}.
     * @param parent The parent to which the view should be added.
     */
    @NonNull
    public static PlainViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The @NonNull annotations are not enforced at runtime, so nulls are rejected here with
        // the argument's name.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the inflated layout directly to parent, so the binding's root is parent itself,
        // not the inflated view.
        inflater.inflate(R.layout.en, parent);
        return bind(parent);
    }

    /**
     * Creates a ViewBinding without doing any layout inflation, but binds the given view as the
     * root view.
     *
     * @param rootView The root view of the inflated hierarchy.
     */
    @NonNull
    public static PlainViewBinding bind(@NonNull View rootView) {
        // Any non-null view is accepted; no child lookup is done, so binding cannot fail
        // otherwise.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new PlainViewBinding(rootView);
    }
}
