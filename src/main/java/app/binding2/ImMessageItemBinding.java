/*
 * Binds a message row laid out in a ConstraintLayout, with paired In and Out variants of content
 * container, avatar, owner flag and nickname views plus shared time, state, notice and tips views.
 * inflate builds the row, and bind resolves each child by id and fails fast on the first one
 * absent. A returned binding therefore has all twelve child fields set. The fields are final and
 * assigned once in the constructor.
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
import sg.bigo.fire.ui.image.HelloImageView;

public final class ImMessageItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout imContentContainerIn;

  @NonNull
  public final FrameLayout imContentContainerOut;

  @NonNull
  public final HelloImageView imIvAvatarIn;

  @NonNull
  public final HelloImageView imIvAvatarOut;

  @NonNull
  public final ImageView imIvMsgState;

  @NonNull
  public final ImageView imIvOwnerFlagIn;

  @NonNull
  public final ImageView imIvOwnerFlagOut;

  @NonNull
  public final TextView imTvInMessageNotice;

  @NonNull
  public final TextView imTvMessageTime;

  @NonNull
  public final TextView imTvNicknameIn;

  @NonNull
  public final TextView imTvNicknameOut;

  @NonNull
  public final TextView imTvOutMessageTips;

  /**
   * Stores the references without checks; bind is the path that guarantees none of them is null.
   */
  public ImMessageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout imContentContainerIn, @NonNull FrameLayout imContentContainerOut,
      @NonNull HelloImageView imIvAvatarIn, @NonNull HelloImageView imIvAvatarOut,
      @NonNull ImageView imIvMsgState, @NonNull ImageView imIvOwnerFlagIn,
      @NonNull ImageView imIvOwnerFlagOut, @NonNull TextView imTvInMessageNotice,
      @NonNull TextView imTvMessageTime, @NonNull TextView imTvNicknameIn,
      @NonNull TextView imTvNicknameOut, @NonNull TextView imTvOutMessageTips) {
    this.rootView = rootView;
    this.imContentContainerIn = imContentContainerIn;
    this.imContentContainerOut = imContentContainerOut;
    this.imIvAvatarIn = imIvAvatarIn;
    this.imIvAvatarOut = imIvAvatarOut;
    this.imIvMsgState = imIvMsgState;
    this.imIvOwnerFlagIn = imIvOwnerFlagIn;
    this.imIvOwnerFlagOut = imIvOwnerFlagOut;
    this.imTvInMessageNotice = imTvInMessageNotice;
    this.imTvMessageTime = imTvMessageTime;
    this.imTvNicknameIn = imTvNicknameIn;
    this.imTvNicknameOut = imTvNicknameOut;
    this.imTvOutMessageTips = imTvOutMessageTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView throws after inflation has already
    // happened.
    View root = inflater.inflate(R.layout.d0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImMessageItemBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the lookup that failed.
    int id;
    // Each lookup sets id, then breaks on null; success returns inside the block, so code after it
    // runs only on a miss. Checks run in field order, so the first absent view is the one
    // reported. Example: if only im_iv_msg_state is missing, the four lookups before it succeed,
    // id becomes R.id.im_iv_msg_state, the search returns null and the break leaves id at that
    // value.
    missingId: {
      id = R.id.im_content_container_in;
      // The generic result is cast to the variable's type, so a view with this id but of another
      // class throws ClassCastException rather than yielding null.
      FrameLayout imContentContainerIn = ViewBindings.findChildViewById(rootView, id);
      if (imContentContainerIn == null) {
        break missingId;
      }

      id = R.id.im_content_container_out;
      FrameLayout imContentContainerOut = ViewBindings.findChildViewById(rootView, id);
      if (imContentContainerOut == null) {
        break missingId;
      }

      id = R.id.im_iv_avatar_in;
      HelloImageView imIvAvatarIn = ViewBindings.findChildViewById(rootView, id);
      if (imIvAvatarIn == null) {
        break missingId;
      }

      id = R.id.im_iv_avatar_out;
      HelloImageView imIvAvatarOut = ViewBindings.findChildViewById(rootView, id);
      if (imIvAvatarOut == null) {
        break missingId;
      }

      id = R.id.im_iv_msg_state;
      ImageView imIvMsgState = ViewBindings.findChildViewById(rootView, id);
      if (imIvMsgState == null) {
        break missingId;
      }

      id = R.id.im_iv_owner_flag_in;
      ImageView imIvOwnerFlagIn = ViewBindings.findChildViewById(rootView, id);
      if (imIvOwnerFlagIn == null) {
        break missingId;
      }

      id = R.id.im_iv_owner_flag_out;
      ImageView imIvOwnerFlagOut = ViewBindings.findChildViewById(rootView, id);
      if (imIvOwnerFlagOut == null) {
        break missingId;
      }

      id = R.id.im_tv_in_message_notice;
      TextView imTvInMessageNotice = ViewBindings.findChildViewById(rootView, id);
      if (imTvInMessageNotice == null) {
        break missingId;
      }

      id = R.id.im_tv_message_time;
      TextView imTvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (imTvMessageTime == null) {
        break missingId;
      }

      id = R.id.im_tv_nickname_in;
      TextView imTvNicknameIn = ViewBindings.findChildViewById(rootView, id);
      if (imTvNicknameIn == null) {
        break missingId;
      }

      id = R.id.im_tv_nickname_out;
      TextView imTvNicknameOut = ViewBindings.findChildViewById(rootView, id);
      if (imTvNicknameOut == null) {
        break missingId;
      }

      id = R.id.im_tv_out_message_tips;
      TextView imTvOutMessageTips = ViewBindings.findChildViewById(rootView, id);
      if (imTvOutMessageTips == null) {
        break missingId;
      }

      // Assumes the layout's top element is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ImMessageItemBinding((ConstraintLayout) rootView, imContentContainerIn,
          imContentContainerOut, imIvAvatarIn, imIvAvatarOut, imIvMsgState, imIvOwnerFlagIn,
          imIvOwnerFlagOut, imTvInMessageNotice, imTvMessageTime, imTvNicknameIn, imTvNicknameOut,
          imTvOutMessageTips);
    }
    // Turns the numeric id into its full resource name, so the message names the absent view, for
    // example a name ending in id/im_iv_msg_state, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
