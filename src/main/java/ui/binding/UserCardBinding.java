/*
 * Binds a user card layout that is inflated straight into a caller-supplied parent rather than
 * into a root of its own. bind walks eleven ids in a fixed order beneath that parent. If all are
 * found, it builds the binding with the button, five HelloImageViews and three text views. The
 * first missing id is reported in a NullPointerException.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class UserCardBinding implements ViewBinding {
  /**
   * Typed as View because inflate binds the parent itself, which need not be a ConstraintLayout.
   */
  @NonNull
  public final View rootView;

  /**
   * Unlike the other fields, the four pictures and the sign and name fields use names different
   * from their view ids, as the constructor assignments show.
   */
  @NonNull
  public final Button btUserOperate;

  @NonNull
  public final HelloImageView picture1;

  @NonNull
  public final HelloImageView picture2;

  @NonNull
  public final HelloImageView picture3;

  @NonNull
  public final HelloImageView picture4;

  @NonNull
  public final HelloImageView ivUserGender;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView tvUserSchoolName;

  @NonNull
  public final TextView sign;

  @NonNull
  public final HelloImageView userAvatar;

  public UserCardBinding(@NonNull View rootView, @NonNull Button btUserOperate,
      @NonNull ConstraintLayout clInfoLayout, @NonNull HelloImageView ivPictureShow1,
      @NonNull HelloImageView ivPictureShow2, @NonNull HelloImageView ivPictureShow3,
      @NonNull HelloImageView ivPictureShow4, @NonNull HelloImageView ivUserGender,
      @NonNull TextView tvUserName, @NonNull TextView tvUserSchoolName, @NonNull TextView tvUserSign,
      @NonNull HelloImageView userAvatar) {
    this.rootView = rootView;
    this.btUserOperate = btUserOperate;
    this.picture1 = ivPictureShow1;
    this.picture2 = ivPictureShow2;
    this.picture3 = ivPictureShow3;
    this.picture4 = ivPictureShow4;
    this.ivUserGender = ivUserGender;
    this.userName = tvUserName;
    this.tvUserSchoolName = tvUserSchoolName;
    this.sign = tvUserSign;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout's children land directly inside parent, so getRoot of the result returns parent,
   * not a view created by the inflation.
   */
  @NonNull
  public static UserCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // An explicit check makes a null parent fail with the message "parent" before any inflation is
    // attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind searches
    // parent for the children.
    inflater.inflate(R.layout.i3, parent);
    return bind(parent);
  }

  @NonNull
  public static UserCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    // Ids are checked in this order; when several are absent, the first one in the sequence is the
    // one reported.
    missingId:
    {
      id = R.id.btUserOperate;
      Button btUserOperate = ViewBindings.findChildViewById(rootView, id);
      if (btUserOperate == null) {
        break missingId;
      }

      // clInfoLayout must be present for bind to succeed.
      id = R.id.clInfoLayout;
      ConstraintLayout clInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (clInfoLayout == null) {
        break missingId;
      }

      // The four picture views are picked up in numeric order and later stored as picture1 to
      // picture4.
      id = R.id.iv_picture_show1;
      HelloImageView ivPictureShow1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureShow1 == null) {
        break missingId;
      }

      id = R.id.iv_picture_show2;
      HelloImageView ivPictureShow2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureShow2 == null) {
        break missingId;
      }

      id = R.id.iv_picture_show3;
      HelloImageView ivPictureShow3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureShow3 == null) {
        break missingId;
      }

      id = R.id.iv_picture_show4;
      HelloImageView ivPictureShow4 = ViewBindings.findChildViewById(rootView, id);
      if (ivPictureShow4 == null) {
        break missingId;
      }

      id = R.id.ivUserGender;
      HelloImageView ivUserGender = ViewBindings.findChildViewById(rootView, id);
      if (ivUserGender == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserSchoolName;
      TextView tvUserSchoolName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSchoolName == null) {
        break missingId;
      }

      id = R.id.tvUserSign;
      TextView tvUserSign = ViewBindings.findChildViewById(rootView, id);
      if (tvUserSign == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      HelloImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The view passed in is stored without a cast, so any view containing these children can be
      // bound.
      return new UserCardBinding(rootView, btUserOperate, clInfoLayout, ivPictureShow1,
          ivPictureShow2, ivPictureShow3, ivPictureShow4, ivUserGender, tvUserName, tvUserSchoolName,
          tvUserSign, userAvatar);
    }
    // id still holds the lookup that failed; for example, a missing iv_picture_show3 leaves id at
    // R.id.iv_picture_show3, and that entry's resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
