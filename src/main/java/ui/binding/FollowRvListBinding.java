/*
 * Binds R.layout.i2, rooted at a FixDragLayout, to a RecyclerView with id followRv and a
 * CollegeSwipeRefreshLayout. inflate() creates the tree unattached, adds it to parent only when
 * asked, then calls bind(). bind() resolves both children by id and throws a NullPointerException
 * carrying the resource name of the first one absent.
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
 * View Binding helper for {@code i2.xml} layout file
 */
public final class FollowRvListBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView followRv;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefreshLayout;

  public FollowRvListBinding(@NonNull FixDragLayout rootView, @NonNull RecyclerView followRv,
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

  @NonNull
  public static FollowRvListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree here; parent only lends layout params. A null parent
    // combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.i2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowRvListBinding bind(@NonNull View rootView) {
    int id;
    // followRv is checked before swipeRefreshLayout. Because id is updated ahead of each lookup,
    // the code after the block always knows which id was missing.
    missingId: {
      id = R.id.followRv;
      RecyclerView followRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (followRv == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefreshLayout =
          (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Casting the root to FixDragLayout throws ClassCastException if the inflated layout has a
      // different root type.
      return new FollowRvListBinding((FixDragLayout) rootView, followRv, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
