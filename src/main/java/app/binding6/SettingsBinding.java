/*
 * Binds the settings layout, rooted at a LinearLayout, to typed fields for its rows, icons and
 * text views. The inflate methods create the view tree and pass it to bind. bind looks up each
 * required child by id, in a fixed order, inside one labeled block. The first lookup that returns
 * null breaks out, and the id left in the local variable becomes the resource name in the thrown
 * exception. The constructor runs only when every lookup succeeds, so each stored field is
 * non-null.
 */
package app.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout about;

  @NonNull
  public final TextView bindWeChat;

  @NonNull
  public final ConstraintLayout bindWeChatContainer;

  @NonNull
  public final ImageView bindWeChatNext;

  @NonNull
  public final ConstraintLayout communityNorms;

  @NonNull
  public final ConstraintLayout feedback;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView logout;

  @NonNull
  public final ConstraintLayout manageAccount;

  @NonNull
  public final ConstraintLayout manageBlackList;

  @NonNull
  public final ConstraintLayout manageService;

  @NonNull
  public final ConstraintLayout message;

  @NonNull
  public final ImageView redIc;

  @NonNull
  public final TextView versionTip;

  @NonNull
  public final TextView weChatBinded;

  /**
   * Parameters follow the lookup order in bind, which makes the positional call at the end of bind
   * easy to check against the lookups. Adjacent parameters of the same type can be swapped without
   * a compile error, so keep both lists in step when adding a view.
   */
  public SettingsBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout about,
      @NonNull ImageView aboutNext, @NonNull TextView aboutTv, @NonNull TextView bindWeChat,
      @NonNull ConstraintLayout bindWeChatContainer, @NonNull ImageView bindWeChatNext,
      @NonNull ConstraintLayout communityNorms, @NonNull ConstraintLayout developerEntrance,
      @NonNull ImageView developerNext, @NonNull ConstraintLayout feedback,
      @NonNull ImageView ivBack, @NonNull TextView logout,
      @NonNull ConstraintLayout manageAccount, @NonNull ConstraintLayout manageBlackList,
      @NonNull ConstraintLayout manageService, @NonNull ConstraintLayout message,
      @NonNull ImageView redIc, @NonNull TextView versionTip, @NonNull TextView weChatBinded) {
    this.rootView = rootView;
    this.about = about;
    this.bindWeChat = bindWeChat;
    this.bindWeChatContainer = bindWeChatContainer;
    this.bindWeChatNext = bindWeChatNext;
    this.communityNorms = communityNorms;
    this.feedback = feedback;
    this.ivBack = ivBack;
    this.logout = logout;
    this.manageAccount = manageAccount;
    this.manageBlackList = manageBlackList;
    this.manageService = manageService;
    this.message = message;
    this.redIc = redIc;
    this.versionTip = versionTip;
    this.weChatBinded = weChatBinded;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attachment is done by addView
    // below.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    missingId: {
      // Lookups run top to bottom. For example, if about and aboutNext are found but aboutTv is
      // not, the break leaves id equal to R.id.aboutTv and none of the later lookups run.
      id = R.id.about;
      ConstraintLayout about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.aboutNext;
      ImageView aboutNext = ViewBindings.findChildViewById(rootView, id);
      if (aboutNext == null) {
        break missingId;
      }

      id = R.id.aboutTv;
      TextView aboutTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutTv == null) {
        break missingId;
      }

      id = R.id.bindWeChat;
      TextView bindWeChat = ViewBindings.findChildViewById(rootView, id);
      if (bindWeChat == null) {
        break missingId;
      }

      id = R.id.bindWeChatContainer;
      ConstraintLayout bindWeChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (bindWeChatContainer == null) {
        break missingId;
      }

      id = R.id.bindWeChatNext;
      ImageView bindWeChatNext = ViewBindings.findChildViewById(rootView, id);
      if (bindWeChatNext == null) {
        break missingId;
      }

      id = R.id.communityNorms;
      ConstraintLayout communityNorms = ViewBindings.findChildViewById(rootView, id);
      if (communityNorms == null) {
        break missingId;
      }

      id = R.id.developerEntrance;
      ConstraintLayout developerEntrance = ViewBindings.findChildViewById(rootView, id);
      if (developerEntrance == null) {
        break missingId;
      }

      id = R.id.developerNext;
      ImageView developerNext = ViewBindings.findChildViewById(rootView, id);
      if (developerNext == null) {
        break missingId;
      }

      id = R.id.feedback;
      ConstraintLayout feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      // The resource id is iv_back while the field is ivBack. A failure message uses the resource
      // name, so it would say iv_back.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.manageAccount;
      ConstraintLayout manageAccount = ViewBindings.findChildViewById(rootView, id);
      if (manageAccount == null) {
        break missingId;
      }

      id = R.id.manageBlackList;
      ConstraintLayout manageBlackList = ViewBindings.findChildViewById(rootView, id);
      if (manageBlackList == null) {
        break missingId;
      }

      id = R.id.manageService;
      ConstraintLayout manageService = ViewBindings.findChildViewById(rootView, id);
      if (manageService == null) {
        break missingId;
      }

      id = R.id.message;
      ConstraintLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.redIc;
      ImageView redIc = ViewBindings.findChildViewById(rootView, id);
      if (redIc == null) {
        break missingId;
      }

      id = R.id.versionTip;
      TextView versionTip = ViewBindings.findChildViewById(rootView, id);
      if (versionTip == null) {
        break missingId;
      }

      id = R.id.weChatBinded;
      TextView weChatBinded = ViewBindings.findChildViewById(rootView, id);
      if (weChatBinded == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all child lookups have passed.
      return new SettingsBinding((LinearLayout) rootView, about, aboutNext, aboutTv, bindWeChat,
          bindWeChatContainer, bindWeChatNext, communityNorms, developerEntrance, developerNext,
          feedback, ivBack, logout, manageAccount, manageBlackList, manageService, message, redIc,
          versionTip, weChatBinded);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
