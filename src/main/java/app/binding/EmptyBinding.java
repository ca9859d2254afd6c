/*
 * Turns the layout_empty layout into typed references to its action text, message text and icon.
 * inflate creates the tree and calls bind. bind resolves the three ids in order and throws if any
 * one is absent. The caller owns the resulting binding and reads the views through its public
 * fields or getRoot.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;

/**
 * 占位符
 */
public final class EmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView emptyIcon;

  public EmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionText,
      @NonNull TextView emptyText, @NonNull ImageView emptyIcon) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.emptyText = emptyText;
    this.emptyIcon = emptyIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching so that parent can still supply layout params, then
    // attached manually when asked. A null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.layout_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked in the order actionTv, emptyTv, iconEmptyIv. If both emptyTv and
    // iconEmptyIv are missing, the error names emptyTv, because that lookup breaks first.
    missingId: {
      id = R.id.actionTv;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.emptyTv;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.iconEmptyIv;
      ImageView emptyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException rather than the missing-view error.
      return new EmptyBinding((ConstraintLayout) rootView, actionText, emptyText, emptyIcon);
    }
    // id still holds the lookup that failed, so getResourceName gives the resource name used in
    // the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
