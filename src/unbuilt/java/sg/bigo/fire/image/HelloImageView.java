/*
 * Extends a Fresco drawee view so that network image loads can wait until the view has a usable
 * width. Loads enter through setImageUrl, setImageUrlWithOriginUrl, loadUri or loadResizedUri and
 * pass through whenSizeKnown. That method either runs their SizeReadyCallback at once or parks it
 * in pendingSizeCallback until a pre-draw pass sees a nonzero measured size or the view detaches.
 * Separately, buildImageUrl resizes a URL by customDownloadWidth or by the width found on the view
 * or its parent, and records that width in viewWidth. The other methods set hierarchy slots,
 * decode options and rounding radii, and a listener that passes load events on to an outer
 * listener.
 */
package sg.bigo.fire.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import zt.Logger;
import lib.core.stat.client.report.ReportConfig;
import lib.core.ui.attr.StyleAttrs;
import lib.core.ui.image.NoOpListener;
import lib.core.ui.image.ResizeLoadCallback;
import lib.core.ui.image.UriLoadCallback;
import lib.core.ui.image.UrlBuilder;
import lib.core.util.DimensionUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.WrappingUtils;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.Arrays;
import java.util.Objects;

import sg.bigo.sdk.blivestat.GNStatReportWrapper;

public class HelloImageView extends BigoImageView {
    public static final int DEFAULT_RADIUS_PX = DimensionUtils.dpToPx(10.0f);
    /**
     * Set by loadUri when it loads without waiting, and by setActuallyUri; starts as an empty
     * string.
     */
    public String actualUri;
    /**
     * -1 is the sentinel meaning "size by the view's width" in buildImageUrl; any other value, 0
     * included, is passed to resizeByCustomWidth.
     */
    public int customDownloadWidth;
    /**
     * Starts true and is copied into every builder returned by getImageDecodeOptionsBuilder.
     */
    public boolean forceStaticImage;
    /**
     * The string form of the last URI passed to g; setImageBitmap clears it to null.
     */
    public String imageUrl;
    public int styleValue;
    public Paint paint;
    public BaseControllerListener<ImageInfo> outerListener;
    /**
     * Only ever assigned true, from the internal listener's m callback.
     */
    public boolean imageLoaded;
    public BaseControllerListener<ImageInfo> internalListener;
    public NoOpListener defaultListener;
    /**
     * A single slot: a second deferred load before the first pre-draw replaces the earlier
     * callback, which then never runs.
     */
    public SizeReadyCallback pendingSizeCallback;
    /**
     * Last width computed by buildImageUrl; a positive value here lets whenSizeKnown skip waiting
     * on later loads.
     */
    public int viewWidth;
    public int imageSource;
    /**
     * -1 before the first attach, 1 while attached, 0 after detaching; buildImageUrl skips its
     * stat record only for 0.
     */
    public int attachState;
    public boolean isAttached;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;

    public interface SizeReadyCallback {
        void onSizeReady();
    }

