/*
 * Binds the voice recording hint, a RelativeLayout holding the recording animation, a cancel area
 * with its icon, a recording frame and a too-short notice. Only bind is provided, so the caller
 * inflates the layout and passes its root. bind resolves six ids in order and throws an exception
 * naming the first one that is absent. The holder stores five of those views plus the root.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import sg.bigo.fire.R;

public final class VoiceRecordHintBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView voiceRcdHintAnim;

  @NonNull
  public final RelativeLayout voiceRcdHintAnimArea;

  @NonNull
  public final RelativeLayout voiceRcdHintCancelArea;

  @NonNull
  public final FrameLayout voiceRcdHintRcding;

  @NonNull
  public final LinearLayout voiceRcdHintTooshort;

  /**
   * bind passes voiceRcdHintCancelIcon too, but it is not kept as a field. Its presence is still
   * required for bind to succeed.
   */
  public VoiceRecordHintBinding(@NonNull RelativeLayout rootView, @NonNull ImageView voiceRcdHintAnim,
      @NonNull RelativeLayout voiceRcdHintAnimArea, @NonNull RelativeLayout voiceRcdHintCancelArea,
      @NonNull ImageView voiceRcdHintCancelIcon, @NonNull FrameLayout voiceRcdHintRcding,
      @NonNull LinearLayout voiceRcdHintTooshort) {
    this.rootView = rootView;
    this.voiceRcdHintAnim = voiceRcdHintAnim;
    this.voiceRcdHintAnimArea = voiceRcdHintAnimArea;
    this.voiceRcdHintCancelArea = voiceRcdHintCancelArea;
    this.voiceRcdHintRcding = voiceRcdHintRcding;
    this.voiceRcdHintTooshort = voiceRcdHintTooshort;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout whose descendants carry all six ids. Otherwise this throws
   * instead of returning.
   */
  @NonNull
  public static VoiceRecordHintBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Lookups follow this order, so with both voice_rcd_hint_anim and voice_rcd_hint_tooshort
      // missing, the exception names voice_rcd_hint_anim.
      id = R.id.voice_rcd_hint_anim;
      ImageView voiceRcdHintAnim = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintAnim == null) {
        break missingId;
      }

      id = R.id.voice_rcd_hint_anim_area;
      RelativeLayout voiceRcdHintAnimArea =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintAnimArea == null) {
        break missingId;
      }

      id = R.id.voice_rcd_hint_cancel_area;
      RelativeLayout voiceRcdHintCancelArea =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintCancelArea == null) {
        break missingId;
      }

      // The cancel icon has no field, but a missing or mistyped view here still ends bind with an
      // exception.
      id = R.id.voice_rcd_hint_cancel_icon;
      ImageView voiceRcdHintCancelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintCancelIcon == null) {
        break missingId;
      }

      id = R.id.voice_rcd_hint_rcding;
      FrameLayout voiceRcdHintRcding = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintRcding == null) {
        break missingId;
      }

      id = R.id.voice_rcd_hint_tooshort;
      LinearLayout voiceRcdHintTooshort =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceRcdHintTooshort == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null. The root cast throws if the top view
      // is not a RelativeLayout.
      return new VoiceRecordHintBinding((RelativeLayout) rootView, voiceRcdHintAnim,
          voiceRcdHintAnimArea, voiceRcdHintCancelArea, voiceRcdHintCancelIcon, voiceRcdHintRcding,
          voiceRcdHintTooshort);
    }
    // id still holds the failing value, and getResourceName expands it to its full
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
