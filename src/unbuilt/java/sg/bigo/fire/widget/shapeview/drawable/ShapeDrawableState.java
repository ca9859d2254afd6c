/*
 * Holds the parameters of a shape drawable as the shared constant state from which
 * ShapeStateDrawable instances are built: shape kind, gradient, solid color, stroke, corners,
 * sizes, tint and offsets. The copy constructor deep-copies the arrays and padding, so mutating a
 * copy leaves the source untouched. The shape, color and stroke setters recompute opaque after
 * each change. The corner setters do not, so opaque reflects new corners only after a later call
 * that runs updateOpaque.
 */
package sg.bigo.fire.widget.shapeview.drawable;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shape.ShapeStateDrawable;

public class ShapeDrawableState extends Drawable.ConstantState {
    /**
     * This value is what getChangingConfigurations reports to the framework.
     */
    public int changingConfigurations;

    public int shape = 0;

    public int gradientType = 0;

    public int[] colors;

    public float[] positions;

    public ShapeGradientOrientation orientation = ShapeGradientOrientation.TOP_BOTTOM;

    public boolean useSolidColor;

    public int solidColor;

    /**
     * updateOpaque inspects strokeColor only when the width is positive, so -1 or 0 means the
     * stroke does not affect opacity.
     */
    public int strokeWidth = -1;

    public int strokeColor;

    public float dashWidth;

    public float dashGap;

    public float cornerRadius;

    public float[] cornerRadii;

    public Rect padding;

    public int width = -1;

    public int height = -1;

    public float gradientCenterX;

    public float gradientCenterY;

    public int intrinsicWidth;

    public int intrinsicHeight;

    public float centerX = 0.5f;

    public float centerY = 0.5f;

    public float gradientRadius = 0.5f;

    public boolean tinted;

    public boolean mirrored;

    /**
     * This flag is derived by updateOpaque from shape, corners, stroke and fill; none of the
     * setters assign it directly.
     */
    public boolean opaque;

    public int innerSize;

    public int tintColor;
    public int offsetX;
    public int offsetY;

    // Not copied by the copy constructor.
    public int[] sourceColors;
    public float[] sourcePositions;

    public ShapeDrawableState() {
    }

    /**
     * Arrays are cloned and padding is copied into a new Rect, so later edits to either state
     * don't leak into the other. The orientation enum reference is shared.
     */
    public ShapeDrawableState(ShapeDrawableState copy) {
        changingConfigurations = copy.changingConfigurations;

        shape = copy.shape;
        gradientType = copy.gradientType;
        orientation = copy.orientation;
        if (copy.colors != null) {
            colors = copy.colors.clone();
        }
        if (copy.positions != null) {
            positions = copy.positions.clone();
        }
        useSolidColor = copy.useSolidColor;
        solidColor = copy.solidColor;

        strokeWidth = copy.strokeWidth;
        strokeColor = copy.strokeColor;
        dashWidth = copy.dashWidth;
        dashGap = copy.dashGap;

        cornerRadius = copy.cornerRadius;
        if (copy.cornerRadii != null) {
            cornerRadii = copy.cornerRadii.clone();
        }
        if (copy.padding != null) {
            padding = new Rect(copy.padding);
        }

        width = copy.width;
        height = copy.height;
        gradientCenterX = copy.gradientCenterX;
        gradientCenterY = copy.gradientCenterY;
        intrinsicWidth = copy.intrinsicWidth;
        intrinsicHeight = copy.intrinsicHeight;
        centerX = copy.centerX;
        centerY = copy.centerY;
        gradientRadius = copy.gradientRadius;

        tinted = copy.tinted;

        mirrored = copy.mirrored;
        opaque = copy.opaque;

        innerSize = copy.innerSize;
        tintColor = copy.tintColor;
        offsetX = copy.offsetX;
        offsetY = copy.offsetY;
    }

    @NonNull
    @Override
    public Drawable newDrawable() {
        // Both newDrawable overloads pass this same state object to the new drawable, so drawables
        // created from it share it. The Resources argument is ignored.
        return new ShapeStateDrawable(this);
    }

    @NonNull
    @Override
    public Drawable newDrawable(@Nullable Resources res) {
        return new ShapeStateDrawable(this);
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }

    public void setShape(int shape) {
        this.shape = shape;
        updateOpaque();
    }

    public void setGradientType(int gradient) {
        gradientType = gradient;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setColors(@Nullable int[] colors) {
        useSolidColor = false;
        // The array is stored by reference, not cloned, so later writes by the caller change this
        // state without recomputing opaque.
        this.colors = colors;
        updateOpaque();
    }

    public void setColor(@ColorInt int color) {
        useSolidColor = true;
        solidColor = color;
        // Clearing colors leaves the solid color as the only fill source.
        colors = null;
        updateOpaque();
    }

    public final void updateOpaque() {
        // Any shape value other than 0 is treated as not opaque, whatever its colors are.
        if (shape != 0) {
            opaque = false;
            return;
        }

        // Conservative: only accept cases where all colors if gradients are opaque,
        // to account for interpolation along the gradient.
        if (cornerRadius > 0 || cornerRadii != null) {
            opaque = false;
            return;
        }
        // A visible stroke with a translucent color makes the whole drawable non-opaque.
        if (strokeWidth > 0 && !isOpaqueColor(strokeColor)) {
            opaque = false;
            return;
        }

        // A solid fill decides the result on its own; the gradient array is not consulted.
        if (useSolidColor) {
            opaque = isOpaqueColor(solidColor);
            return;
        }

        int[] colors = this.colors;
        if (colors != null) {
            for (int color : colors) {
                if (!isOpaqueColor(color)) {
                    opaque = false;
                    return;
                }
            }
        }

        // Reached when every gradient color is fully opaque, or when colors is null and no solid
        // color is used. Example: shape 0, no corners, strokeWidth -1, colors {0xFFFF0000,
        // 0x80000000}: the second alpha is 0x80, so opaque ends up false.
        opaque = true;
    }

    public static boolean isOpaqueColor(@ColorInt int color) {
        // The shift moves alpha to the low byte, and the mask removes sign extension. Example:
        // 0xFF336699 >> 24 is -1, and & 0xFF gives 0xFF, so true; 0x80336699 gives 0x80, so false.
        return ((color >> 24) & 0xFF) == 0xFF;
    }

    public void setStroke(int width, @ColorInt int color, float dashWidth,
            float dashGap) {
        strokeWidth = width;
        strokeColor = color;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;

        updateOpaque();
    }

    public void setCornerRadius(float radius) {
        // Negative radii clamp to 0. Clearing cornerRadii makes this single radius the one in
        // effect.
        if (radius < 0) {
            radius = 0;
        }
        cornerRadius = radius;
        cornerRadii = null;
    }

    public void setCornerRadii(@Nullable float[] radii) {
        cornerRadii = radii;
        // A null array also resets the radius to 0, leaving no rounding; a non-null array leaves
        // cornerRadius unchanged.
        if (radii == null) {
            cornerRadius = 0.0f;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGradientRadius(float gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    public void setTintColor(int color) {
        this.tintColor = color;
    }

    public void setInnerSize(int innerSize) {
        this.innerSize = innerSize;
    }

    public void setOffsetX(int offset) {
        offsetX = offset;
    }

    public void setOffsetY(int offset) {
        offsetY = offset;
    }
}
