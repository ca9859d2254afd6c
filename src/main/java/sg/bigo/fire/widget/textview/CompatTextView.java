package sg.bigo.fire.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 兼容性处理：捕获TextView内部抛出的IndexOutOfBoundsException并打印日志
 */
public class CompatTextView extends AppCompatTextView {
    private static final String TAG = "CompatTextView";

    public CompatTextView(Context context) {
        super(context);
    }

    public CompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // setMeasuredDimension must still be called after a failed measure, or View.measure
            // throws; the default sizes derived from the specs and the suggested minimums stand in
            // for the text layout's size.
            int width = TextView.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = TextView.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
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

        // When the exception is caught, the event is reported as not consumed.
        return false;
    }

    @Override public boolean onPreDraw() {
        try {
            return super.onPreDraw();
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onPreDraw");
        }
        // Returning false from a pre-draw listener cancels the current drawing pass, so a failing
        // frame is skipped rather than drawn.
        return false;
    }

    @Override public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onDraw");
        }
    }

    @Override public void onEndBatchEdit() {
        try {
            super.onEndBatchEdit();
        } catch (IndexOutOfBoundsException e) {
            logTextError(e, "onEndBatchEdit");
        }
    }

    /**
     * 同时打印文本抛出异常的内容
     */
    public final void logTextError(IndexOutOfBoundsException e, String msg) {
        CharSequence text = getText();
        String result = "";
        // For null text the unicode part of the log stays empty.
        if (text != null) {
            String src = text.toString();
            result = toUnicodeEscaped(src);
        }
        Log.e(TAG, "msg: " + msg + ",text: " + text + ", unicode: "+result, e);
    }

    public final String toUnicodeEscaped(String string) {
        if (TextUtils.isEmpty(string)) return "";
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char character = string.charAt(i);
            unicode.append("\\u").append(Integer.toHexString(character));
        }
        return unicode.toString();
    }
}
