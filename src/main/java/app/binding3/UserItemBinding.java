/*
 * Inflates and binds R.layout.hd, a user row with avatar, gender and photo images, a container and
 * several texts, keeping seven children as fields. inflate creates the view, attaches it only on
 * request, and hands the root to bind. bind checks ten child IDs in order and throws, naming the
 * first one that is absent. Among them, photowallTextview, tv_op and tv_score are required but not
 * stored.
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

public final class UserItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HelloImageView ivAvatar;

  @NonNull
  public final HelloImageView ivGender;

  @NonNull
  public final HelloImageView ivPhoto;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSchool;

  @NonNull
  public final TextView tvTime;

  /**
   * photowallTextview is a LinearLayout here, matching the type bind looks it up as. A view of
   * another class under that ID would fail at runtime.
   */
  public UserItemBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView ivAvatar,
      @NonNull HelloImageView ivGender, @NonNull HelloImageView ivPhoto,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout photowallTextview,
      @NonNull TextView tvName, @NonNull TextView tvOp, @NonNull TextView tvSchool,
      @NonNull TextView tvScore, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.ivPhoto = ivPhoto;
    this.llContainer = llContainer;
    this.tvName = tvName;
    this.tvSchool = tvSchool;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The row is added by the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // Each ID is stored before its lookup, so after a break the resource name comes from the
    // failed lookup. For example, a row lacking tv_op reports tv_op even when tv_time is also
    // missing.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      HelloImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_gender;
      HelloImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      HelloImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ll_container;
      // Each lookup's declared type is enforced when the result is assigned. So an ID that is
      // present with the wrong view class throws ClassCastException instead of reaching the null
      // check.
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.photowallTextview;
      LinearLayout photowallTextview = ViewBindings.findChildViewById(rootView, id);
      if (photowallTextview == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_op;
      TextView tvOp = ViewBindings.findChildViewById(rootView, id);
      if (tvOp == null) {
        break missingId;
      }

      id = R.id.tv_school;
      TextView tvSchool = ViewBindings.findChildViewById(rootView, id);
      if (tvSchool == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws. No field is set until all ten
      // children are found.
      return new UserItemBinding((ConstraintLayout) rootView, ivAvatar, ivGender, ivPhoto,
          llContainer, photowallTextview, tvName, tvOp, tvSchool, tvScore, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
