/*
 * Binds the friend card detail layout. inflate creates the view tree and bind finds each required
 * child by id. The returned binding exposes the back button, publish button, card view and title.
 * A lookup that finds nothing stops the checks and throws a NullPointerException naming the
 * missing id.
 */
package app.ui.binding;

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
import sg.bigo.fire.friends.view.FriendCardView;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class FriendCardDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExtendTouchContainer btnFriendCardDetailBack;

  @NonNull
  public final ExtendTouchContainer btnPublish;

  @NonNull
  public final FriendCardView friendCard;

  @NonNull
  public final TextView tvTitle;

  public FriendCardDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendTouchContainer btnFriendCardDetailBack,
      @NonNull ExtendTouchContainer btnPublish, @NonNull LinearLayout btnPublishContainer,
      @NonNull ConstraintLayout clParent, @NonNull FriendCardView friendCard,
      @NonNull TextView tvPublish, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFriendCardDetailBack = btnFriendCardDetailBack;
    this.btnPublish = btnPublish;
    this.friendCard = friendCard;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so no parent supplies layout params
   * for the root.
   */
  @NonNull
  public static FriendCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root. The manual addView then attaches
    // it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.a5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendCardDetailBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so after a break it names the first view not found, in the
    // order listed here.
    missingId: {
      id = R.id.btnFriendCardDetailBack;
      ExtendTouchContainer btnFriendCardDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFriendCardDetailBack == null) {
        break missingId;
      }

      id = R.id.btnPublish;
      ExtendTouchContainer btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btnPublishContainer;
      LinearLayout btnPublishContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnPublishContainer == null) {
        break missingId;
      }

      // clParent is the root itself rather than a child, so it needs no lookup and cannot be
      // missing; the cast throws ClassCastException if the root is another type.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.friendCard;
      FriendCardView friendCard = ViewBindings.findChildViewById(rootView, id);
      if (friendCard == null) {
        break missingId;
      }

      id = R.id.tv_Publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FriendCardDetailBinding((ConstraintLayout) rootView, btnFriendCardDetailBack,
          btnPublish, btnPublishContainer, clParent, friendCard, tvPublish, tvTitle);
    }
    // This is reached only by a break out of the block above, with id still set to the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
