/*
 * Binds a layout whose ConstraintLayout root must contain twenty-four child views with fixed ids,
 * and keeps twenty-one of them as fields. Besides the usual three-argument inflate it offers a
 * one-argument form with no parent, and both end in bind. bind looks each child up in a fixed
 * order and throws a NullPointerException naming the first missing id. The constructor then drops
 * the views it does not keep, so for those the lookup in bind is their only effect.
 */
package app.binding6;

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
import sg.bigo.fire.widget.ImageTextButton;

public final class UserInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ImageTextButton ageButton;

  @NonNull
  public final HelloImageView avatar;

  @NonNull
  public final ImageView avatarReview;

  @NonNull
  public final ConstraintLayout fanLayout;

  @NonNull
  public final TextView fanNum;

  @NonNull
  public final ConstraintLayout followLayout;

  @NonNull
  public final TextView followNum;

  @NonNull
  public final ImageView icRight;

  @NonNull
  public final ImageTextButton idButton;

  @NonNull
  public final ConstraintLayout myselfLayout;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView otherFansNum;

  @NonNull
  public final TextView otherFollowNum;

  @NonNull
  public final ConstraintLayout otherLayout;

  @NonNull
  public final TextView school;

  @NonNull
  public final ImageView schoolVerifyIcon;

  @NonNull
  public final TextView signature;

  @NonNull
  public final TextView verifyTip;

  @NonNull
  public final ConstraintLayout visitorLayout;

  @NonNull
  public final TextView visitorNum;

  /**
   * Of the twenty-four children, only fans, follow and visitor are discarded; the rest go into
   * fields named like their parameters.
   */
  public UserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionLayout, @NonNull ImageTextButton ageButton,
      @NonNull HelloImageView avatar, @NonNull ImageView avatarReview,
      @NonNull ConstraintLayout fanLayout, @NonNull TextView fanNum, @NonNull TextView fans,
      @NonNull TextView follow, @NonNull ConstraintLayout followLayout,
      @NonNull TextView followNum, @NonNull ImageView icRight, @NonNull ImageTextButton idButton,
      @NonNull ConstraintLayout myselfLayout, @NonNull TextView nickName,
      @NonNull TextView otherFansNum, @NonNull TextView otherFollowNum,
      @NonNull ConstraintLayout otherLayout, @NonNull TextView school,
      @NonNull ImageView schoolVerifyIcon, @NonNull TextView signature, @NonNull TextView verifyTip,
      @NonNull TextView visitor, @NonNull ConstraintLayout visitorLayout,
      @NonNull TextView visitorNum) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.ageButton = ageButton;
    this.avatar = avatar;
    this.avatarReview = avatarReview;
    this.fanLayout = fanLayout;
    this.fanNum = fanNum;
    this.followLayout = followLayout;
    this.followNum = followNum;
    this.icRight = icRight;
    this.idButton = idButton;
    this.myselfLayout = myselfLayout;
    this.nickName = nickName;
    this.otherFansNum = otherFansNum;
    this.otherFollowNum = otherFollowNum;
    this.otherLayout = otherLayout;
    this.school = school;
    this.schoolVerifyIcon = schoolVerifyIcon;
    this.signature = signature;
    this.verifyTip = verifyTip;
    this.visitorLayout = visitorLayout;
    this.visitorNum = visitorNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater builds no layout params for the root, so whoever adds the root
   * later decides its params.
   */
  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with parent null and attachToParent false, so the addView
    // branch is never taken.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.b3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves the block with id holding the failed lookup and skips the return. The order
    // below decides what is reported: if both fans and visitor are missing, the error names fans
    // and visitor is never searched.
    missingId: {
      id = R.id.actionLayout;
      // findChildViewById returns null only when no view below rootView has the id. A child of
      // another class under that id throws ClassCastException at the assignment and bypasses the
      // missing-view message.
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // R.id.age fills ageButton, and R.id.id further down fills idButton. An error for either one
      // names the id, not the field.
      id = R.id.age;
      ImageTextButton ageButton = ViewBindings.findChildViewById(rootView, id);
      if (ageButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      HelloImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarReview;
      ImageView avatarReview = ViewBindings.findChildViewById(rootView, id);
      if (avatarReview == null) {
        break missingId;
      }

      id = R.id.fanLayout;
      ConstraintLayout fanLayout = ViewBindings.findChildViewById(rootView, id);
      if (fanLayout == null) {
        break missingId;
      }

      id = R.id.fanNum;
      TextView fanNum = ViewBindings.findChildViewById(rootView, id);
      if (fanNum == null) {
        break missingId;
      }

      // fans is required but not stored; the same holds for follow and visitor below.
      id = R.id.fans;
      TextView fans = ViewBindings.findChildViewById(rootView, id);
      if (fans == null) {
        break missingId;
      }

      id = R.id.follow;
      TextView follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.followLayout;
      ConstraintLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.followNum;
      TextView followNum = ViewBindings.findChildViewById(rootView, id);
      if (followNum == null) {
        break missingId;
      }

      id = R.id.icRight;
      ImageView icRight = ViewBindings.findChildViewById(rootView, id);
      if (icRight == null) {
        break missingId;
      }

      // The local variable id is assigned the generated constant R.id.id; the two names coincide
      // but are unrelated.
      id = R.id.id;
      ImageTextButton idButton = ViewBindings.findChildViewById(rootView, id);
      if (idButton == null) {
        break missingId;
      }

      id = R.id.myselfLayout;
      ConstraintLayout myselfLayout = ViewBindings.findChildViewById(rootView, id);
      if (myselfLayout == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.otherFansNum;
      TextView otherFansNum = ViewBindings.findChildViewById(rootView, id);
      if (otherFansNum == null) {
        break missingId;
      }

      id = R.id.otherFollowNum;
      TextView otherFollowNum = ViewBindings.findChildViewById(rootView, id);
      if (otherFollowNum == null) {
        break missingId;
      }

      id = R.id.otherLayout;
      ConstraintLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLayout == null) {
        break missingId;
      }

      id = R.id.school;
      TextView school = ViewBindings.findChildViewById(rootView, id);
      if (school == null) {
        break missingId;
      }

      id = R.id.schoolVerifyIcon;
      ImageView schoolVerifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (schoolVerifyIcon == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = ViewBindings.findChildViewById(rootView, id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.verifyTip;
      TextView verifyTip = ViewBindings.findChildViewById(rootView, id);
      if (verifyTip == null) {
        break missingId;
      }

      id = R.id.visitor;
      TextView visitor = ViewBindings.findChildViewById(rootView, id);
      if (visitor == null) {
        break missingId;
      }

      id = R.id.visitorLayout;
      ConstraintLayout visitorLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitorLayout == null) {
        break missingId;
      }

      id = R.id.visitorNum;
      TextView visitorNum = ViewBindings.findChildViewById(rootView, id);
      if (visitorNum == null) {
        break missingId;
      }

      // The root cast runs only after all lookups pass. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException instead of the missing-view error.
      return new UserInfoBinding((ConstraintLayout) rootView, actionLayout, ageButton, avatar,
          avatarReview, fanLayout, fanNum, fans, follow, followLayout, followNum, icRight, idButton,
          myselfLayout, nickName, otherFansNum, otherFollowNum, otherLayout, school,
          schoolVerifyIcon, signature, verifyTip, visitor, visitorLayout, visitorNum);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing avatar yields the message followed by the full name of R.id.avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
