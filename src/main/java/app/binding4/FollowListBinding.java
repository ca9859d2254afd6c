/*
 * Wraps the follow_list layout, whose root is a FixDragLayout, and exposes its RecyclerView and
 * CollegeSwipeRefreshLayout as final fields. inflate creates the tree and passes it to bind, which
 * finds followRv and then swipeRefreshLayout and throws naming the first one absent.
 */
package app.binding4;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;
import sg.bigo.fire.widget.FixDragLayout;

public final class FollowListBinding implements ViewBinding {
  /**
   * Typed as FixDragLayout, so bind needs the layout's top element to be of that class.
   */
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView followRv;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefreshLayout;

  public FollowListBinding(@NonNull FixDragLayout rootView, @NonNull RecyclerView followRv,
      @NonNull CollegeSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.followRv = followRv;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  /**
   * The parent goes to the inflater only for layout params; attachment, when requested, is done by
   * addView and needs a non-null parent.
   */
  @NonNull
  public static FollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.followRv;
      RecyclerView followRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (followRv == null) {
        break missingId;
      }

      // Checked after followRv, so when both are missing the exception names followRv.
      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefreshLayout = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FollowListBinding((FixDragLayout) rootView, followRv, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