    public HelloImageView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public HelloImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.actualUri = "";
        this.customDownloadWidth = -1;
        this.forceStaticImage = true;
        this.paint = new Paint();
        this.styleValue = 0;
        this.imageSource = 0;
        this.attachState = -1;
        this.isAttached = false;
        // Wraps outerListener so the view can track loading while callers may replace or clear
        // their listener at any time; both callbacks are no-ops when outerListener is null.
        this.internalListener = new BaseControllerListener() {
            @Override
            public void d(final String s, final Throwable t) {
                final BaseControllerListener<ImageInfo> listener = HelloImageView.this.outerListener;
                if (listener != null) {
                    listener.d(s, t);
                }
            }

            @Override
            public void m(final String s, final Object o, final Animatable animatable) {
                // The cast only narrows the object to ImageInfo so it can be passed to the typed
                // outer listener.
                final ImageInfo imageInfo = (ImageInfo) o;
                HelloImageView.this.imageLoaded = true;
                final BaseControllerListener<ImageInfo> listener = HelloImageView.this.outerListener;
                if (listener != null) {
                    listener.m(s, imageInfo, animatable);
                }
            }
        };
        this.defaultListener = new NoOpListener() {
        };
        // Runs on every pre-draw pass while registered and always returns true, so drawing is
        // never cancelled.
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (HelloImageView.this.pendingSizeCallback != null) {
                    final int measuredWidth = HelloImageView.this.getMeasuredWidth();
                    final int measuredHeight = HelloImageView.this.getMeasuredHeight();
                    // A zero in either dimension means layout has not produced a size yet, so the
                    // callback stays pending for a later pass.
                    if (measuredWidth != 0 && measuredHeight != 0) {
                        if (HelloImageView.this.getViewTreeObserver().isAlive()) {
                            // The listener removes itself before calling back, so one deferred
                            // load fires exactly once from this path.
                            HelloImageView.this.getViewTreeObserver().removeOnPreDrawListener(HelloImageView.this.preDrawListener);
                        }
                        HelloImageView.this.pendingSizeCallback.onSizeReady();
                        HelloImageView.this.pendingSizeCallback = null;
                    }
                }
                return true;
            }
        };
        // The listeners above are created before the attributes are read. The TypedArray must be
        // recycled once index 0 has been read; 0 is the default when the attribute is absent.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, StyleAttrs.HELLO_IMAGE_VIEW);
        this.styleValue = obtainStyledAttributes.getInteger(0, 0);
        obtainStyledAttributes.recycle();
    }

    /**
     * Parks the callback and registers the shared pre-draw listener. If the observer is not alive,
     * the callback stays parked until onDetachedFromWindow flushes it.
     */
    private void setRealYYViewListener(final SizeReadyCallback pendingSizeCallback) {
        this.pendingSizeCallback = pendingSizeCallback;
        if (this.getViewTreeObserver().isAlive()) {
            this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    @Override
    public void g(final Uri imageURI, final Object o) {
        super.g(imageURI, o);
        // Records the URI after the superclass call; getImageUrl returns this value.
        this.imageUrl = imageURI.toString();
    }

    public Bitmap getBitmap() {
        // Reads the drawable currently shown by the hierarchy's d wrapper rather than any drawable
        // passed in by a caller.
        final Drawable current = ((GenericDraweeHierarchy) this.getHierarchy()).d.getCurrent();
        final int width = this.getWidth();
        final int height = this.getHeight();
        Bitmap bitmap;
        if (current == null) {
            bitmap = null;
        } else {
            if (current instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) current;
                if (bitmapDrawable.getBitmap() != null) {
                    // Returns the drawable's own bitmap instance, not a copy, so callers share it
                    // with the view.
                    return bitmapDrawable.getBitmap();
                }
            }
            // Renders into a new ARGB_8888 bitmap sized to the view when it has been laid out,
            // e.g. 300x200, otherwise to the drawable's intrinsic size. This changes the
            // drawable's bounds to the bitmap's size as a side effect.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(current.getIntrinsicWidth(), current.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            final Canvas canvas = new Canvas(bitmap);
            current.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            current.draw(canvas);
        }
        return bitmap;
    }

    public ImageDecodeOptionsBuilder getImageDecodeOptionsBuilder() {
        final ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        // The builder is new on each call, so later changes to forceStaticImage affect only
        // builders made afterwards.
        imageDecodeOptionsBuilder.c = this.forceStaticImage;
        return imageDecodeOptionsBuilder;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    // Falls back from laid-out width to measured width, then to the layout params width.
    public int getViewWidth(final View view) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getMeasuredWidth();
            if (width <= 0) {
                // Layout params can hold negative Android constants such as MATCH_PARENT (-1) or
                // WRAP_CONTENT (-2), so callers must treat any value up to 0 as unknown.
                width = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            }
        }
        return width;
    }

    /**
     * Null or empty input is returned unchanged. For example, with the view at width 0, measured 0
     * and MATCH_PARENT params, getViewWidth gives -1; a parent laid out at 720 then gives 720,
     * viewWidth becomes 720, and resizeByViewWidth gets 720.
     */
    public final String buildImageUrl(final String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        final int customWidth = this.customDownloadWidth;
        if (customWidth == -1) {
            this.getContext();
            int width = this.getViewWidth(this);
            if (width <= 0) {
                final ViewParent parent = this.getParent();
                if (parent instanceof View) {
                    width = this.getViewWidth((View) parent);
                }
            }
            // Attached or never-attached views that still have no width get a stat record with
            // their size, resource name, context class and the URL. Any exception there is
            // swallowed, so the URL is still built.
            if (width <= 0 && this.attachState != 0) {
                try {
                    String resourceName;
                    try {
                        resourceName = this.getResources().getResourceName(this.getId());
                    } catch (Resources.NotFoundException ex) {
                        // Views without a resource entry fall back to the hexadecimal id, e.g. -1
                        // (NO_ID) becomes ffffffff.
                        resourceName = Integer.toHexString(this.getId());
                    }
                    Objects.requireNonNull(ReportConfig.INSTANCE);
                    new GNStatReportWrapper().putData("action", "0").putData("measured_width", "" + this.getMeasuredWidth()).putData("measured_height", "" + this.getMeasuredHeight()).putData("view", this.getClass().getName() + ",resName:" + resourceName).putData("class", (this.getContext() != null) ? ("" + this.getContext().getClass()) : "").putData("msg", s).putData("is_attach_window", "" + this.attachState).putData("has_been_attach_window", "" + this.isAttached);
                } catch (Exception ex2) {
                }
            }
            // Stored even when it is 0 or negative, so a failed lookup leaves whenSizeKnown still
            // willing to wait on the next load.
            this.viewWidth = width;
            return UrlBuilder.resizeByViewWidth(s, width);
        }
        return UrlBuilder.resizeByCustomWidth(s, customWidth);
    }

    public void loadUri(final Uri imageUri, final boolean b) {
        // When true, non-empty URIs go through whenSizeKnown with a UriLoadCallback, and null or
        // empty ones clear the image via an empty URI string. When false, the URI loads at once
        // and becomes actualUri.
        if (b) {
            if (imageUri != null && !TextUtils.isEmpty(imageUri.toString())) {
                this.whenSizeKnown(imageUri.toString(), new UriLoadCallback(this, imageUri, null, null));
            } else {
                this.setImageURI("");
            }
        } else {
            this.actualUri = imageUri.toString();
            this.setImageURI(imageUri);
        }
    }

    /**
     * Null or empty URIs clear the image; others are deferred through whenSizeKnown with a
     * ResizeLoadCallback carrying the boolean and the resize options.
     */
    public void loadResizedUri(final Uri uri, final ResizeOptions resizeOptions, final boolean b) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            this.setImageURI("");
        } else {
            this.whenSizeKnown(uri.toString(), new ResizeLoadCallback(this, b, uri, resizeOptions));
        }
    }

    // Network images with no known width wait for the next pre-draw pass; everything else loads at once.
    public void whenSizeKnown(final String s, final SizeReadyCallback sizeReadyCallback) {
        boolean waitForSize = false;
        if (!TextUtils.isEmpty(s) && UriUtil.e(Uri.parse(s))) {
            // Waits only if UriUtil.e accepts the parsed URI and all three width sources are 0 or
            // less: the stored viewWidth, the laid-out width and the layout params width (absent
            // params count as unknown).
            waitForSize = this.viewWidth <= 0 && this.getWidth() <= 0
                    && (this.getLayoutParams() == null || this.getLayoutParams().width <= 0);
        }
        if (waitForSize) {
            this.setRealYYViewListener(sizeReadyCallback);
        } else {
            sizeReadyCallback.onSizeReady();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attachState and isAttached feed the stat fields that buildImageUrl reports.
        this.attachState = 1;
        this.isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        this.isAttached = false;
        this.attachState = 0;
        // The pending callback is run rather than dropped, so a load deferred on a view that never
        // got a size still gets its onSizeReady once the view leaves the window.
        if (this.getViewTreeObserver().isAlive()) {
            this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        }
        final SizeReadyCallback pending = this.pendingSizeCallback;
        if (pending != null) {
            pending.onSizeReady();
            this.pendingSizeCallback = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Adds no behaviour of its own; drawing is left to the superclass.
        super.onDraw(canvas);
    }

    public void setActuallyUri(final String actualUri) {
        this.actualUri = actualUri;
    }

    public void setCustomDownloadWidth(final int customDownloadWidth) {
        this.customDownloadWidth = customDownloadWidth;
    }

    /**
     * A null bitmap empties hierarchy slot 1; otherwise the bitmap is wrapped in a BitmapDrawable
     * and placed there with the scale type held in at_CENTER.
     */
    public void setDefaultImage(final Bitmap bitmap) {
        if (bitmap == null) {
            this.getHierarchy().p(1, null);
        } else {
            final GenericDraweeHierarchy hierarchy = this.getHierarchy();
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
            final ScalingUtils.ScaleType at_CENTER = ScalingUtils.ScaleType.c;
            hierarchy.p(1, bitmapDrawable);
            hierarchy.m(1).t(at_CENTER);
        }
    }

    public void setDefaultImageResId(final int n) {
        final ScalingUtils.ScaleType at_CENTER = ScalingUtils.ScaleType.c;
        try {
            final GenericDraweeHierarchy hierarchy = this.getHierarchy();
            // Errors from loading the drawable or updating the hierarchy are logged, and the
            // hierarchy is left as it was before.
            hierarchy.p(1, this.getContext().getResources().getDrawable(n));
            hierarchy.m(1).t(at_CENTER);
        } catch (Exception ex) {
            Logger.error("HelloImageView", "setDefaultImageResId exception", ex);
        }
    }

    /**
     * Same pattern as setDefaultImage, but targets hierarchy slot 5.
     */
    public void setErrorImage(final Bitmap bitmap) {
        if (bitmap == null) {
            this.getHierarchy().p(5, null);
        } else {
            final GenericDraweeHierarchy hierarchy = this.getHierarchy();
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getContext().getResources(), bitmap);
            final ScalingUtils.ScaleType at_CENTER = ScalingUtils.ScaleType.c;
            hierarchy.p(5, bitmapDrawable);
            hierarchy.m(5).t(at_CENTER);
        }
    }

    public void setErrorImageResId(final int n) {
        try {
            final GenericDraweeHierarchy hierarchy = this.getHierarchy();
            final Drawable drawable = this.getContext().getResources().getDrawable(n);
            final ScalingUtils.ScaleType at_CENTER = ScalingUtils.ScaleType.c;
            hierarchy.p(5, drawable);
            hierarchy.m(5).t(at_CENTER);
        } catch (Exception ex) {
            Logger.error("HelloImageView", "setErrorImageResId exception", ex);
        }
    }

    public void setForceStaticImage(final boolean forceStaticImage) {
        this.forceStaticImage = forceStaticImage;
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Clearing imageUrl first keeps getImageUrl from reporting a URL that no longer matches
        // the shown image.
        this.imageUrl = null;
        if (bitmap == null) {
            this.setImageURI("");
        } else {
            this.getHierarchy().g(new BitmapDrawable(this.getContext().getResources(), bitmap), 1.0f, true);
        }
    }

    @Override
    public void setImageResource(final int i) {
        this.setImageURI(Uri.parse("res:///" + i));
    }

    public void setImageSource(final int imageSource) {
        this.imageSource = imageSource;
    }

    public void setImageUrl(final String s) {
        Uri uri = null;
        if (s != null) {
            uri = Uri.parse(s);
        }
        // Passes false to loadResizedUri; setImageUrlWithOriginUrl below differs only by passing
        // true.
        this.loadResizedUri(uri, null, false);
    }

    public void setImageUrlWithOriginUrl(final String s) {
        Uri uri = null;
        if (s != null) {
            uri = Uri.parse(s);
        }
        this.loadResizedUri(uri, null, true);
    }

    public void setOuterControllerListener(final BaseControllerListener<ImageInfo> outerListener) {
        this.outerListener = outerListener;
    }

    public void setRoundRadius(final float radius) {
        final GenericDraweeHierarchy hierarchy = this.getHierarchy();
        // Returns quietly when no hierarchy exists, so calls made before one is set have no
        // effect.
        if (hierarchy == null) {
            return;
        }
        final RoundingParams existingParams = hierarchy.c;
        if (existingParams == null) {
            // No rounding yet: install new params and re-apply rounding to the hierarchy's drawables.
            final RoundingParams roundingParams = new RoundingParams();
            if (roundingParams.c == null) {
                roundingParams.c = new float[8];
            }
            // All eight radius entries, an x and a y value for each of the four corners, get the
            // same radius, so every corner is rounded alike.
            Arrays.fill(roundingParams.c, radius);
            hierarchy.c = roundingParams;
            final ForwardingDrawable imageWrapper = hierarchy.d;
            final Drawable wrappingDefault = WrappingUtils.a;
            final Drawable current = imageWrapper.getCurrent();
            // Branches on the rounding method of the params just installed. An existing
            // RoundedCornersDrawable is updated in place; otherwise the current child is passed
            // through WrappingUtils.d with the params.
            if (roundingParams.a == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                if (current instanceof RoundedCornersDrawable) {
                    final RoundedCornersDrawable roundedCorners = (RoundedCornersDrawable) current;
                    WrappingUtils.b(roundedCorners, roundingParams);
                    roundedCorners.o = roundingParams.d;
                    roundedCorners.invalidateSelf();
                } else {
                    imageWrapper.p(WrappingUtils.d(imageWrapper.p(wrappingDefault), roundingParams));
                }
            } else if (current instanceof RoundedCornersDrawable) {
                final ForwardingDrawable roundedCorners = (RoundedCornersDrawable) current;
                // Clearing wrappingDefault's callback keeps the shared WrappingUtils.a drawable
                // from holding a reference back to this hierarchy.
                imageWrapper.p(roundedCorners.p(wrappingDefault));
                wrappingDefault.setCallback(null);
            }
            // Visits every layer of the hierarchy, counting them by the length of hierarchy.e.c.
            for (int i = 0; i < hierarchy.e.c.length; ++i) {
                DrawableParent parent = hierarchy.l(i);
                final RoundingParams layerParams = hierarchy.c;
                final Resources resources = hierarchy.b;
                // Descend to the innermost drawable parent of this layer.
                while (true) {
                    final Drawable child = parent.m();
                    // The self check stops the descent when a parent returns itself as its child,
                    // which would otherwise loop forever.
                    if (child == parent || !(child instanceof DrawableParent)) {
                        break;
                    }
                    parent = (DrawableParent) child;
                }
                final Drawable leaf = parent.m();
                if (layerParams != null && layerParams.a == RoundingParams.RoundingMethod.BITMAP_ONLY) {
                    if (leaf instanceof Rounded) {
                        WrappingUtils.b((Rounded) leaf, layerParams);
                    } else if (leaf != null) {
                        parent.g(WrappingUtils.a);
                        // Replacing the leaf twice, first with WrappingUtils.a and then with the
                        // wrapped result, wraps the leaf only after it has left its old parent.
                        parent.g(WrappingUtils.a(leaf, layerParams, resources));
                    }
                } else if (leaf instanceof Rounded) {
                    final Rounded rounded = (Rounded) leaf;
                    // With rounding off, existing Rounded leaves have all six properties reset to
                    // false or zero.
                    rounded.c(false);
                    rounded.k(0.0f);
                    rounded.a(0, 0.0f);
                    rounded.i(0.0f);
                    rounded.f(false);
                    rounded.e(false);
                }
            }
        } else {
            // With existing params, the radii array is updated in place and copied again into the
            // rounded drawables. No drawable is re-wrapped on this path.
            if (existingParams.c == null) {
                existingParams.c = new float[8];
            }
            Arrays.fill(existingParams.c, radius);
            // Only the currently shown drawable is considered on the overlay path; layer leaves
            // are updated only for the other rounding methods.
            final Drawable current = hierarchy.d.getCurrent();
            if (existingParams.a == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                if (current instanceof RoundedCornersDrawable) {
                    WrappingUtils.b((RoundedCornersDrawable) current, existingParams);
                    current.invalidateSelf();
                }
            } else {
                for (int i = 0; i < hierarchy.e.c.length; ++i) {
                    DrawableParent parent = hierarchy.l(i);
                    while (parent.m() != parent && parent.m() instanceof DrawableParent) {
                        parent = (DrawableParent) parent.m();
                    }
                    final Drawable leaf = parent.m();
                    if (leaf instanceof Rounded) {
                        WrappingUtils.b((Rounded) leaf, existingParams);
                        // invalidateSelf makes the leaf redraw with the new radii without waiting
                        // for another image load.
                        leaf.invalidateSelf();
                    }
                }
            }
        }
    }
}
