/*
 * Inflates and binds R.layout.he, a user row holding avatar, gender, like and photo images plus
 * name, school, time and op texts, and keeps seven children as fields. inflate builds the view
 * from that layout, attaches it only on request, and passes the root to bind. bind requires ten
 * children in order and throws on the first absent one, naming its resource.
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

public final class UserLikeItemBinding implements ViewBinding {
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
   * ivLike, photowallTextview and tvOp are passed in but kept in no field, so they are reached
   * only through rootView. ivLike is typed HelloImageView here, matching its lookup.
   */
  public UserLikeItemBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView ivAvatar,
      @NonNull HelloImageView ivGender, @NonNull HelloImageView ivLike,
      @NonNull HelloImageView ivPhoto, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout photowallTextview, @NonNull TextView tvName, @NonNull TextView tvOp,
      @NonNull TextView tvSchool, @NonNull TextView tvTime) {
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
  public static UserLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the inflater from adding the view, while the parent still
    // informs its layout params. addView below attaches it when requested and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.he, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLikeItemBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup underway. If iv_like is missing, for example, the search stops
    // there and the message names iv_like, even when later IDs are absent too.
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

      id = R.id.iv_like;
      // iv_like is checked right after iv_gender, so a layout missing it fails before the photo,
      // container and text lookups run.
      HelloImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      HelloImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ll_container;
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

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null. The cast throws ClassCastException
      // when the root is not a ConstraintLayout.
      return new UserLikeItemBinding((ConstraintLayout) rootView, ivAvatar, ivGender, ivLike,
          ivPhoto, llContainer, photowallTextview, tvName, tvOp, tvSchool, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
