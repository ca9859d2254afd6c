/*
 * Gives typed access to the views of layout hj. inflate builds the tree and passes it to bind,
 * which resolves four child views by ID in a fixed order and stops at the first one that is
 * absent. Only then does bind construct the binding. The binding keeps the root, the image and the
 * retry text. The background and failure text must exist, but they are not stored.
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
 * A view binding for the layout {@code hj}.
 */
public final class UploadFailedBinding implements ViewBinding {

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
     * The view at {@code id/upload_retry} inside the layout.
     */
    @NonNull
    public final TextView uploadRetry;

    /**
     * Parameters follow bind's lookup order. Only rootView, iv and uploadRetry are assigned;
     * underUploadBg and uploadFailed are accepted and dropped.
     */
    public UploadFailedBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull View underUploadBg, @NonNull TextView uploadFailed,
            @NonNull TextView uploadRetry) {
        this.root = rootView;
        this.image = iv;
        this.uploadRetry = uploadRetry;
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
    public static UploadFailedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params. Attaching
        // is done below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.hj, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static UploadFailedBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in this order, and id keeps the ID of whichever one fails. For example,
            // if upload_failed and upload_retry are both absent, the third lookup breaks and
            // upload_failed is reported.
            id = R.id.iv;
            HelloImageView iv = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.under_upload_bg;
            View underUploadBg = ViewBindings.findChildViewById(rootView, id);
            if (underUploadBg == null) {
                break missingId;
            }

            id = R.id.upload_failed;
            TextView uploadFailed = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (uploadFailed == null) {
                break missingId;
            }

            id = R.id.upload_retry;
            TextView uploadRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (uploadRetry == null) {
                break missingId;
            }

            // Reached only when all four views were found. The cast requires the layout's top
            // element to be a ConstraintLayout.
            return new UploadFailedBinding((ConstraintLayout) rootView, iv, underUploadBg,
                    uploadFailed, uploadRetry);
        }
        // getResourceName converts the numeric ID to its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
