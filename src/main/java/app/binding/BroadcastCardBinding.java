/*
 * Turns the item_broadcast_card layout into a holder for its one BroadcastCardView, found under
 * the id broadCardView. inflate creates the tree and delegates to bind. bind either returns a
 * complete binding or throws a NullPointerException naming the missing id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.broadcast.view.BroadcastCardView;

public final class BroadcastCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BroadcastCardView broadcastCard;

  public BroadcastCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull BroadcastCardView broadcastCard) {
    this.rootView = rootView;
    this.broadcastCard = broadcastCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so layout params can come from
    // parent, and is attached manually afterwards. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_broadcast_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastCardBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and falls through to the error path, with
    // id still set to the failed lookup.
    missingId: {
      id = R.id.broadCardView;
      BroadcastCardView broadcastCard = (BroadcastCardView) ViewBindings.findChildViewById(rootView, id);
      if (broadcastCard == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BroadcastCardBinding((ConstraintLayout) rootView, broadcastCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
