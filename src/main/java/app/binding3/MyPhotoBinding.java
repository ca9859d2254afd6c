package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hl}.
 */
public final class MyPhotoBinding implements ViewBinding {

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
     * The view at {@code id/iv_loading} inside the layout.
     */
    @NonNull
    public final HelloImageView loadingImage;

    /**
     * The view at {@code id/tv_my_photo} inside the layout.
     */
    @NonNull
    public final TextView myPhotoText;

    /**
     * Built by bind() after all four lookups succeed. Every argument is kept as a field, in the
     * same order.
     */
    public MyPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView iv,
            @NonNull ImageView ivBack, @NonNull HelloImageView ivLoading,
            @NonNull TextView tvMyPhoto) {
        this.root = rootView;
        this.image = iv;
        this.backIcon = ivBack;
        this.loadingImage = ivLoading;
        this.myPhotoText = tvMyPhoto;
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
    public static MyPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with no parent and no attaching. The root then
        // gets no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates a new instance of this binding.
     */
    @NonNull
    public static MyPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Adding the view separately keeps root as the
        // inflated layout instead of the parent.
        View root = inflater.inflate(R.layout.hl, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static MyPhotoBinding bind(@NonNull View rootView) {
        int id;
        // Each ID is stored before its search, so a break leaves id naming the first missing view
        // and skips the rest.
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

            id = R.id.iv_loading;
            HelloImageView ivLoading = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.tv_my_photo;
            TextView tvMyPhoto = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMyPhoto == null) {
                break missingId;
            }

            return new MyPhotoBinding((ConstraintLayout) rootView, iv, ivBack, ivLoading,
                    tvMyPhoto);
        }
        // Reached only through a break. The message carries the resource name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
