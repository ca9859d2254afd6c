/*
 * Binds a screen layout that pairs a swipe-refresh list with an empty-state panel, and exposes the
 * root, button, empty panel, refresh layout and RecyclerView. Both inflate overloads go through
 * the three-argument form, which inflates R.layout.hb, attaches it if asked, then hands the root
 * to bind. bind checks eight child IDs in order and fails on the first missing one. The image, top
 * bar and two empty-state texts must exist even though no field keeps them.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.CommonButton;
import sg.bigo.fire.ui.CommonTopBar;
import sg.bigo.fire.widget.CollegeSwipeRefreshLayout;

public final class EmptyListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CommonButton emptyBtn;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final CollegeSwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  public EmptyListBinding(@NonNull ConstraintLayout rootView, @NonNull CommonButton emptyBtn,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView ivEmpty,
      @NonNull CollegeSwipeRefreshLayout refresh, @NonNull RecyclerView rv,
      @NonNull CommonTopBar topbar, @NonNull TextView tvEmptyContent,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.emptyBtn = emptyBtn;
    this.emptyLayout = emptyLayout;
    this.refresh = refresh;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use the parent to build layout
    // params for the root without adding it. The add happens below, and only when asked.
    View root = inflater.inflate(R.layout.hb, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException, so attaching
    // requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. When a lookup returns null, the break skips the constructor,
    // and the code after the block turns this ID into the error message.
    int id;
    missingId: {
      id = R.id.empty_btn;
      CommonButton emptyBtn = ViewBindings.findChildViewById(rootView, id);
      if (emptyBtn == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.refresh;
      CollegeSwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.topbar;
      CommonTopBar topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tv_empty_content;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      return new EmptyListBinding((ConstraintLayout) rootView, emptyBtn, emptyLayout, ivEmpty,
          refresh, rv, topbar, tvEmptyContent, tvEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
