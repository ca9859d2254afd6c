/*
 * Binds a layout whose ConstraintLayout root contains a single TabLayout. inflate creates the
 * views and defers to bind, which finds the tab layout by id and builds the binding, or throws
 * naming the id when it is absent.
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

import com.google.android.material.tabs.TabLayout;

import sg.bigo.fire.R;

public final class FollowTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout followTabLayout;

  public FollowTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout followTabLayout) {
    this.rootView = rootView;
    this.followTabLayout = followTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent;
    // attaching is done separately, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.i7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowTabBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming it.
    int id;
    missingId: {
      id = R.id.follow_tab_layout;
      TabLayout followTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (followTabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FollowTabBinding((ConstraintLayout) rootView, followTabLayout);
    }
    // Only reached when the tab layout lookup broke out, so id is R.id.follow_tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
