/*
 * Draws a count badge, either a small plain circle or a larger rounded rectangle with the count
 * centred in it. setCount stores the count, marks the badge as shown, recomputes the size through
 * updateLayout and requests a redraw. onMeasure also calls updateLayout, so the badge's own size
 * always replaces what the superclass measured. onDraw paints nothing until setCount has been
 * called at least once. setBadgeViewType only stores the shape, which takes effect on the next
 * setCount or measure pass.
 */
package sg.bigo.fire.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.util7.ScreenUtils;

import sg.bigo.fire.R;

public class BadgeView extends AppCompatTextView {

    public static final int BADGE_TYPE_SMALL = 1;
    public static final int BADGE_TYPE_LARGE = 2;
    public int badgeType = BADGE_TYPE_SMALL;

    public String badgeText;
    public RectF badgeRect = new RectF();

    public Paint bgPaint;
    public Paint textPaint;

    public int currentCount;

    public int badgeWidth;
    public int badgeHeight;

    public boolean hasCount = false;
    public int maxCount = 99;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void updateLayout() {
        // Counts above maxCount collapse to a capped label: with maxCount 99, a count of 5 gives
        // "5" and 150 gives "99+"; negative counts pass through unchanged, e.g. "-3".
        if (this.currentCount <= maxCount) {
            badgeText = String.valueOf(currentCount);
        } else {
            badgeText = maxCount + "+";
        }
        // If badgeType matches neither constant, the width and height keep their previous values,
        // which start at 0.
        if (badgeType == BADGE_TYPE_LARGE) {
            if (badgeText.length() > 0) {
                if (badgeText.length() == 1) {
                    badgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bt);
                    badgeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bs);
                } else {
                    // Each extra character widens the badge by 22% of the base width
                    int baseWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bt);
                    // For "99+" (3 characters) with a 20px base width: 20 * (1 + 2 * 0.22) = 28.8,
                    // truncated to 28px.
                    badgeWidth = (int) (baseWidth * (1 + (badgeText.length() - 1) * 0.22f));
                    badgeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bs);
                }
            }
        } else if (badgeType == BADGE_TYPE_SMALL) {
            badgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.br);
            badgeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bq);
        }
        // This also runs from setCount, outside a measure pass, so the measured size matches the
        // count right away.
        setMeasuredDimension(badgeWidth, badgeHeight);

        // Writing the size into the layout params makes the parent give the badge the same box on
        // its next layout; setLayoutParams requests that layout.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = this.badgeWidth;
            layoutParams.height = this.badgeHeight;
            this.setLayoutParams(layoutParams);
        }
    }

    public void setCount(int count) {
        currentCount = count;
        hasCount = true;
        updateLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the TextView's own text is never drawn; only the badge
        // shapes below appear.
        if (!hasCount) {
            return;
        }
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xFFF63C53);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        if (badgeType == BADGE_TYPE_SMALL) {
            // The radius comes from the width only, so a height different from the width still
            // gives a circle centred vertically.
            canvas.drawCircle(badgeWidth / 2, badgeHeight / 2, badgeWidth / 2, bgPaint);
        } else if (badgeType == BADGE_TYPE_LARGE) {
            badgeRect.set(0, 0, badgeWidth, badgeHeight);
            canvas.drawRoundRect(badgeRect,
                    getResources().getDimensionPixelSize(R.dimen.bp),
                    getResources().getDimensionPixelSize(R.dimen.bp), bgPaint);
            if (badgeText != null && badgeText.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The text size is fixed at 11dp, independent of the TextView's own textSize.
                textPaint.setTextSize(ScreenUtils.dp2px(11.0F));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // This gives the distance from the vertical centre to the baseline that centres
                // the glyph box: with top -12 and bottom 3, (15) / 2 - 3 = 4.5, so the baseline
                // sits 4.5px below the centre.
                float baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                float baseLineY = badgeRect.centerY() + baselineOffset;
                canvas.drawText(badgeText, badgeRect.centerX(), baseLineY, textPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayout();
    }

    /**
     * No relayout or invalidate happens here; the new shape appears after the next setCount or
     * measure pass.
     */
    public void setBadgeViewType(int type) {
        badgeType = type;
    }
}
