/*
 * Binds R.layout.hw to six child views found beneath a given root: a button, two HelloImageViews
 * and three TextViews. Unlike the other inflate() methods in this document, inflate() here
 * requires a parent and lets the inflater attach the layout to it. It then binds against parent
 * itself, so the binding's root is the parent rather than a view created by the layout. bind()
 * looks up the six ids in a fixed order and throws a NullPointerException naming the first one
 * absent.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;

/**
 * View Binding helper for {@code hw.xml} layout file
 */
public final class UserProfileBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Button btUserOperate;

  @NonNull
  public final HelloImageView ivUserGender;

  @NonNull
  public final TextView tvUserMeetDays;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvUserSchoolName;

  @NonNull
  public final HelloImageView userAvatar;

  public UserProfileBinding(@NonNull View rootView, @NonNull Button btUserOperate,
      @NonNull HelloImageView ivUserGender, @NonNull TextView tvUserMeetDays,
      @NonNull TextView tvUserName, @NonNull TextView tvUserSchoolName,
      @NonNull HelloImageView userAvatar) {
    this.rootView = rootView;
    this.btUserOperate = btUserOperate;
    this.ivUserGender = ivUserGender;
    this.tvUserMeetDays = tvUserMeetDays;
    this.tvUserName = tvUserName;
    this.tvUserSchoolName = tvUserSchoolName;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because the layout is inflated directly into it and parent becomes the
    // binding's root. A null parent throws with the parameter name as the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the layout's views to parent, so no addView step is
    // needed. bind(parent) then searches beneath parent.
    inflater.inflate(R.layout.hw, parent);
    return bind(parent);
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: btUserOperate, ivUserGender, tvUserMeetDays, tvUserName,
    // tvUserSchoolName, userAvatar. id is reassigned before each, so a break reports the first
    // missing one.
    missingId: {
      id = R.id.btUserOperate;
      Button btUserOperate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btUserOperate == null) {
        break missingId;
      }

      id = R.id.ivUserGender;
      HelloImageView ivUserGender = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivUserGender == null) {
        break missingId;
      }

      id = R.id.tvUserMeetDays;
      TextView tvUserMeetDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserMeetDays == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvUserSchoolName;
      TextView tvUserSchoolName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserSchoolName == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      HelloImageView userAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // rootView is stored as the plain View it was given, with no cast, so any container type
      // works as the root.
      return new UserProfileBinding(rootView, btUserOperate, ivUserGender, tvUserMeetDays,
          tvUserName, tvUserSchoolName, userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
