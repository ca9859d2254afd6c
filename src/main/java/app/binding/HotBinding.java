/*
 * Turns the fragment_hot layout into references to its RecyclerView and CollegeSwipeRefreshLayout
 * under a FixDragLayout root. Its structure matches FollowBinding, apart from the layout and the
 * recycler id. inflate builds the view and calls bind. bind resolves both children in order or
 * throws.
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
 * 热门
 */
public final class HotBinding implements ViewBinding {
  @NonNull
  public final FixDragLayout rootView;

  @NonNull
  public final RecyclerView hotRecycler;

  @NonNull
  public final CollegeSwipeRefreshLayout swipeRefresh;

  public HotBinding(@NonNull FixDragLayout rootView, @NonNull RecyclerView hotRecycler,
      @NonNull CollegeSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.hotRecycler = hotRecycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FixDragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching so that parent can give layout params, then added by
    // hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // hot_recycler_view is looked up first. If it is missing, the error names it even when
      // swipeRefreshLayout is missing too.
      id = R.id.hot_recycler_view;
      RecyclerView hotRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (hotRecycler == null) {
        break missingId;
      }

      // The same swipeRefreshLayout id is also looked up by FollowBinding. Each lookup runs only
      // within its own root's tree.
      id = R.id.swipeRefreshLayout;
      CollegeSwipeRefreshLayout swipeRefresh = (CollegeSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root must be a FixDragLayout, or this cast throws ClassCastException after both
      // lookups pass.
      return new HotBinding((FixDragLayout) rootView, hotRecycler, swipeRefresh);
    }
    // id holds the failed lookup, and its resource name becomes the message of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
