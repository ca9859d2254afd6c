/*
 * Binds a view tree that the caller has already inflated, since there is no inflate here. bind
 * resolves the TextView with ID im_rcd_left_time_tv beneath a LinearLayout root and exposes it as
 * recordLeftTime.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class RecordLeftTimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView recordLeftTime;

  public RecordLeftTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView imRcdLeftTimeTv) {
    this.rootView = rootView;
    this.recordLeftTime = imRcdLeftTimeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordLeftTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the ID is absent, id still holds it at the throw, so the message names
      // im_rcd_left_time_tv. A root that is not a LinearLayout fails only later, at the cast.
      id = R.id.im_rcd_left_time_tv;
      TextView imRcdLeftTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (imRcdLeftTimeTv == null) {
        break missingId;
      }

      return new RecordLeftTimeBinding((LinearLayout) rootView, imRcdLeftTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
