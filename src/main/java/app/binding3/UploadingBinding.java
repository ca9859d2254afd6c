/*
 * Gives typed access to the views of layout hk. inflate builds the tree and passes it to bind,
 * which resolves four child views by ID in a fixed order and stops at the first one that is
 * absent. Only when all four are found does bind construct the binding. The binding keeps the root
 * and two image views. The background view and the text must exist, but they are not stored.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hk}.
 */
public final class UploadingBinding implements ViewBinding {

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
     * The view at {@code id/iv_uploading} inside the layout.
     */
    @NonNull
    public final HelloImageView uploadingImage;

    /**
     * Parameters follow bind's lookup order. Only rootView, iv and ivUploading are assigned;
     * underUploadBg and uploading are accepted and dropped.
     */
    public UploadingBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull HelloImageView ivUploading, @NonNull View underUploadBg,
            @NonNull TextView uploading) {
        this.root = rootView;
        this.image = iv;
        this.uploadingImage = ivUploading;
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
    public static UploadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params. The root
        // is attached by hand below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.hk, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static UploadingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in this order, and id keeps the ID of whichever one fails. If
            // iv_uploading and uploading are both missing, the second lookup breaks first, so
            // iv_uploading is named.
            id = R.id.iv;
            HelloImageView iv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.iv_uploading;
            HelloImageView ivUploading = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivUploading == null) {
                break missingId;
            }

            id = R.id.under_upload_bg;
            View underUploadBg = ViewBindings.findChildViewById(rootView, id);
            if (underUploadBg == null) {
                break missingId;
            }

            id = R.id.uploading;
            TextView uploading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (uploading == null) {
                break missingId;
            }

            // Reached only after all four lookups have succeeded. The cast requires the layout's
            // top element to be a ConstraintLayout.
            return new UploadingBinding((ConstraintLayout) rootView, iv, ivUploading,
                    underUploadBg, uploading);
        }
        // getResourceName converts the numeric ID into its package:type/entry name, so the
        // exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
