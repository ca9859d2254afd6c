/*
 * Binds the layout R.layout.hx, whose root is a ConstraintLayout, to a typed handle on its
 * FollowCardView child. inflate() creates the view tree and passes it to bind(). bind() looks the
 * child up by id and either builds the binding or throws, naming the missing id.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.radar.view.FollowCardView;

/**
 * View Binding helper for {@code hx.xml} layout file
 */
public final class FollowCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FollowCardView followCardView;

  public FollowCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FollowCardView followCardView) {
    this.rootView = rootView;
    this.followCardView = followCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means parent only supplies layout params. Attaching happens through
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so breaking out of the labelled block leaves the missing view's
    // id for the error message that follows.
    missingId: {
      id = R.id.followCardView;
      FollowCardView followCardView = (FollowCardView) ViewBindings.findChildViewById(rootView, id);
      if (followCardView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new FollowCardBinding((ConstraintLayout) rootView, followCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
