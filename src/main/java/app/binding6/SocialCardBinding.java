/*
 * Binds the social_card layout, a ConstraintLayout root holding one SocialCardView child. Only the
 * three-argument inflate exists, so callers always state a parent, possibly null, and whether to
 * attach. It inflates, optionally attaches, and hands the view to bind. bind throws a
 * NullPointerException naming the card id if the child is missing.
 */
package app.binding6;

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
    View root = inflater.inflate(R.layout.social_card, parent, false);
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
      // findChildViewById searches below rootView, so the card must be a descendant and not the
      // root itself.
      SocialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after the card
      // lookup has passed.
      return new SocialCardBinding((ConstraintLayout) rootView, card);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
