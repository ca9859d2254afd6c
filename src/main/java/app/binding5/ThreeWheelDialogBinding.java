/*
 * Binds a three-wheel picker dialog: left, middle and right wheels plus cancel and done labels.
 * Both inflate overloads funnel into bind; the one-argument form passes no parent and does not
 * attach. bind looks up six IDs in order and throws NullPointerException naming the first one
 * absent, so a returned holder has all three wheels non-null.
 */
package app.binding5;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.wheel.WheelView;

public final class ThreeWheelDialogBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView cancelTv;

  public final TextView doneTv;

  public final WheelView wheelLeft;

  public final WheelView wheelMiddle;

  public final WheelView wheelRight;

  public ThreeWheelDialogBinding(ConstraintLayout rootView, TextView cancelTv, View divider,
                                 TextView doneTv, WheelView wheelLeft, WheelView wheelMiddle,
                                 WheelView wheelRight) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.doneTv = doneTv;
    this.wheelLeft = wheelLeft;
    this.wheelMiddle = wheelMiddle;
    this.wheelRight = wheelRight;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeWheelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null together with false keeps the two-argument path from calling addView on a null
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeWheelDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeWheelDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup so the failure path can name it. For example, if
    // wheel_left and wheel_middle are found but wheel_right is missing, id is R.id.wheel_right
    // when control leaves the block.
    missingId: {
      id = R.id.cancelTv;
      TextView cancelTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.doneTv;
      TextView doneTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (doneTv == null) {
        break missingId;
      }

      id = R.id.wheel_left;
      WheelView wheelLeft = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelLeft == null) {
        break missingId;
      }

      id = R.id.wheel_middle;
      WheelView wheelMiddle = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelMiddle == null) {
        break missingId;
      }

      id = R.id.wheel_right;
      WheelView wheelRight = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelRight == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new ThreeWheelDialogBinding((ConstraintLayout) rootView, cancelTv, divider, doneTv,
          wheelLeft, wheelMiddle, wheelRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
