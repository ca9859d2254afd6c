/*
 * Binds the follow card layout. bind requires an anchor view, follow and greet buttons, the card
 * and two text views. The buttons, card and follow text are kept as fields, and bind throws naming
 * the first missing id.
 */
package app.ui.binding;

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
import sg.bigo.fire.friends.view.FriendCardView;
import sg.bigo.fire.widget.ExtendTouchContainer;

public final class FriendCardFollowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExtendTouchContainer btnFollow;

  @NonNull
  public final ExtendTouchContainer btnGreet;

  @NonNull
  public final FriendCardView card;

  @NonNull
  public final TextView tvFollow;

  public FriendCardFollowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View btnAnchorPoint, @NonNull ExtendTouchContainer btnFollow,
      @NonNull ExtendTouchContainer btnGreet, @NonNull FriendCardView card,
      @NonNull ConstraintLayout clParent, @NonNull TextView tvFollow, @NonNull TextView tvGreet) {
    this.rootView = rootView;
    this.btnFollow = btnFollow;
    this.btnGreet = btnGreet;
    this.card = card;
    this.tvFollow = tvFollow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendCardFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the layout root is returned. It is added to parent
    // by hand only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.c5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendCardFollowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, and the first one that returns null breaks out with id still set
    // to it, so the error names that view.
    missingId: {
      id = R.id.btn_anchor_point;
      View btnAnchorPoint = ViewBindings.findChildViewById(rootView, id);
      if (btnAnchorPoint == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      ExtendTouchContainer btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_greet;
      ExtendTouchContainer btnGreet = ViewBindings.findChildViewById(rootView, id);
      if (btnGreet == null) {
        break missingId;
      }

      id = R.id.card;
      FriendCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root doubles as clParent. It is not searched for, so here only a root that is not a
      // ConstraintLayout can fail, by ClassCastException.
      ConstraintLayout clParent = (ConstraintLayout) rootView;

      id = R.id.tv_follow;
      TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvFollow == null) {
        break missingId;
      }

      id = R.id.tv_greet;
      TextView tvGreet = ViewBindings.findChildViewById(rootView, id);
      if (tvGreet == null) {
        break missingId;
      }

      // btnAnchorPoint, clParent and tvGreet are required by the checks above but are not kept by
      // the constructor.
      return new FriendCardFollowBinding((ConstraintLayout) rootView, btnAnchorPoint, btnFollow,
          btnGreet, card, clParent, tvFollow, tvGreet);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
