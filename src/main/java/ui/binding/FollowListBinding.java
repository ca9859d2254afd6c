/*
 * Binds R.layout.i0, rooted at a FixDragLayout, to its RecyclerView and CollegeSwipeRefreshLayout
 * children. inflate() builds the tree without attaching it, optionally adds it to parent, then
 * hands the root to bind(). bind() finds both children by id and throws a NullPointerException
 * naming the first one that is absent.
 */
package ui.binding;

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
 * View Binding helper for {@code i0.xml} layout file
 */
public final class FollowListBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView followRecyclerView;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefreshLayout;

  public FollowListBinding(@NonNull FixDragLayout rootView,
      @NonNull RecyclerView followRecyclerView,
      @NonNull CollegeSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.followRecyclerView = followRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the tree, so parent, if given, only supplies
    // layout params. parent must be non-null when attachToParent is true, because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.i0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, the recycler view first. id is reassigned before each lookup, so a
    // break reports exactly which view was missing.
    missingId: {
      id = R.id.follow_recyclerView;
      RecyclerView followRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (followRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefreshLayout =
          (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to FixDragLayout; a layout rooted at any other type throws
      // ClassCastException here.
      return new FollowListBinding((FixDragLayout) rootView, followRecyclerView, swipeRefreshLayout);
    }
    // getResourceName turns the int id into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
