/*
 * Gives typed access to the views of the R.layout.db layout, whose root is a ConstraintLayout.
 * bind checks ten child ids in a fixed order and throws on the first missing one: four
 * ConstraintLayout containers, four ImageViews, a plain View and a TextView. It then passes all
 * ten to the constructor, which keeps the four containers and tvCancel as fields alongside the
 * root. inflate calls bind on the freshly inflated tree, and getRoot returns the root for the
 * caller to show.
 */
package app.binding2;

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

public final class ShareDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clShareToQqFriend;

  @NonNull
  public final ConstraintLayout clShareToQqZone;

  @NonNull
  public final ConstraintLayout clShareToWechatFriend;

  @NonNull
  public final ConstraintLayout clShareToWechatFriendCircle;

  @NonNull
  public final TextView tvCancel;

  public ShareDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clShareToQqFriend, @NonNull ConstraintLayout clShareToQqZone,
      @NonNull ConstraintLayout clShareToWechatFriend,
      @NonNull ConstraintLayout clShareToWechatFriendCircle, @NonNull ImageView icQqFriend,
      @NonNull ImageView icQqZone, @NonNull ImageView icWechat, @NonNull ImageView icWechatCircle,
      @NonNull View line, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.clShareToQqFriend = clShareToQqFriend;
    this.clShareToQqZone = clShareToQqZone;
    this.clShareToWechatFriend = clShareToWechatFriend;
    this.clShareToWechatFriendCircle = clShareToWechatFriendCircle;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only contributes layout params, then adds the root to
    // parent when asked. A true flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.db, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first records its id, and a null result leaves this block via break, so the
    // code after it knows which view was absent. For example, a layout without ic_wechat stops
    // there with id equal to R.id.ic_wechat, and ic_wechat_circle, line and tv_cancel are never
    // searched.
    missingId: {
      id = R.id.cl_share_to_qq_friend;
      ConstraintLayout clShareToQqFriend = ViewBindings.findChildViewById(rootView, id);
      if (clShareToQqFriend == null) {
        break missingId;
      }

      id = R.id.cl_share_to_qq_zone;
      ConstraintLayout clShareToQqZone = ViewBindings.findChildViewById(rootView, id);
      if (clShareToQqZone == null) {
        break missingId;
      }

      id = R.id.cl_share_to_wechat_friend;
      ConstraintLayout clShareToWechatFriend = ViewBindings.findChildViewById(rootView, id);
      if (clShareToWechatFriend == null) {
        break missingId;
      }

      id = R.id.cl_share_to_wechat_friend_circle;
      ConstraintLayout clShareToWechatFriendCircle = ViewBindings.findChildViewById(rootView, id);
      if (clShareToWechatFriendCircle == null) {
        break missingId;
      }

      id = R.id.ic_qq_friend;
      ImageView icQqFriend = ViewBindings.findChildViewById(rootView, id);
      if (icQqFriend == null) {
        break missingId;
      }

      id = R.id.ic_qq_zone;
      ImageView icQqZone = ViewBindings.findChildViewById(rootView, id);
      if (icQqZone == null) {
        break missingId;
      }

      id = R.id.ic_wechat;
      ImageView icWechat = ViewBindings.findChildViewById(rootView, id);
      if (icWechat == null) {
        break missingId;
      }

      id = R.id.ic_wechat_circle;
      ImageView icWechatCircle = ViewBindings.findChildViewById(rootView, id);
      if (icWechatCircle == null) {
        break missingId;
      }

      // line is typed as a plain View, so any widget class carrying this id passes the check.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown after all ten lookups have succeeded.
      return new ShareDialogBinding((ConstraintLayout) rootView, clShareToQqFriend, clShareToQqZone,
          clShareToWechatFriend, clShareToWechatFriendCircle, icQqFriend, icQqZone, icWechat,
          icWechatCircle, line, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
