/*
 * Binds the user_item layout, exposing a Button, two TextViews and a HelloImageView under a
 * ConstraintLayout root. bind looks up five ids in order and throws naming the first that is
 * missing; tvFollowYou is one of them and must exist, but it is not kept as a field.
 */
package app.binding4;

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

public final class UserItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btUserOperate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final HelloImageView userAvatar;

  public UserItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button btUserOperate,
      @NonNull TextView tvFollowYou, @NonNull TextView tvTime, @NonNull TextView tvUserName,
      @NonNull HelloImageView userAvatar) {
    this.rootView = rootView;
    this.btUserOperate = btUserOperate;
    this.tvTime = tvTime;
    this.tvUserName = tvUserName;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the root to parent only when attachToParent is true; that case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order sets which id is reported: if btUserOperate is present but tvFollowYou and
      // tvTime are both missing, the exception names tvFollowYou.
      id = R.id.btUserOperate;
      Button btUserOperate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btUserOperate == null) {
        break missingId;
      }

      // Must be present and a TextView, or bind fails, even though the binding keeps no field for
      // it.
      id = R.id.tvFollowYou;
      TextView tvFollowYou = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFollowYou == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      HelloImageView userAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root must also be a ConstraintLayout for
      // this cast to succeed.
      return new UserItemBinding((ConstraintLayout) rootView, btUserOperate, tvFollowYou, tvTime,
          tvUserName, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
