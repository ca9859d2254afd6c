package sg.bigo.fire.widget.shadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A frame whose children sit on a rounded card with a soft shadow below it, as the social card
 * draws its content. The card insets its children by the shadow's size.
 */
public class ShadowLayout extends FrameLayout {
    private static final float CORNER_DP = 12f;
    private static final float SHADOW_DP = 4f;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cardRect = new RectF();
    private final float corner;
    private final float shadow;

    public ShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        corner = CORNER_DP * density;
        shadow = SHADOW_DP * density;
        shadowPaint.setColor(Color.argb(40, 0, 0, 0));
        cardPaint.setColor(Color.WHITE);
        int inset = (int) shadow;
        setPadding(inset, inset, inset, inset);
        // The card is drawn behind the children, so the group must draw itself.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cardRect.set(shadow, shadow * 1.5f, getWidth() - shadow, getHeight());
        canvas.drawRoundRect(cardRect, corner, corner, shadowPaint);
        cardRect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        canvas.drawRoundRect(cardRect, corner, corner, cardPaint);
        super.onDraw(canvas);
    }
}
