/*
 * Text view that draws a badge itself. Type 1 is a plain filled circle; type 2 is a rounded
 * rectangle with a count that is capped at maxCount. show() stores the count, resizes the badge
 * and redraws it. hide() only clears the visible flag. updateBadgeSize sets both the measured size
 * and the layout params, so the badge size overrides whatever the layout asked for.
 */
package sg.bigo.fire.ui;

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

    /**
     * 1 draws a fixed-size circle without text and 2 draws a rounded rectangle with the count; any
     * other value keeps the earlier size and draws nothing.
     */
    public int badgeViewType = 1;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean visible = false;
    public Paint bgPaint;
    public Paint textPaint;
    public int badgeCount;
    public int maxCount = 99;
    public String badgeText;
    public RectF badgeRect = new RectF();
    public int badgeWidth;
    public int badgeHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBadgeSize();
    }

    /**
     * Builds the text and size from badgeCount. For example, a count of 150 with maxCount 99 gives
     * "99+", three characters, so the width is kl times (1 + 0.22 * 2), that is 1.44 times kl,
     * while the height stays kl.
     */
    public final void updateBadgeSize() {
        if (this.badgeCount <= maxCount) {
            badgeText = String.valueOf(this.badgeCount);
        } else {
            badgeText = maxCount + "+";
        }
        if (badgeViewType == 2) {
            if (this.badgeText.length() > 0) {
                if (badgeText.length() == 1) {
                    badgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.kl);
                } else {
                    badgeWidth = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.kl) * (1 + 0.22f * (badgeText.length() - 1)));
                }
                badgeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.kl);
            }
        } else if (badgeViewType == 1) {
            badgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ko);
            badgeHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ko);
        }
        // It runs from onMeasure and also from show(), so the size is forced outside a measure
        // pass too, and the layout params are then overwritten to match.
        setMeasuredDimension(badgeWidth, badgeHeight);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = badgeWidth;
            layoutParams.height = badgeHeight;
            setLayoutParams(layoutParams);
        }
    }

    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xfff63c53);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // Both paints are rebuilt on every draw, so colour changes made elsewhere to bgPaint or
        // textPaint do not last.
        initPaints();
        if (badgeViewType == 1) {
            // Radius and centre use integer division, so an odd width loses half a pixel.
            canvas.drawCircle(badgeWidth / 2, badgeHeight / 2, badgeWidth / 2, bgPaint);
        } else if (badgeViewType == 2) {
            badgeRect.set(0, 0, badgeWidth, badgeHeight);
            canvas.drawRoundRect(badgeRect,
                    getResources().getDimensionPixelSize(R.dimen.kn),
                    getResources().getDimensionPixelSize(R.dimen.kn),
                    bgPaint);
            if (this.badgeText != null && this.badgeText.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(ScreenUtils.dp2px(11.0f));
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                float baseline;
                // Offset from the vertical centre to the baseline that centres the glyph box; top
                // is negative, so this equals half the box height minus bottom.
                float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                baseline = badgeRect.centerY() + distance;

                canvas.drawText(this.badgeText,
                        badgeRect.centerX(),
                        baseline,
                        textPaint
                );
            }
        }
    }

    public void setBadgeViewType(int badgeViewType) {
        this.badgeViewType = badgeViewType;
    }

    /**
     * The count must be set before updateBadgeSize, which builds the text from it.
     */
    public void show(int count) {
        this.badgeCount = count;
        visible = true;
        updateBadgeSize();
        invalidate();
    }

    /**
     * Size and text are left as they are; onDraw only returns early while visible is false.
     */
    public void hide() {
        visible = false;
        invalidate();
    }
}
