/*
 * Wraps a card view whose root is a ConstraintLayout and exposes eight of its child views as final
 * fields. The static bind method looks up each required child by ID in a fixed order and stops at
 * the first one that is absent, throwing with that ID's resource name. Only when all nine lookups
 * succeed does it call the constructor. There is no inflate method, so callers must pass a root
 * that was already inflated from a matching layout.
 */
package app.binding3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class CollegeCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final HelloImageView photo;

  @NonNull
  public final HelloImageView qrcode;

  @NonNull
  public final TextView tvLikedNum;

  @NonNull
  public final TextView tvLongPress;

  @NonNull
  public final TextView tvMark;

  @NonNull
  public final TextView tvSchool;

  /**
   * Takes all nine looked-up children plus the root. shadow and tvCompus are accepted but kept in
   * no field, so callers reach them only through rootView.
   */
  public CollegeCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLike,
      @NonNull HelloImageView photo, @NonNull HelloImageView qrcode, @NonNull TextView shadow,
      @NonNull TextView tvCompus, @NonNull TextView tvLikedNum, @NonNull TextView tvLongPress,
      @NonNull TextView tvMark, @NonNull TextView tvSchool) {
    this.rootView = rootView;
    this.ivLike = ivLike;
    this.photo = photo;
    this.qrcode = qrcode;
    this.tvLikedNum = tvLikedNum;
    this.tvLongPress = tvLongPress;
    this.tvMark = tvMark;
    this.tvSchool = tvSchool;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollegeCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the missing view.
    // For example, if tv_mark is absent, id equals R.id.tv_mark and the message carries its
    // resource name, even when tv_school is missing too.
    int id;
    missingId: {
      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.photo;
      HelloImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.qrcode;
      HelloImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.shadow;
      TextView shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tv_compus;
      TextView tvCompus = ViewBindings.findChildViewById(rootView, id);
      if (tvCompus == null) {
        break missingId;
      }

      id = R.id.tv_liked_num;
      TextView tvLikedNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikedNum == null) {
        break missingId;
      }

      id = R.id.tv_long_press;
      TextView tvLongPress = ViewBindings.findChildViewById(rootView, id);
      if (tvLongPress == null) {
        break missingId;
      }

      id = R.id.tv_mark;
      TextView tvMark = ViewBindings.findChildViewById(rootView, id);
      if (tvMark == null) {
        break missingId;
      }

      id = R.id.tv_school;
      TextView tvSchool = ViewBindings.findChildViewById(rootView, id);
      if (tvSchool == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after every child was found.
      return new CollegeCardBinding((ConstraintLayout) rootView, ivLike, photo, qrcode, shadow,
          tvCompus, tvLikedNum, tvLongPress, tvMark, tvSchool);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
