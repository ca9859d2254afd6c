/*
 * Binds a layout whose one required child is a SocialCardView under a ConstraintLayout root.
 * inflate creates the tree and hands it to bind. bind finds the card by ID and throws with its
 * resource name if it is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.socialserviceapi.social.view.SocialCardView;

public final class SocialCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The single child view that bind looks up.
   */
  @NonNull
  public final SocialCardView card;

  public SocialCardBinding(@NonNull ConstraintLayout rootView, @NonNull SocialCardView card) {
    this.rootView = rootView;
    this.card = card;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. The root is attached separately, and only on request.
    View root = inflater.inflate(R.layout.cr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      SocialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new SocialCardBinding((ConstraintLayout) rootView, card);
    }
    // On a failed lookup, the resource name of the card's ID goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
