/*
 * Turns the fragment_follow layout into references to its RecyclerView and its
 * CollegeSwipeRefreshLayout. The root is typed as FixDragLayout rather than ConstraintLayout.
 * inflate builds the tree and calls bind. bind resolves both children or throws a
 * NullPointerException naming the first one that is missing.
 */
package app.binding;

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

/**
 * 关注
 */
public final class FollowBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView followRecycler;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefresh;

  public FollowBinding(@NonNull FixDragLayout rootView, @NonNull RecyclerView followRecycler,
      @NonNull CollegeSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.followRecycler = followRecycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attach false lets parent supply layout params. The view is then
    // attached by hand. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler id is checked before swipeRefreshLayout, so when both are absent the error
      // names follow_recycler_view.
      id = R.id.follow_recycler_view;
      RecyclerView followRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (followRecycler == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefresh = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast requires the root to be a FixDragLayout. A layout with a different root fails
      // with ClassCastException after both lookups succeed.
      return new FollowBinding((FixDragLayout) rootView, followRecycler, swipeRefresh);
    }
    // This code runs only after a break, and getResourceName turns the failed id into its name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
