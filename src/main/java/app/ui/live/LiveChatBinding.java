/*
 * Binds a live chat card laid out in a ConstraintLayout: two avatars with background frames, a
 * countdown, a close icon, lightning and suitability images each with an svga view, and several
 * texts. inflate loads the layout using the parent only for layout params, attaches it when asked,
 * and calls bind. bind looks up 21 child IDs in a fixed order, casting each to its widget type,
 * and constructs the holder only when every lookup succeeds. The first null stops the search and
 * becomes a NullPointerException naming that ID.
 */
package app.ui.live;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.control.BigoSvgaView;

import sg.bigo.fire.R;
import sg.bigo.fire.ui.image.HelloImageView;
import sg.bigo.fire.widget.CountDownView;

public final class LiveChatBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  /**
   * This countdown view is found under R.id.chat, not under an ID named after the field.
   */
  public final CountDownView chatCountDown;

  public final ImageView closeBtn;

  public final TextView constellationTips;

  public final ImageView chatLightning;

  /**
   * Typed as the svga view class; bind casts the view found under R.id.iv_chat_lightning_svga to
   * it.
   */
  public final BigoSvgaView chatLightningSvga;

  public final ImageView suitabilityBg;

  public final BigoSvgaView suitabilitySvga;

  public final HelloImageView leftAvatar;

  public final FrameLayout leftAvatarBg;

  public final HelloImageView rightAvatar;

  public final FrameLayout rightAvatarBg;

  public final TextView schoolGradeText;

  public final TextView suitabilityText;

  public final TextView chatText;

  /**
   * Takes every view that bind found, in bind's lookup order, with the root first. The argument
   * order must match bind's call, because several neighbours share a type, such as the two
   * decoration ImageViews, and a swap would still compile.
   */
  public LiveChatBinding(ConstraintLayout rootView,
                         CountDownView chatCountDown, LinearLayout chatContent, Space chatSpace,
                         ImageView closeBtn, ImageView constellationBellStar,
                         TextView constellationBellTips, TextView constellationTips,
                         ImageView constellationTopDecorationLeft,
                         ImageView constellationTopDecorationRight,
                         ImageView chatLightning, BigoSvgaView chatLightningSvga,
                         ImageView suitabilityBg, BigoSvgaView suitabilitySvga,
                         HelloImageView leftAvatar, FrameLayout leftAvatarBg,
                         HelloImageView rightAvatar, FrameLayout rightAvatarBg,
                         TextView schoolGradeText, ConstraintLayout suitabilityContainer,
                         TextView suitabilityText, TextView chatText) {
    this.rootView = rootView;
    this.chatCountDown = chatCountDown;
    this.closeBtn = closeBtn;
    this.constellationTips = constellationTips;
    this.chatLightning = chatLightning;
    this.chatLightningSvga = chatLightningSvga;
    this.suitabilityBg = suitabilityBg;
    this.suitabilitySvga = suitabilitySvga;
    this.leftAvatar = leftAvatar;
    this.leftAvatarBg = leftAvatarBg;
    this.rightAvatar = rightAvatar;
    this.rightAvatarBg = rightAvatarBg;
    this.schoolGradeText = schoolGradeText;
    this.suitabilityText = suitabilityText;
    this.chatText = chatText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveChatBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params during inflation. Attaching is a separate
    // addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChatBinding bind(@NonNull View rootView) {
    int id;
    // All lookups search the root's descendants. A view with the right ID but another class fails
    // its cast with ClassCastException rather than this method's NullPointerException.
    missingId: {
      id = R.id.chat;
      CountDownView chatCountDown = (CountDownView) ViewBindings.findChildViewById(rootView, id);
      if (chatCountDown == null) {
        break missingId;
      }

      id = R.id.chatContent;
      LinearLayout chatContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.chatSpace;
      Space chatSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (chatSpace == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.constellationBellStar;
      ImageView constellationBellStar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (constellationBellStar == null) {
        break missingId;
      }

      id = R.id.constellationBellTips;
      TextView constellationBellTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (constellationBellTips == null) {
        break missingId;
      }

      id = R.id.constellationTips;
      TextView constellationTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (constellationTips == null) {
        break missingId;
      }

      // The decoration views are looked up by the short IDs decorationLeft and decorationRight,
      // while the constructor names them constellationTopDecorationLeft and
      // constellationTopDecorationRight.
      id = R.id.decorationLeft;
      ImageView constellationTopDecorationLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (constellationTopDecorationLeft == null) {
        break missingId;
      }

      id = R.id.decorationRight;
      ImageView constellationTopDecorationRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (constellationTopDecorationRight == null) {
        break missingId;
      }

      id = R.id.iv_chat_lightning;
      ImageView chatLightning = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (chatLightning == null) {
        break missingId;
      }

      // The lightning image and its svga view have separate IDs and both are required, so a layout
      // that drops either makes bind throw.
      id = R.id.iv_chat_lightning_svga;
      BigoSvgaView chatLightningSvga = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
      if (chatLightningSvga == null) {
        break missingId;
      }

      id = R.id.ivSuitabilityBg;
      ImageView suitabilityBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (suitabilityBg == null) {
        break missingId;
      }

      id = R.id.ivSuitabilitySvga;
      BigoSvgaView suitabilitySvga = (BigoSvgaView) ViewBindings.findChildViewById(rootView, id);
      if (suitabilitySvga == null) {
        break missingId;
      }

      id = R.id.leftAvatar;
      HelloImageView leftAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftAvatar == null) {
        break missingId;
      }

      id = R.id.leftAvatarBg;
      FrameLayout leftAvatarBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftAvatarBg == null) {
        break missingId;
      }

      id = R.id.rightAvatar;
      HelloImageView rightAvatar = (HelloImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightAvatar == null) {
        break missingId;
      }

      id = R.id.rightAvatarBg;
      FrameLayout rightAvatarBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightAvatarBg == null) {
        break missingId;
      }

      // This text is stored in the schoolGradeText field.
      id = R.id.school2college2grade;
      TextView school2college2grade = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (school2college2grade == null) {
        break missingId;
      }

      id = R.id.suitabilityContainer;
      // Unlike the root, the container is looked up like any child, so it must carry this ID in
      // the layout.
      ConstraintLayout suitabilityContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (suitabilityContainer == null) {
        break missingId;
      }

      id = R.id.suitabilityText;
      TextView suitabilityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (suitabilityText == null) {
        break missingId;
      }

      // tvChat ends up in the chatText field. Being last, it is reached only after the twenty
      // other lookups succeed.
      id = R.id.tvChat;
      TextView tvChat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here, after all 21 lookups, so a wrong root type
      // surfaces only when no ID is missing.
      return new LiveChatBinding((ConstraintLayout) rootView, chatCountDown, chatContent, chatSpace,
          closeBtn, constellationBellStar, constellationBellTips, constellationTips,
          constellationTopDecorationLeft, constellationTopDecorationRight, chatLightning,
          chatLightningSvga, suitabilityBg, suitabilitySvga, leftAvatar, leftAvatarBg, rightAvatar, rightAvatarBg, school2college2grade, suitabilityContainer, suitabilityText, tvChat);
    }
    // id names the first missing view; for example, it is R.id.leftAvatarBg when every view before
    // it in the order was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
