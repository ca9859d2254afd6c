/*
 * Gives typed access to the views of layout hf. inflate builds the tree and passes it to bind,
 * which resolves eleven child views by ID in a fixed order and stops at the first one that is
 * absent. Only when all eleven are found does bind call the constructor, with the root cast to
 * ConstraintLayout. The binding stores the root and eight views. The views photowallTextview,
 * tv_op and tv_score_text must exist, but they are not kept.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * A view binding for the layout {@code hf}.
 */
public final class ProfileCardBinding implements ViewBinding {

    /**
     * The root view of this binding.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The view at {@code id/iv_avatar} inside the layout.
     */
    @NonNull
    public final HelloImageView avatar;

    /**
     * The view at {@code id/iv_gender} inside the layout.
     */
    @NonNull
    public final HelloImageView gender;

    /**
     * The view at {@code id/iv_photo} inside the layout.
     */
    @NonNull
    public final HelloImageView photo;

    /**
     * The view at {@code id/ll_container} inside the layout.
     */
    @NonNull
    public final LinearLayout container;

    /**
     * The view at {@code id/tv_name} inside the layout.
     */
    @NonNull
    public final TextView name;

    /**
     * The view at {@code id/tv_school} inside the layout.
     */
    @NonNull
    public final TextView school;

    /**
     * The view at {@code id/tv_score} inside the layout.
     */
    @NonNull
    public final TextView score;

    /**
     * The view at {@code id/tv_time} inside the layout.
     */
    @NonNull
    public final TextView time;

    /**
     * Parameters follow bind's lookup order. The eight views with fields are assigned;
     * photowallTextview, tvOp and tvScoreText are accepted and dropped.
     */
    public ProfileCardBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView ivAvatar,
            @NonNull HelloImageView ivGender, @NonNull HelloImageView ivPhoto,
            @NonNull LinearLayout llContainer, @NonNull LinearLayout photowallTextview,
            @NonNull TextView tvName, @NonNull TextView tvOp, @NonNull TextView tvSchool,
            @NonNull TextView tvScore, @NonNull TextView tvScoreText, @NonNull TextView tvTime) {
        this.root = rootView;
        this.avatar = ivAvatar;
        this.gender = ivGender;
        this.photo = ivPhoto;
        this.container = llContainer;
        this.name = tvName;
        this.school = tvSchool;
        this.score = tvScore;
        this.time = tvTime;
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
    public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false still lets a non-null parent supply layout params for the
        // root. The view is attached by hand below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.hf, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view hierarchy to a binding instance.
     */
    @NonNull
    public static ProfileCardBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress. The break leaves it here, so the message after
        // the block names the view that was not found.
        int id;
        missingId:
        {
            // The first absent view in this order decides the message. If tv_name and tv_time are
            // both missing, tv_name is reported, because the break happens at the sixth lookup
            // before the eleventh is reached.
            id = R.id.iv_avatar;
            HelloImageView ivAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_gender;
            HelloImageView ivGender = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivGender == null) {
                break missingId;
            }

            id = R.id.iv_photo;
            HelloImageView ivPhoto = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPhoto == null) {
                break missingId;
            }

            id = R.id.ll_container;
            LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.photowallTextview;
            // photowallTextview is cast to LinearLayout, not TextView, so the layout must declare
            // it as a LinearLayout or the cast throws ClassCastException.
            LinearLayout photowallTextview = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (photowallTextview == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_op;
            TextView tvOp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvOp == null) {
                break missingId;
            }

            id = R.id.tv_school;
            TextView tvSchool = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSchool == null) {
                break missingId;
            }

            id = R.id.tv_score;
            TextView tvScore = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvScore == null) {
                break missingId;
            }

            id = R.id.tv_score_text;
            TextView tvScoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvScoreText == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // Reached only after all eleven lookups have succeeded. Casting rootView requires the
            // layout's top element to be a ConstraintLayout.
            return new ProfileCardBinding((ConstraintLayout) rootView, ivAvatar, ivGender, ivPhoto,
                    llContainer, photowallTextview, tvName, tvOp, tvSchool, tvScore, tvScoreText,
                    tvTime);
        }
        // getResourceName converts the numeric ID to its package:type/entry name, so the exception
        // text identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
