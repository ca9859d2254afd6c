/*
 * Binds a layout whose ConstraintLayout root holds a button, text views and a HelloImageView
 * avatar. inflate creates the tree and calls bind. bind checks five ids in a fixed order and
 * passes the found views to the constructor. The first id that cannot be found ends the search and
 * is named in a NullPointerException.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class FollowUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button userOperateButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final HelloImageView avatar;

  public FollowUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btUserOperate, @NonNull TextView tvFollowYou, @NonNull TextView tvTime,
      @NonNull TextView tvUserName, @NonNull HelloImageView userAvatar) {
    // The fields are named differently from the layout ids: userOperateButton, timeText,
    // userNameText and avatar hold the views with ids btUserOperate, tvTime, tvUserName and
    // userAvatar.
    this.rootView = rootView;
    this.userOperateButton = btUserOperate;
    this.timeText = tvTime;
    this.userNameText = tvUserName;
    this.avatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only shapes the root's layout params; if attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.i8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowUserBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    missingId: {
      // The lookup order decides what is reported: when several views are missing, only the first
      // in this sequence is named.
      id = R.id.btUserOperate;
      Button btUserOperate = ViewBindings.findChildViewById(rootView, id);
      if (btUserOperate == null) {
        break missingId;
      }

      // This view is looked up like the others, so a layout without tvFollowYou makes bind throw.
      id = R.id.tvFollowYou;
      TextView tvFollowYou = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowYou == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      HelloImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout.
      return new FollowUserBinding(
          (ConstraintLayout) rootView, btUserOperate, tvFollowYou, tvTime,
          tvUserName, userAvatar);
    }
    // id is the last value assigned before the break, so the message names exactly the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
