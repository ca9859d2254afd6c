/*
 * Wraps a view that is itself the status TextView, so rootView and imageVerifyStatus hold the same
 * object. bind throws NullPointerException for a null view and ClassCastException when the view is
 * not a TextView.
 */
package app.photobinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VerifyStatusBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView imageVerifyStatus;

  public VerifyStatusBinding(@NonNull TextView rootView, @NonNull TextView imageVarifyStatus) {
    this.rootView = rootView;
    this.imageVerifyStatus = imageVarifyStatus;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyStatusBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView imageVarifyStatus = (TextView) rootView;

    return new VerifyStatusBinding((TextView) rootView, imageVarifyStatus);
  }
}
