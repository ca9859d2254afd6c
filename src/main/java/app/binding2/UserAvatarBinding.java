/*
 * Binds the R.layout.dc layout, a ConstraintLayout root holding a HelloImageView and a TextView,
 * exposed as avatar and name. inflate creates the tree and calls bind. bind requires both children
 * by id and otherwise throws a NullPointerException naming the absent one.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

public final class UserAvatarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HelloImageView avatar;

  @NonNull
  public final TextView name;

  public UserAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull HelloImageView imAvatar,
      @NonNull TextView imName) {
    this.rootView = rootView;
    this.avatar = imAvatar;
    this.name = imName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout params come from parent here. attachToParent true adds the root afterwards and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAvatarBinding bind(@NonNull View rootView) {
    int id;
    // imAvatar is checked before imName, so when both are absent the error names imAvatar.
    missingId: {
      id = R.id.imAvatar;
      HelloImageView imAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imAvatar == null) {
        break missingId;
      }

      id = R.id.imName;
      TextView imName = ViewBindings.findChildViewById(rootView, id);
      if (imName == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout.
      return new UserAvatarBinding((ConstraintLayout) rootView, imAvatar, imName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
