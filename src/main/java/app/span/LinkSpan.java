/*
 * Marks a whole SpannableString as one tappable link with a fixed text colour and an optional
 * underline. The static apply method builds the span and attaches it, and a tap is passed to the
 * listener through onClick.
 */
package app.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import listener.longclick.ActionCallback;

public class LinkSpan extends ClickableSpan {
    /**
     * Default is overridden by the constructor, so every instance takes the value passed in.
     */
    public boolean underlineEnabled = true;
    /**
     * Kept as a plain marker interface type, but onClick casts it to ActionCallback, so a non-null
     * listener must also implement ActionCallback or a tap throws ClassCastException.
     */
    public ClickListener listener;
    public int textColor;

    /**
     * Returns the same object it was given, now carrying the span; a null input comes back as null
     * with nothing done.
     */
    public static SpannableString apply(SpannableString ss, ClickListener l, int textColor, boolean underlineEnabled) {
        if (ss == null) {
            return ss;
        }
        ClickableSpan span = new LinkSpan(l, textColor, underlineEnabled);
        // The span runs from 0 to the current length, and with SPAN_EXCLUSIVE_EXCLUSIVE any text
        // inserted later at either edge falls outside it.
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public LinkSpan(ClickListener l, int textColor, boolean enabled) {
        this.listener = l;
        this.textColor = textColor;
        this.underlineEnabled = enabled;
    }

    @Override public void onClick(View view) {
        if (listener != null) {
            ((ActionCallback) listener).onAction();
        }
    }

    /**
     * The superclass is not called, so the default link colour and underline are never applied;
     * only textColor is set, and the underline is switched on only when enabled, otherwise left as
     * the paint had it.
     */
    @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        if (underlineEnabled) {
            ds.setUnderlineText(true);
        }
    }

    public interface ClickListener {

    }
}
