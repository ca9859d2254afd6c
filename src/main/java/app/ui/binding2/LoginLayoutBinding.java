/*
 * Wraps an inflated login layout, checking that six child views exist and keeping typed fields for
 * three of them. inflate creates the tree and hands it to bind. bind looks up each ID in turn and
 * throws, naming the first absent view, before any binding is built.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import sg.bigo.fire.R;
import sg.bigo.fire.widget.LoginMemoryTagView;

public final class LoginLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView loginFeedBack;

  @NonNull
  public final LoginMemoryTagView phoneLoginMemory;

  /**
   * developer, fireLogo and thirdPartyEntrance are received but not stored, so they only have to
   * exist for bind to succeed. Arguments are positional and must match the order used in bind.
   */
  public LoginLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView developer,
      @NonNull ImageView fireLogo, @NonNull TextView login, @NonNull TextView loginFeedBack,
      @NonNull LoginMemoryTagView phoneLoginMemory, @NonNull FrameLayout thirdPartyEntrance) {
    this.rootView = rootView;
    this.login = login;
    this.loginFeedBack = loginFeedBack;
    this.phoneLoginMemory = phoneLoginMemory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added with addView afterwards, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.es, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order developer, fireLogo, login, loginFeedBack, phoneLoginMemory,
    // thirdPartyEntrance. A break at any of them skips the return and falls through to the throw.
    missingId: {
      id = R.id.developer;
      TextView developer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (developer == null) {
        break missingId;
      }

      id = R.id.fireLogo;
      ImageView fireLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fireLogo == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.loginFeedBack;
      TextView loginFeedBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginFeedBack == null) {
        break missingId;
      }

      id = R.id.phoneLoginMemory;
      // The view with this ID must be a LoginMemoryTagView, or the cast throws ClassCastException
      // instead of the missing-view error.
      LoginMemoryTagView phoneLoginMemory = (LoginMemoryTagView) ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginMemory == null) {
        break missingId;
      }

      id = R.id.thirdPartyEntrance;
      FrameLayout thirdPartyEntrance = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyEntrance == null) {
        break missingId;
      }

      return new LoginLayoutBinding((ConstraintLayout) rootView, developer, fireLogo, login,
          loginFeedBack, phoneLoginMemory, thirdPartyEntrance);
    }
    // id still holds the failed lookup's ID, so the message names exactly that view's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
