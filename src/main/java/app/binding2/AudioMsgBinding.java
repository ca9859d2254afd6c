/*
 * Wraps the audio_msg layout: inflate builds the view tree and hands its root to bind, which looks
 * up nine required child views by ID. The constructor stores them, with the FrameLayout root, in
 * final fields for callers to read. Left and right variants of the container, icon, text and
 * placeholder views sit side by side, along with the red-point image. bind can also be called on
 * its own with a view inflated elsewhere, but every ID must exist beneath that root or no binding
 * is built.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sg.bigo.fire.R;

public final class AudioMsgBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clAudioMsgLeft;

  @NonNull
  public final ConstraintLayout clAudioMsgRight;

  @NonNull
  public final ImageView imIvAudioMsgRedPoint;

  @NonNull
  public final ImageView ivAudioMsgLeft;

  @NonNull
  public final ImageView ivAudioMsgRight;

  @NonNull
  public final TextView tvAudioMsgLeft;

  @NonNull
  public final TextView tvAudioMsgRight;

  @NonNull
  public final TextView tvPlaceholderLeft;

  @NonNull
  public final TextView tvPlaceholderRight;

  /**
   * Assigns fields only and does no lookups or null checks, so the non-null guarantee on the
   * fields comes from bind, which reaches this call only after every lookup has succeeded.
   */
  public AudioMsgBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout audioMsgRoot, @NonNull ConstraintLayout clAudioMsgLeft,
      @NonNull ConstraintLayout clAudioMsgRight, @NonNull ImageView imIvAudioMsgRedPoint,
      @NonNull ImageView ivAudioMsgLeft, @NonNull ImageView ivAudioMsgRight,
      @NonNull TextView tvAudioMsgLeft, @NonNull TextView tvAudioMsgRight,
      @NonNull TextView tvPlaceholderLeft, @NonNull TextView tvPlaceholderRight) {
    this.rootView = rootView;
    this.clAudioMsgLeft = clAudioMsgLeft;
    this.clAudioMsgRight = clAudioMsgRight;
    this.imIvAudioMsgRedPoint = imIvAudioMsgRedPoint;
    this.ivAudioMsgLeft = ivAudioMsgLeft;
    this.ivAudioMsgRight = ivAudioMsgRight;
    this.tvAudioMsgLeft = tvAudioMsgLeft;
    this.tvAudioMsgRight = tvAudioMsgRight;
    this.tvPlaceholderLeft = tvPlaceholderLeft;
    this.tvPlaceholderRight = tvPlaceholderRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own root rather than parent,
    // which is what bind must cast; parent still supplies layout parameters. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.audio_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMsgBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the block it names exactly the view
    // that failed. For example, if cl_audio_msg_left is found but cl_audio_msg_right is not, id is
    // R.id.cl_audio_msg_right at the throw.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than the missing-ID error.
      FrameLayout audioMsgRoot = (FrameLayout) rootView;

      id = R.id.cl_audio_msg_left;
      // findChildViewById returns null when no view beneath rootView carries this ID; the checks
      // run in order, so only the first missing view is reported.
      ConstraintLayout clAudioMsgLeft = ViewBindings.findChildViewById(rootView, id);
      if (clAudioMsgLeft == null) {
        break missingId;
      }

      id = R.id.cl_audio_msg_right;
      ConstraintLayout clAudioMsgRight = ViewBindings.findChildViewById(rootView, id);
      if (clAudioMsgRight == null) {
        break missingId;
      }

      id = R.id.im_iv_audio_msg_red_point;
      ImageView imIvAudioMsgRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (imIvAudioMsgRedPoint == null) {
        break missingId;
      }

      id = R.id.iv_audio_msg_left;
      ImageView ivAudioMsgLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioMsgLeft == null) {
        break missingId;
      }

      id = R.id.iv_audio_msg_right;
      ImageView ivAudioMsgRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioMsgRight == null) {
        break missingId;
      }

      id = R.id.tv_audio_msg_left;
      TextView tvAudioMsgLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioMsgLeft == null) {
        break missingId;
      }

      id = R.id.tv_audio_msg_right;
      TextView tvAudioMsgRight = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioMsgRight == null) {
        break missingId;
      }

      id = R.id.tv_placeholder_left;
      TextView tvPlaceholderLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderLeft == null) {
        break missingId;
      }

      id = R.id.tv_placeholder_right;
      TextView tvPlaceholderRight = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceholderRight == null) {
        break missingId;
      }

      return new AudioMsgBinding((FrameLayout) rootView, audioMsgRoot, clAudioMsgLeft,
          clAudioMsgRight, imIvAudioMsgRedPoint, ivAudioMsgLeft, ivAudioMsgRight, tvAudioMsgLeft,
          tvAudioMsgRight, tvPlaceholderLeft, tvPlaceholderRight);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
