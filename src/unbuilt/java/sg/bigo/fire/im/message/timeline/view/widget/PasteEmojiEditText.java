/*
 * An EditText that reports back-key presses seen before the input method handles them, and turns
 * pasted clipboard text into spannable text through EmojiManager. Callers set an ImeHideListener
 * and a ClipboardMime holder; ClipboardMime declares no methods and is only stored and returned.
 */
package sg.bigo.fire.im.message.timeline.view.widget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import core.base.app.emoji.EmojiManager;

public final class PasteEmojiEditText extends AppCompatEditText {
  public interface ImeHideListener {
    void onImeHidden();
  }

  public interface ClipboardMime {
  }

  public ImeHideListener imeHideListener;
  public ClipboardMime clipboardMime;

  public PasteEmojiEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PasteEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ClipboardMime getmIHandClipboardMIME() {
    return clipboardMime;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // The event is dispatched first so normal key handling still runs; the listener then fires on
    // back-key down, and the dispatch result is returned unchanged.
    boolean  result = dispatchKeyEvent(event);
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (imeHideListener != null) {
        imeHideListener.onImeHidden();
      }
    }
    return result;
  }

  @SuppressLint({ "NewApi" }) @Override
  public boolean onTextContextMenuItem(int id) {
    switch (id) {
      case android.R.id.paste:
        String pasteData = null;
        ClipboardManager cmb =
            (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the clipboard's text, read through getText, is used.
        if (cmb != null && cmb.getText() != null) {
          pasteData = cmb.getText().toString();
        }
        if (pasteData != null) {
          SpannableString spanString = EmojiManager.getInstance(getContext()).toSpannable(pasteData);
          // Pasted text is appended at the end rather than placed at the cursor, and true is
          // returned even when nothing was pasted, so the default paste never runs.
          append(spanString);
        }
        return true;
      default:
        // Every other menu action keeps its default handling.
        return super.onTextContextMenuItem(id);
    }
  }

  public void setOnIMEHideListener(ImeHideListener listener) {
    this.imeHideListener = listener;
  }

  public void setmIHandClipboardMIME(ClipboardMime listener) {
    this.clipboardMime = listener;
  }
}
