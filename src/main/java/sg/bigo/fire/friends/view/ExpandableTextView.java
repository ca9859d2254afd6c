/*
 * Shows text cut to a line limit with "..." and a bold, colored, clickable expand label at the
 * end. Tapping the label shows the full content and notifies the listener. Callers set content
 * through setContent and the limit through setDefaultMaxLines or setMaxLineCount; the trimming
 * then happens in onLayout. The fields content, expanded and maxLineCount are shared by layout,
 * showExpanded and refreshState: maxLineCount records the most lines any layout pass has seen and
 * is the limit used when expanded.
 */
package sg.bigo.fire.friends.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import app.friends.ui.FriendCardExpandListener;

import app.util7.ResourceUtils;
import app.util7.ScreenUtils;

import sg.bigo.fire.R;

public class ExpandableTextView extends AppCompatTextView {

    public int defaultMaxLines = 1; // 默认的最大行数

    public String content = "";
    public String expandText = "展开";

    /**
     * Resolved once when the view is constructed; the expand label is painted in this color.
     */
    public final int expandColor = ResourceUtils.getColor(R.color.d2);
    public OnExpandListener expandListener;


    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;

    }

    /**
     * ACTION_DOWN returns true without reaching super, so the view claims the gesture; every other
     * action goes through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int eventType = ev.getActionMasked();
        switch (eventType) {
                case MotionEvent.ACTION_DOWN:
                return true;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean expanded = false;
    public int maxLineCount = 0;
    public final TextPaint measurePaint = new TextPaint();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public interface OnExpandListener {
        void onExpandChanged(boolean expanded);
    }

    public void expand() {
        showExpanded();
    }

    /**
     * Uses maxLineCount as the limit, so the full text shows only up to the most lines seen by an
     * earlier layout pass or set through setMaxLineCount.
     */
    public final void showExpanded() {
        expanded = true;
        setMaxLines(maxLineCount);
        setText(content);
        invalidate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    @SuppressLint("DrawAllocation")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (content.length() < 0) {
            return;
        }

        String tempStr = content;


        SpannableStringBuilder openSpannableStr;
        int lineCount = getLayout().getLineCount();

        // Only ever grows, so a later pass with fewer lines does not shrink the expanded limit.
        if (lineCount > maxLineCount) {
            maxLineCount = lineCount;
        }

        int maxLines = getMaxLines();

        // Trims only when the layout reports more lines than the current limit; text that fits is
        // left as set.
        if (lineCount > maxLines) {

            if (expanded) {
                setMaxLines(maxLineCount);
                setText(content);
            } else {

                CharSequence subText;

                //求最后一行的一部分
                int height = getHeight() + getTotalPaddingTop() + getTotalPaddingBottom();
                Math.floor((double) height / (double) maxLines);
                // Worked case: maxLines 2 gives lastLine 1; if that line ends at offset 40 and
                // computeTrimCount returns 5, the text is cut to 35 characters before "..." and
                // the label are appended. If 40 minus the trim is not positive, the uncut 40
                // characters stay.
                int lastLine = (maxLines - 1);
                int lastLineEndLocation = getLayout().getLineEnd(lastLine);
                subText = tempStr.subSequence(0, lastLineEndLocation);
                int subNum = computeTrimCount(subText, measurePaint, getWidth(), lastLine);

                if (lastLineEndLocation - subNum > 0) {
                    subText = tempStr.subSequence(0, (lastLineEndLocation - subNum));
                }


                openSpannableStr = new SpannableStringBuilder(subText);
                openSpannableStr.append("...");
                openSpannableStr.append(getOpenSuffixSpan());
                setText(openSpannableStr);

            }


        }

    }


    /**
     * Estimates how many characters to drop from the end of the last shown line so "..." and the
     * label fit. One character's width is the width of the reference string R.string.gv at 14sp
     * with 0.1 letter spacing, divided by its length; the width passed in divided by that gives
     * the characters per line. Example: width 1000px and 40px per character give 25; a last line
     * of 20 characters with no newline reaches 75% (18.75), so 5 is returned. A line ending in a
     * newline needs only 50% for 5, else 1; without a newline, below 75% gives 0. An empty or null
     * reference string gives 0. The passed paint's size and spacing are changed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final int computeTrimCount(CharSequence orText, TextPaint paint, float StaticLayoutWidth, int lastLine) {
        int viewMaxLines = 0;
        String measureText = ResourceUtils.getString(R.string.gv);
        if (measureText != null && !"".equals(measureText)) {
            paint.setTextSize(ScreenUtils.sp2px(14F));
            paint.setLetterSpacing(.1f);

            float measureTextWidth = paint.measureText(measureText);
            float measureTextSingleWidth = (measureTextWidth) / measureText.length();

            //获取倒数第二行的最后一个字符的位置
            int lastLineEndLocation = getLayout().getLineEnd(lastLine);
            int lastLineBeforeEndLocation = getLayout().getLineEnd(lastLine - 1);
            int maxCanSingleLineText = (int) (StaticLayoutWidth / measureTextSingleWidth);

            //判断需要额外减去的字符数
            CharSequence last = orText.subSequence(lastLineBeforeEndLocation, lastLineEndLocation);
            if (last.charAt(last.length() - 1) == '\n') {
                if ((lastLineEndLocation - lastLineBeforeEndLocation) >= maxCanSingleLineText * 0.5) {
                    return 5;
                } else {
                    return 1;
                }
            } else if ((lastLineEndLocation - lastLineBeforeEndLocation) >= maxCanSingleLineText * 0.75) {
                return 5;
            } else {
                return 0;
            }
        }

        return viewMaxLines;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更多后面跟随的文字颜色
     */
    private SpannableString getOpenSuffixSpan() {

        SpannableString linkTextString = new SpannableString(expandText);
        linkTextString.setSpan(new StyleSpan(Typeface.BOLD), 0, expandText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The listener must be set and be a FriendCardExpandListener: the cast and call run on
        // every tap, after the text is already shown expanded.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showExpanded();
                ((FriendCardExpandListener)expandListener).onExpandChanged(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(expandColor);
                // Keeps the label in expandColor without the default link underline.
                ds.setUnderlineText(false);

            }
        };
        linkTextString.setSpan(span, 0, expandText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return linkTextString;
    }


    public void setContent(String content) {
        this.content = content;
        setText(content);
    }

    public void setDefaultMaxLines(int maxLines) {
        this.defaultMaxLines = maxLines;
        setMaxLines(maxLines);
    }

    /**
     * Raises the visible limit only when count exceeds defaultMaxLines: with a default of 3, a
     * count of 5 sets 5 lines, while 2 leaves the limit unchanged but is still stored for
     * showExpanded.
     */
    public void setMaxLineCount(int count) {
        maxLineCount = count;
        if (maxLineCount > defaultMaxLines) {
            setMaxLines(maxLineCount);
        }
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * Only stores the flag; it takes effect through refreshState or the next layout pass.
     */
    public void setIsExpanded(boolean isExpanded) {
        expanded = isExpanded;
    }

    /**
     * Applies the expanded flag at once: the full content up to maxLineCount lines, or the
     * default lines, trimmed again on the next layout pass.
     */
    public void refreshState() {
        if (expanded) {
            showExpanded();
        } else {
            setMaxLines(defaultMaxLines);
            setText(content);
        }
    }

    public void setCollapseText(String collapseText) {
    }

    public void setExpandText(String expandText) {
        this.expandText = expandText;
    }
}
