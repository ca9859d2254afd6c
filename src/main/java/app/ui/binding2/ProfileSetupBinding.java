package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.ImageTextButton;

/**
 * Binding for R.layout.profile_setup: the sign-up profile step: avatar, nickname,
     gender and birthday, with skip and done.
 */
public final class ProfileSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final HelloImageView ivAvatar;

  @NonNull
  public final ImageView ivUploadAvatar;

  @NonNull
  public final TextView ivUploadAvatarTips;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final TextView tvInputLength;

  @NonNull
  public final LinearLayout btnMan;

  @NonNull
  public final ImageView ivMan;

  @NonNull
  public final TextView tvMan;

  @NonNull
  public final LinearLayout btnFeman;

  @NonNull
  public final ImageView ivFeman;

  @NonNull
  public final TextView tvFeman;

  @NonNull
  public final ImageTextButton itbBirthday;

  @NonNull
  public final TextView tvDone;

  private ProfileSetupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSkip,
      @NonNull HelloImageView ivAvatar, @NonNull ImageView ivUploadAvatar,
          @NonNull TextView ivUploadAvatarTips, @NonNull EditText etNickname,
              @NonNull TextView tvInputLength, @NonNull LinearLayout btnMan,
                  @NonNull ImageView ivMan, @NonNull TextView tvMan,
                      @NonNull LinearLayout btnFeman, @NonNull ImageView ivFeman,
                          @NonNull TextView tvFeman, @NonNull ImageTextButton itbBirthday,
                              @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.tvSkip = tvSkip;
    this.ivAvatar = ivAvatar;
    this.ivUploadAvatar = ivUploadAvatar;
    this.ivUploadAvatarTips = ivUploadAvatarTips;
    this.etNickname = etNickname;
    this.tvInputLength = tvInputLength;
    this.btnMan = btnMan;
    this.ivMan = ivMan;
    this.tvMan = tvMan;
    this.btnFeman = btnFeman;
    this.ivFeman = ivFeman;
    this.tvFeman = tvFeman;
    this.itbBirthday = itbBirthday;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSetupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      HelloImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivUploadAvatar;
      ImageView ivUploadAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadAvatar == null) {
        break missingId;
      }

      id = R.id.ivUploadAvatarTips;
      TextView ivUploadAvatarTips = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadAvatarTips == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.tvInputLength;
      TextView tvInputLength = ViewBindings.findChildViewById(rootView, id);
      if (tvInputLength == null) {
        break missingId;
      }

      id = R.id.btnMan;
      LinearLayout btnMan = ViewBindings.findChildViewById(rootView, id);
      if (btnMan == null) {
        break missingId;
      }

      id = R.id.ivMan;
      ImageView ivMan = ViewBindings.findChildViewById(rootView, id);
      if (ivMan == null) {
        break missingId;
      }

      id = R.id.tvMan;
      TextView tvMan = ViewBindings.findChildViewById(rootView, id);
      if (tvMan == null) {
        break missingId;
      }

      id = R.id.btnFeman;
      LinearLayout btnFeman = ViewBindings.findChildViewById(rootView, id);
      if (btnFeman == null) {
        break missingId;
      }

      id = R.id.ivFeman;
      ImageView ivFeman = ViewBindings.findChildViewById(rootView, id);
      if (ivFeman == null) {
        break missingId;
      }

      id = R.id.tvFeman;
      TextView tvFeman = ViewBindings.findChildViewById(rootView, id);
      if (tvFeman == null) {
        break missingId;
      }

      id = R.id.itbBirthday;
      ImageTextButton itbBirthday = ViewBindings.findChildViewById(rootView, id);
      if (itbBirthday == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new ProfileSetupBinding((LinearLayout) rootView, tvSkip, ivAvatar, ivUploadAvatar,
          ivUploadAvatarTips, etNickname, tvInputLength, btnMan, ivMan, tvMan, btnFeman, ivFeman,
              tvFeman, itbBirthday, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
