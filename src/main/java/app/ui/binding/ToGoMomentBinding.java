/*
 * Binds a layout with a check_center view and a toGoMoment text view. Both must exist, only the
 * root and toGoMoment are kept, and a missing one raises a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class ToGoMomentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView toGoMoment;

  public ToGoMomentBinding(@NonNull ConstraintLayout rootView, @NonNull View checkCenter,
      @NonNull TextView toGoMoment) {
    this.rootView = rootView;
    this.toGoMoment = toGoMoment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToGoMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, but the view is added to it by hand, only when attachToParent
    // is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.c7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToGoMomentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break from either check leaves the id of the view
    // that was not found.
    missingId: {
      id = R.id.check_center;
      View checkCenter = ViewBindings.findChildViewById(rootView, id);
      if (checkCenter == null) {
        break missingId;
      }

      id = R.id.toGoMoment;
      TextView toGoMoment = ViewBindings.findChildViewById(rootView, id);
      if (toGoMoment == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ToGoMomentBinding((ConstraintLayout) rootView, checkCenter, toGoMoment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
