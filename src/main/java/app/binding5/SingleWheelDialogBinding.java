/*
 * Binds a single-wheel picker dialog with cancel and done labels. Both inflate overloads end in
 * bind, and the one-argument form passes no parent and does not attach. bind finds the cancel
 * text, a divider, the done text and the wheel by ID, in that order. If any lookup returns null,
 * bind throws NullPointerException naming that ID.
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

public final class SingleWheelDialogBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final TextView cancelTv;

  public final TextView doneTv;

  public final WheelView wheel;

  public SingleWheelDialogBinding(ConstraintLayout rootView, TextView cancelTv, View divider,
                                  TextView doneTv, WheelView wheel) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.doneTv = doneTv;
    this.wheel = wheel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleWheelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleWheelDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, so callers that attach must pass
    // the parent.
    View root = inflater.inflate(R.layout.br, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleWheelDialogBinding bind(@NonNull View rootView) {
    // id holds the last ID tried, so a break leaves it at the missing view. For example, if
    // cancelTv and divider are found but doneTv is not, the message names doneTv.
    int id;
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

      id = R.id.wheel;
      WheelView wheel = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a
      // ConstraintLayout.
      return new SingleWheelDialogBinding((ConstraintLayout) rootView, cancelTv, divider, doneTv,
          wheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
