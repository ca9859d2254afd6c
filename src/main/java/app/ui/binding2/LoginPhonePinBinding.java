package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import sg.bigo.fire.R;

/**
 * View binding for layout R.layout.login_phone_pin (phone number and PIN code, shared by phone
 * login and bind phone). login is the submit button under the name the enable check uses.
 */
public final class LoginPhonePinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final TextView phoneClear;

  @NonNull
  public final EditText pinCodeEdit;

  @NonNull
  public final TextView getPinCode;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView login;

  private LoginPhonePinBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView backButton,
      @NonNull TextView titleText,
      @NonNull EditText phoneEdit,
      @NonNull TextView phoneClear,
      @NonNull EditText pinCodeEdit,
      @NonNull TextView getPinCode,
      @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.phoneEdit = phoneEdit;
    this.phoneClear = phoneClear;
    this.pinCodeEdit = pinCodeEdit;
    this.getPinCode = getPinCode;
    this.submitButton = submitButton;
    this.login = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPhonePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginPhonePinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_phone_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPhonePinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.phoneEdit;
      EditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phoneClear;
      TextView phoneClear = ViewBindings.findChildViewById(rootView, id);
      if (phoneClear == null) {
        break missingId;
      }

      id = R.id.pinCodeEdit;
      EditText pinCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeEdit == null) {
        break missingId;
      }

      id = R.id.getPinCode;
      TextView getPinCode = ViewBindings.findChildViewById(rootView, id);
      if (getPinCode == null) {
        break missingId;
      }

      id = R.id.submitButton;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new LoginPhonePinBinding((ConstraintLayout) rootView, backButton, titleText, phoneEdit, phoneClear, pinCodeEdit, getPinCode, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
