/*
 * Binds a constraint-layout sheet holding a recycler view between a top and a bottom view. inflate
 * loads the layout and passes the root to bind. bind checks three child IDs in order and throws
 * NullPointerException naming the first missing one. Only the root and the recycler view are kept
 * as fields.
 */
package app.binding5;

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

public final class MoreActionBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final RecyclerView moreActionRv;

  public MoreActionBinding(ConstraintLayout rootView, View bottomView,
                           ConstraintLayout moreActionRoot, RecyclerView moreActionRv,
                           View topView) {
    this.rootView = rootView;
    this.moreActionRv = moreActionRv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreActionBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params during inflation. Attaching is done afterwards
    // by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.e9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomView;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // The root doubles as moreActionRoot, so no lookup is needed and it can never be the missing
      // view. rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      ConstraintLayout moreActionRoot = (ConstraintLayout) rootView;

      id = R.id.moreActionRv;
      RecyclerView moreActionRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (moreActionRv == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      return new MoreActionBinding((ConstraintLayout) rootView, bottomView, moreActionRoot,
          moreActionRv, topView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
