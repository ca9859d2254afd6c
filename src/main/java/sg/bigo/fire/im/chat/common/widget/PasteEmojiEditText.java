/*
 * An edit field that handles the paste menu item itself and reports back presses seen before the
 * input method. A paste reads the clipboard text, passes it through EmojiManager.replaceEmojis and
 * appends the result at the end of the current text. Every pre-IME key event is dispatched to the
 * view first, and a back key down then notifies the hide listener if one is set.
 */
package sg.bigo.fire.im.chat.common.widget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.emoji.EmojiManager;

public final class PasteEmojiEditText extends AppCompatEditText {

    public ClipboardMimeHandler clipboardMimeHandler;

    public OnImeHideListener imeHideListener;

    public PasteEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTextContextMenuItem(int id) {

        if (id == android.R.id.paste) {
            ClipboardManager cb =(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String clipboard = null;
            if (cb != null && cb.getText() != null) {
                clipboard = cb.getText().toString();
            }
            if (clipboard != null) {
                // append adds at the end of the text, whatever the cursor position or selection.
                append(EmojiManager.getInstance().replaceEmojis(clipboard, false));
            }

            // Returns true even when the clipboard has no text, so the default paste never runs
            // for this item.
            return true;
        } else {
            return super.onTextContextMenuItem(id);
        }

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The key is dispatched here before the listener runs, and that dispatch result is what is
        // returned.
        boolean ret = dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imeHideListener != null) {
                imeHideListener.onImeHide();
            }
        }
        return ret;

    }

    /**
     * The handler is only stored and returned here; nothing in this class calls it.
     */
    public ClipboardMimeHandler getmIHandClipboardMIME() {
        return clipboardMimeHandler;
    }

    public void setmIHandClipboardMIME(ClipboardMimeHandler mIHandClipboardMIME) {
        this.clipboardMimeHandler = mIHandClipboardMIME;
    }

    public void setOnIMEHideListener(OnImeHideListener imeHideListener) {
        this.imeHideListener = imeHideListener;
    }

    public interface OnImeHideListener {
        void onImeHide();
    }

    public interface ClipboardMimeHandler {
    }
}
