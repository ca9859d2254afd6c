/*
 * Binds a title bar with a left image and a title text. inflate loads the layout, attaches it to
 * the parent only when asked, and passes the root to bind. bind looks up both views by ID and
 * throws NullPointerException naming the first absent one.
 */
package app.binding5;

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

public final class TitleBarBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final ImageView leftIv;

  public final TextView titleTv;

  public TitleBarBinding(ConstraintLayout rootView, ImageView leftIv, TextView titleTv) {
    this.rootView = rootView;
    this.leftIv = leftIv;
    this.titleTv = titleTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only contributes layout params. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leftIv;
      ImageView leftIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftIv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new TitleBarBinding((ConstraintLayout) rootView, leftIv, titleTv);
    }
    // Reached only through a break, with id still holding leftIv or titleTv, whichever lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
