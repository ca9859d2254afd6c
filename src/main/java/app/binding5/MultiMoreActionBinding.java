/*
 * Binds a ConstraintLayout panel that contains a close text, a divider view and a RecyclerView
 * list. inflate creates the tree from its layout resource and calls bind, which resolves the
 * children in that order and throws a NullPointerException with the resource name of the first one
 * it cannot find. The root view is exposed both as rootView and as rootLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class MultiMoreActionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView moreActionClose;

  @NonNull
  public final RecyclerView moreActionRv;

  @NonNull
  public final ConstraintLayout rootLayout;

  public MultiMoreActionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView moreActionClose,
      @NonNull View moreActionDivider, @NonNull RecyclerView moreActionRv,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.moreActionClose = moreActionClose;
    this.moreActionRv = moreActionRv;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiMoreActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is returned; it is added to parent by hand
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.em, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiMoreActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so after a break the throw below reports the
      // id that failed, e.g. moreActionRv if only the list is absent.
      id = R.id.moreActionClose;
      TextView moreActionClose = ViewBindings.findChildViewById(rootView, id);
      if (moreActionClose == null) {
        break missingId;
      }

      id = R.id.moreActionDivider;
      View moreActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (moreActionDivider == null) {
        break missingId;
      }

      id = R.id.moreActionRv;
      RecyclerView moreActionRv = ViewBindings.findChildViewById(rootView, id);
      if (moreActionRv == null) {
        break missingId;
      }

      // This is the same object as rootView; the cast requires the layout root to be a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new MultiMoreActionBinding((ConstraintLayout) rootView, moreActionClose,
          moreActionDivider, moreActionRv, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
