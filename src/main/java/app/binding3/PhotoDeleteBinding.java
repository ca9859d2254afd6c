package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hm}.
 */
public final class PhotoDeleteBinding implements ViewBinding {

    /**
     * The root view of this binding.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The view at {@code id/iv} inside the layout.
     */
    @NonNull
    public final HelloImageView image;

    /**
     * The view at {@code id/iv_back} inside the layout.
     */
    @NonNull
    public final ImageView backIcon;

    /**
     * The view at {@code id/iv_delete} inside the layout.
     */
    @NonNull
    public final ImageView deleteIcon;

    /**
     * ivBack and ivDelete are both ImageViews, so swapping them in bind()'s call compiles but
     * binds the wrong icons.
     */
    public PhotoDeleteBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull ImageView ivBack, @NonNull ImageView ivDelete) {
        this.root = rootView;
        this.image = iv;
        this.backIcon = ivBack;
        this.deleteIcon = ivDelete;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static PhotoDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static PhotoDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so root is the layout, not the parent. Attaching later needs parent
        // to be non-null.
        View root = inflater.inflate(R.layout.hm, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static PhotoDeleteBinding bind(@NonNull View rootView) {
        int id;
        // id is written before each lookup, so after a break it identifies the first view that was
        // absent.
        missingId:
        {
            id = R.id.iv;
            HelloImageView iv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_delete;
            ImageView ivDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout. Any other root makes this cast throw
            // ClassCastException.
            return new PhotoDeleteBinding((ConstraintLayout) rootView, iv, ivBack, ivDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
