/*
 * Wraps the TextView callbacks for measuring, touch, drawing, ending a batch edit and pre-draw so
 * that an IndexOutOfBoundsException thrown inside them is caught and logged instead of
 * propagating. Each log entry includes the current text and every character as an escaped hex
 * code, so the content that failed can be inspected. After a failure, measuring falls back to
 * default sizes, touch and pre-draw return false, and drawing or batch-edit handling is simply
 * skipped.
 */
package sg.bigo.fire.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import zt.Logger;

import kotlin.jvm.internal.Intrinsics;

public class CompatTextView extends AppCompatTextView {

    public CompatTextView(Context context) {
        super(context, null);
    }

    public CompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void logTextError(IndexOutOfBoundsException e, String msg) {
        String unicode = "";
        CharSequence charSequence = getText();
        if (charSequence != null) {
            String string = charSequence.toString();
            Intrinsics.checkNotNullExpressionValue(string, "string");
            if (!TextUtils.isEmpty(string)) {
                StringBuilder unicodeBuilder = new StringBuilder();
                for (int i = 0; i < string.length(); i++) {
                    char c = string.charAt(i);
                    unicodeBuilder.append("\\u");
                    unicodeBuilder.append(Integer.toHexString(c));
                }
                unicode = unicodeBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(unicode, "unicode.toString()");
            }
        }
        Logger
                .error("CompatTextView", "msg: " + msg + ",text: " + charSequence + ", unicode: " + unicode, e);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // onMeasure must set a measured dimension before returning, or View throws
            // IllegalStateException; getDefaultSize uses the spec's size for AT_MOST or EXACTLY
            // and the suggested minimum otherwise.
            setMeasuredDimension(TextView.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    TextView.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            logTextError(e, "onMeasure");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onTouchEvent");
        }
        // Returning false reports the event as not consumed after a failure.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onDraw");
        }
    }

    @Override
    public void onEndBatchEdit() {
        try {
            super.onEndBatchEdit();
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onEndBatchEdit");
        }
    }

    @Override
    public boolean onPreDraw() {
        try {
            return super.onPreDraw();
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onPreDraw");
        }
        // A false return from onPreDraw cancels the current drawing pass.
        return false;
    }
}
