/*
 * Gives typed, final access to the views of the share_dialog layout, whose root must be a
 * ConstraintLayout. inflate creates the layout without attaching it, optionally adds it to a
 * parent, and passes the new root to bind. bind checks that each required child id is present, in
 * a fixed order, before building the binding. The constructor keeps the four share containers and
 * the cancel text under field names that differ from their layout ids.
 */
package app.binding;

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

/** A view binding for layout R.layout.share_dialog */
public final class ShareDialogBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it is given; a root of any other class
   * makes bind fail with ClassCastException.
   */
  @NonNull public final ConstraintLayout rootView;

  /**
   * Field names drop the id prefixes: shareToQqFriend holds cl_share_to_qq_friend, the other three
   * share fields follow the same pattern, and cancelText holds tv_cancel.
   */
  @NonNull
  public final ConstraintLayout shareToQqFriend;

  @NonNull
  public final ConstraintLayout shareToQqZone;

  @NonNull
  public final ConstraintLayout shareToWechatFriend;

  @NonNull
  public final ConstraintLayout shareToWechatFriendCircle;

  @NonNull
  public final TextView cancelText;

  public ShareDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clShareToQqFriend, @NonNull ConstraintLayout clShareToQqZone,
      @NonNull ConstraintLayout clShareToWechatFriend,
      @NonNull ConstraintLayout clShareToWechatFriendCircle, @NonNull ImageView icQqFriend,
      @NonNull ImageView icQqZone, @NonNull ImageView icWechat,
      @NonNull ImageView icWechatCircle, @NonNull View line, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.shareToQqFriend = clShareToQqFriend;
    this.shareToQqZone = clShareToQqZone;
    this.shareToWechatFriend = clShareToWechatFriend;
    this.shareToWechatFriendCircle = clShareToWechatFriendCircle;
    this.cancelText = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent, when given, only supplies layout parameters and the call
    // returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.share_dialog, parent, false);
    // The view is added only on request. With attachToParent true, parent must be non-null, since
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
      // Any missing view breaks out to the error below with the id that was looked up last.
      int id;
      // Uses the same first-missing-id scheme as the post item binding: ids are checked in the
      // order written, and the first absent one ends the search.
      missingId: {
          id = R.id.cl_share_to_qq_friend;
          ConstraintLayout clShareToQqFriend = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (clShareToQqFriend == null) {
              break missingId;
          }

          id = R.id.cl_share_to_qq_zone;
          ConstraintLayout clShareToQqZone = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (clShareToQqZone == null) {
              break missingId;
          }

          id = R.id.cl_share_to_wechat_friend;
          ConstraintLayout clShareToWechatFriend = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (clShareToWechatFriend == null) {
              break missingId;
          }

          id = R.id.cl_share_to_wechat_friend_circle;
          ConstraintLayout clShareToWechatFriendCircle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (clShareToWechatFriendCircle == null) {
              break missingId;
          }

          id = R.id.ic_qq_friend;
          ImageView icQqFriend = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (icQqFriend == null) {
              break missingId;
          }

          id = R.id.ic_qq_zone;
          ImageView icQqZone = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (icQqZone == null) {
              break missingId;
          }

          id = R.id.ic_wechat;
          ImageView icWechat = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (icWechat == null) {
              break missingId;
          }

          id = R.id.ic_wechat_circle;
          ImageView icWechatCircle = (ImageView) ViewBindings.findChildViewById(rootView, id);
          if (icWechatCircle == null) {
              break missingId;
          }

          id = R.id.line;
          // Checked as a plain View with no cast, so any view class with this id passes.
          View line = ViewBindings.findChildViewById(rootView, id);
          if (line == null) {
              break missingId;
          }

          id = R.id.tv_cancel;
          TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (tvCancel == null) {
              break missingId;
          }

          // rootView is cast only after all children are found, so a root of the wrong class with
          // every child present still fails, but with ClassCastException rather than the
          // missing-view error.
          return new ShareDialogBinding((ConstraintLayout) rootView, clShareToQqFriend, clShareToQqZone,
              clShareToWechatFriend, clShareToWechatFriendCircle, icQqFriend, icQqZone, icWechat,
              icWechatCircle, line, tvCancel);
      }
      // Reached only through a break. The resource name, such as one ending in id/tv_cancel,
      // identifies the first id in lookup order that had no view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
