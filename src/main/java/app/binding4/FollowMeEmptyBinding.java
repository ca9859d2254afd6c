/*
 * Binds the follow_me_empty layout, checking that its image view and tips text view exist, but
 * keeps only the root ConstraintLayout as a field. Callers work through getRoot; the two child
 * views are verified in bind and cannot be reached from the binding afterwards.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;

public final class FollowMeEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public FollowMeEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFollowMeEmpty, @NonNull TextView tvFollowMeEmptyTips) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowMeEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so layout params come from the parent, then adds the root only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.follow_me_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowMeEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup must succeed before the next runs, so the exception always names the first of
      // the two ids in this order that is absent.
      id = R.id.ivFollowMeEmpty;
      ImageView ivFollowMeEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFollowMeEmpty == null) {
        break missingId;
      }

      id = R.id.tvFollowMeEmptyTips;
      TextView tvFollowMeEmptyTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFollowMeEmptyTips == null) {
        break missingId;
      }

      // The root cast needs the layout's top element to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new FollowMeEmptyBinding((ConstraintLayout) rootView, ivFollowMeEmpty, tvFollowMeEmptyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
