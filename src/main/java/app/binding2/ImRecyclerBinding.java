/*
 * Wraps the im_recycler layout, a ConstraintLayout holding a RecyclerView and an
 * ImSwipeRefreshLayout. inflate creates the layout and hands it to bind, which requires both ids
 * and throws an exception naming the first one that is missing. The holder then exposes both views
 * alongside the root.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.fire.R;
import sg.bigo.fire.im.chat.common.widget.ImSwipeRefreshLayout;

public final class ImRecyclerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView imRecyclerView;

  @NonNull
  public final ImSwipeRefreshLayout imSwipeRefreshLayout;

  public ImRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView imRecyclerView,
      @NonNull ImSwipeRefreshLayout imSwipeRefreshLayout) {
    this.rootView = rootView;
    this.imRecyclerView = imRecyclerView;
    this.imSwipeRefreshLayout = imSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only provides layout params. With attachToParent true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.im_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImRecyclerBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // im_recycler_view is checked first, so when both ids are absent the exception names it
      // rather than the refresh layout.
      id = R.id.im_recycler_view;
      RecyclerView imRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (imRecyclerView == null) {
        break missingId;
      }

      id = R.id.im_swipe_refresh_layout;
      ImSwipeRefreshLayout imSwipeRefreshLayout =
          (ImSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (imSwipeRefreshLayout == null) {
        break missingId;
      }

      // Built only when both lookups succeeded. The root cast fails if the top view is not a
      // ConstraintLayout.
      return new ImRecyclerBinding((ConstraintLayout) rootView, imRecyclerView, imSwipeRefreshLayout);
    }
    // The failing id is turned into its full package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
