/*
 * Edit text that replaces the system paste with emoji-parsed clipboard text and reports back-key
 * presses seen before the input method handles them. It also stores a listener for that event and
 * a clipboard handler object that callers can set and read back.
 */
package sg.bigo.fire.im.chat.timeline.widget;

import al.EmojiManager;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public final class PasteEmojiEditText extends AppCompatEditText {
    public OnImeHideListener imeHideListener;
    public ClipboardMimeHandler clipboardMimeHandler;

    public PasteEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager cb = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            String ct = (cb == null || cb.getText() == null) ? null : cb.getText().toString();

            if (ct != null) {
                // The parsed text is appended at the end of the existing text, not at the cursor
                // and without replacing a selection.
                this.append(EmojiManager.getInstance().parseEmoji(ct, false));
            }
            // Returning true even for an empty clipboard stops the default paste from also
            // running.
            return true;
        }

        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event is dispatched here first and its result returned, so the view's own key
        // handling still runs; the listener is notified only on the down half of a back press.
        boolean result = dispatchKeyEvent(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imeHideListener != null) {
                imeHideListener.onImeHidden();
            }
        }

        return result;
    }

    public void setOnIMEHideListener(OnImeHideListener imeHideListener) {
        this.imeHideListener = imeHideListener;
    }

    public void setmIHandClipboardMIME(ClipboardMimeHandler clipboardMimeHandler) {
        this.clipboardMimeHandler = clipboardMimeHandler;
    }

    public ClipboardMimeHandler getmIHandClipboardMIME() {
        return clipboardMimeHandler;
    }

    public interface OnImeHideListener {
        void onImeHidden();
    }

    public interface ClipboardMimeHandler {
    }
}
