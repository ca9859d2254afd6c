/*
 * Binds a linear-layout button bar. inflate loads the layout resource, attaches it only when
 * asked, and hands the root to bind. bind looks up the cancel button and then the message text by
 * ID, and builds the holder only when both are found. Otherwise it throws NullPointerException
 * naming the first ID it could not find.
 */
package app.binding5;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.fire.R;

public final class ButtonBarBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final Button btnCancel;

  public ButtonBarBinding(LinearLayout rootView, Button btnCancel, TextView tvMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params. The
    // root is then added by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.e_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ButtonBarBinding((LinearLayout) rootView, btnCancel, tvMessage);
    }
    // id still holds the ID whose lookup returned null. For example, if btn_cancel is found but
    // tv_message is not, the message names tv_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
