/*
 * Binds a layout holding a check_center view and three text views. bind requires all four children
 * and keeps only the root and toGoMoment. It throws with the missing id's resource name when a
 * lookup fails.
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

public final class CheckTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView toGoMoment;

  public CheckTipsBinding(@NonNull ConstraintLayout rootView, @NonNull View checkCenter,
      @NonNull TextView itemCheckText, @NonNull TextView itemCheckTips,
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
  public static CheckTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating so that the returned view is the layout root
    // rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.c9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckTipsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup and breaks out on null, so the checks run in the order
    // written and stop at the first missing view.
    missingId: {
      id = R.id.check_center;
      View checkCenter = ViewBindings.findChildViewById(rootView, id);
      if (checkCenter == null) {
        break missingId;
      }

      id = R.id.item_check_text;
      TextView itemCheckText = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckText == null) {
        break missingId;
      }

      id = R.id.item_check_tips;
      TextView itemCheckTips = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckTips == null) {
        break missingId;
      }

      id = R.id.toGoMoment;
      TextView toGoMoment = ViewBindings.findChildViewById(rootView, id);
      if (toGoMoment == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new CheckTipsBinding((ConstraintLayout) rootView, checkCenter, itemCheckText,
          itemCheckTips, toGoMoment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
