/*
 * Callback for readiness and for delivery of built spannable text.
 */
package ui.adapter;

import android.text.SpannableString;

public interface SpanCallback {
    void onReady();

    void onSpanText(SpannableString spannableString);
}
