/*
 * Wraps the placeholder layout, whose only bound view is its ConstraintLayout root. inflate builds
 * the tree and calls bind, which checks for null and casts, since there are no child ids to look
 * up.
 */
package app.binding4;

import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;

public final class PlaceholderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public PlaceholderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderBinding bind(@NonNull View rootView) {
    // With no children to find, this null test and the cast are the only checks, and the message
    // is the parameter name rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlaceholderBinding((ConstraintLayout) rootView);
  }
}
