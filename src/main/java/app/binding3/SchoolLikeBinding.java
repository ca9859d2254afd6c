/*
 * Binds a photo card with like and more controls, a photo view and three texts. inflate builds the
 * tree from a layout resource and passes its root to bind. bind looks up six children in a fixed
 * order and throws on the first absent one. All six, plus the root, are kept as final fields for
 * callers.
 */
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

public final class SchoolLikeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Declared ImageView, so the view at btn_like must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView btnLike;

  /**
   * Plain View, so any view class at btn_more satisfies the lookup.
   */
  @NonNull
  public final View btnMore;

  /**
   * Must be a HelloImageView at image_view_photo, or the cast inside the lookup throws
   * ClassCastException.
   */
  @NonNull
  public final HelloImageView imageViewPhoto;

  @NonNull
  public final TextView tvLikeNum;

  @NonNull
  public final TextView tvSchool;

  @NonNull
  public final TextView tvScoreHint;

  /**
   * Parameters mirror bind's lookup order. Three of them are TextView, so a positional swap would
   * compile and bind the wrong text.
   */
  public SchoolLikeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnLike,
      @NonNull View btnMore, @NonNull HelloImageView imageViewPhoto, @NonNull TextView tvLikeNum,
      @NonNull TextView tvSchool, @NonNull TextView tvScoreHint) {
    this.root = rootView;
    this.btnLike = btnLike;
    this.btnMore = btnMore;
    this.imageViewPhoto = imageViewPhoto;
    this.tvLikeNum = tvLikeNum;
    this.tvSchool = tvSchool;
    this.tvScoreHint = tvScoreHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static SchoolLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root rather than parent, and bind
    // needs that root.
    View root = inflater.inflate(R.layout.h2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchoolLikeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_like;
      ImageView btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_more;
      View btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.image_view_photo;
      HelloImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      id = R.id.tv_school;
      TextView tvSchool = ViewBindings.findChildViewById(rootView, id);
      if (tvSchool == null) {
        break missingId;
      }

      id = R.id.tv_score_hint;
      TextView tvScoreHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreHint == null) {
        break missingId;
      }

      // Every argument passed the null checks above, so the @NonNull fields hold real views.
      return new SchoolLikeBinding((ConstraintLayout) rootView, btnLike, btnMore, imageViewPhoto,
          tvLikeNum, tvSchool, tvScoreHint);
    }
    // For example, if tv_like_num is missing, id is R.id.tv_like_num and the message names it;
    // tv_school and tv_score_hint are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
