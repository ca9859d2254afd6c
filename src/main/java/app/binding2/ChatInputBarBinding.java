/*
 * Gives typed access to the views of a chat input bar laid out in a LinearLayout: the text field,
 * the emoji, expand, send and voice buttons, the record button and a ViewFlipper over the input
 * area. Only bind is offered, so callers pass a root that is already inflated, for example one
 * obtained from an enclosing layout. bind checks seven ids in order and throws an exception naming
 * the first absent one.
 */
package app.binding2;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;

import sg.bigo.fire.R;
import sg.bigo.fire.im.chat.common.widget.PasteEmojiEditText;

public final class ChatInputBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnRecordVoice;

  @NonNull
  public final PasteEmojiEditText etContent;

  @NonNull
  public final Button ibEmoji;

  @NonNull
  public final Button ibExpand;

  @NonNull
  public final Button ibSend;

  @NonNull
  public final Button ibVoice;

  @NonNull
  public final ViewFlipper vfInputArea;

  /**
   * Unlike some sibling holders, this one keeps every view bind resolved as a public field.
   */
  public ChatInputBarBinding(@NonNull LinearLayout rootView, @NonNull Button btnRecordVoice,
      @NonNull PasteEmojiEditText etContent, @NonNull Button ibEmoji, @NonNull Button ibExpand,
      @NonNull Button ibSend, @NonNull Button ibVoice, @NonNull ViewFlipper vfInputArea) {
    this.rootView = rootView;
    this.btnRecordVoice = btnRecordVoice;
    this.etContent = etContent;
    this.ibEmoji = ibEmoji;
    this.ibExpand = ibExpand;
    this.ibSend = ibSend;
    this.ibVoice = ibVoice;
    this.vfInputArea = vfInputArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputBarBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Order decides the reported id: if btn_record_voice and ib_send are both absent, the
      // exception names btn_record_voice.
      id = R.id.btn_record_voice;
      Button btnRecordVoice = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRecordVoice == null) {
        break missingId;
      }

      id = R.id.et_content;
      // The cast fails with ClassCastException if et_content names a view that is not a
      // PasteEmojiEditText.
      PasteEmojiEditText etContent = (PasteEmojiEditText) ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.ib_emoji;
      Button ibEmoji = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ibEmoji == null) {
        break missingId;
      }

      id = R.id.ib_expand;
      Button ibExpand = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ibExpand == null) {
        break missingId;
      }

      id = R.id.ib_send;
      Button ibSend = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ibSend == null) {
        break missingId;
      }

      id = R.id.ib_voice;
      Button ibVoice = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ibVoice == null) {
        break missingId;
      }

      id = R.id.vf_input_area;
      ViewFlipper vfInputArea = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (vfInputArea == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws even though every child was
      // found.
      return new ChatInputBarBinding((LinearLayout) rootView, btnRecordVoice, etContent, ibEmoji,
          ibExpand, ibSend, ibVoice, vfInputArea);
    }
    // getResourceName turns the failing id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
