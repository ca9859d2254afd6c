/*
 * A TextView that shows optional left and top drawables, taken from XML attributes or setters, at
 * a fixed icon size. initAttributes reads the drawables and size during construction. onMeasure
 * sets each drawable's bounds to iconWidth by iconHeight, as setCompoundDrawables needs. onDraw
 * then places them into the compound slots on every draw, keeping the right and bottom slots. The
 * setters store a drawable or the clearLeft flag and invalidate, so the next onDraw applies it.
 */
package sg.bigo.fire.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util7.ResourceUtils;
import sg.bigo.fire.R;

/**
 * An image text button.
 */
@SuppressLint("AppCompatCustomView")
public class ImageTextButton extends TextView {

    public Drawable drawableLeft;

    public Drawable drawableTop;

    public int iconWidth;
    public int iconHeight;

    public boolean clearLeft;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);

        // Indices are positions in R.styleable.ImageTextButton: the code reads 2 as the left
        // drawable, 3 as the top, 1 as the width and 0 as the height.
        drawableLeft = ta.getDrawable(2);
        drawableTop = ta.getDrawable(3);

        // These defaults are returned as raw pixels, because getDimensionPixelOffset does not
        // convert its default value.
        final int defWidth = 20;
        final int defHeight = 20;

        iconWidth = ta.getDimensionPixelOffset(1, defWidth);
        iconHeight = ta.getDimensionPixelOffset(0, defHeight);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (clearLeft) {
            // getCompoundDrawables returns left, top, right, bottom; clearLeft empties the left
            // slot even when drawableLeft is set.
            this.setCompoundDrawables(null, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        } else if (drawableLeft != null) {

            this.setCompoundDrawables(drawableLeft, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }


        if (drawableTop != null) {
            // The left slot is re-read here, so the choice made just above is kept.
            this.setCompoundDrawables(getCompoundDrawables()[0], drawableTop, getCompoundDrawables()[2], getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, iconWidth, iconHeight);
        }

        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, iconWidth, iconHeight);
        }
    }

    public void setClearLeft(boolean clear) {
        this.clearLeft = clear;
        invalidate();
    }

    /**
     * Bounds are applied in onMeasure, so a drawable set here keeps its own bounds until the next
     * measure pass.
     */
    public void setDrawableLeft(Drawable drawable) {
        this.drawableLeft = drawable;
        invalidate();
    }

    public void setDrawableLeft(int drawableId) {
        this.drawableLeft = ResourceUtils.getDrawable(drawableId);
        invalidate();
    }
}
