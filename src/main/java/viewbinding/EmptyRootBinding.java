/*
 * Binds the empty_root layout, whose root is a ConstraintLayout, and exposes that root as its only
 * view. inflate always inflates without attaching, adds the view to parent itself when asked, then
 * delegates to bind.
 */
package viewbinding;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;


public final class EmptyRootBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public EmptyRootBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_root, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null even though it is marked nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ConstraintLayout.
    return new EmptyRootBinding((ConstraintLayout) rootView);
  }
}
