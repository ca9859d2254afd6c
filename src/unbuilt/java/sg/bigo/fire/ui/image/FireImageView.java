/*
 * An image view on Fresco's pipeline that defers a load until the view has a usable width, then
 * requests a url rewritten to carry a download width. loadUrl and loadUri hand a PendingUriLoad to
 * startLoad, which runs it at once or parks it in pendingListener. A parked load runs from
 * preDrawListener once measured width and height are non-zero, or from onDetachedFromWindow.
 * startRequest reaches loadRequest, which builds the controller. imageUrl and imageLoaded are
 * shared with internalControllerListener so a repeat request for the same assembled url can be
 * skipped.
 */
package sg.bigo.fire.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import attrs.Styleable;

import loader.ImageUrlBuilder;
import loader.PendingUriLoad;

import zt.Logger;

import stats.StatsReporter;

@SuppressLint({"WrongConstant"})
public class FireImageView extends BigoImageView {
    private static final String TAG = "HelloImageView";
    // Read from styled attribute index 0 with default 0; in loadRequest the value 1 selects the
    // SMALL cache choice and any other value selects DEFAULT.
    public int cacheType = 0;
    // Passed into the decode options builder that loadRequest creates for each request, so
    // changing it affects only later loads.
    public boolean forceStaticImage = false;
    // Set true by internalControllerListener when a final image arrives and reset to false before
    // each new request; isUrlLoaded needs both this and a matching imageUrl.
    public boolean imageLoaded;
    // After loadRequest this holds the assembled url with its width, not the caller's url, so the
    // same source at a different width does not match in isUrlLoaded.
    public String imageUrl;
    public BaseControllerListener<ImageInfo> outerControllerListener;
    // Holds at most one deferred load and is null when nothing waits; onPreDraw,
    // onDetachedFromWindow, startLoad and clearImage clear it.
    public PendingLoader pendingListener;
    // The value -1 means the width is measured from the view; any other value is passed to the url
    // builder as given.
    public int customDownloadWidth = -1;
    // Starts at -1, becomes 1 on attach and 0 on detach; resolveSuitableWidth skips its report
    // only at 0, so a zero width before the first attach is still reported.
    public int attachState = -1;
    // Despite the name, cleared again on detach, so it is true only while attached; it is only
    // used in the error report.
    public boolean hasBeenAttached = false;
    // Last width found by resolveSuitableWidth, kept even when zero or negative; once positive,
    // isSizeKnown returns true and later loads run without waiting.
    public int suitableWidth;
    // Set on every controller built in loadRequest; marks the image as loaded before forwarding
    // the final-image event, and passes d calls on to the outer listener when one is set.
    public BaseControllerListener<ImageInfo> internalControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            FireImageView.this.imageLoaded = true;
            if (FireImageView.this.outerControllerListener != null) {
                FireImageView.this.outerControllerListener.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void d(String id, Throwable throwable) {
            super.d(id, throwable);
            if (FireImageView.this.outerControllerListener != null) {
                FireImageView.this.outerControllerListener.d(id, throwable);
            }
        }
    };
    // Runs the pending load once the view has a measured size.
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (FireImageView.this.pendingListener != null) {
                int width = FireImageView.this.getMeasuredWidth();
                int height = FireImageView.this.getMeasuredHeight();
                // If either dimension is still zero, the listener stays registered and tries again
                // before the next frame.
                if (width != 0 && height != 0) {
                    // The listener is removed before load runs, so a load that triggers another
                    // frame does not re-enter this path.
                    if (FireImageView.this.getViewTreeObserver().isAlive()) {
                        FireImageView.this.getViewTreeObserver().removeOnPreDrawListener(FireImageView.this.preDrawListener);
                    }
                    ((PendingUriLoad) FireImageView.this.pendingListener).load();
                    // Cleared after loading so later pre-draw passes find nothing pending and do
                    // not request again.
                    FireImageView.this.pendingListener = null;
                }
            }
            // Returning true lets the current draw go ahead; the deferred load only starts a
            // request.
            return true;
        }
    };

    // Marker type with no methods; every caller casts it to PendingUriLoad before calling load, so
    // only that type may be passed in.
    public interface PendingLoader {
    }

    public void setOuterControllerListener(BaseControllerListener<ImageInfo> baseControllerListener) {
        this.outerControllerListener = baseControllerListener;
    }

    @Override
    public void setImageResource(int resId) {
        setImageURI(Uri.parse("res:///" + resId));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Cleared so a later loadUrl for the previous url is not skipped by isUrlLoaded while a
        // directly set bitmap is shown.
        this.imageUrl = null;
        if (bitmap == null) {
            // A null bitmap is handled as an empty uri, the same path clearImage takes.
            setImageURI("");
        } else {
            // Fresco's setImage with progress 1.0 and immediate true shows the bitmap at once,
            // without starting a pipeline request.
            getHierarchy().setImage(new BitmapDrawable(getContext().getResources(), bitmap), 1.0f, true);
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
        // Records the uri as a string, or null, after the superclass has taken it.
        this.imageUrl = uri != null ? uri.toString() : null;
    }

    public FireImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FireImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readStyleAttributes(context, attributeSet);
    }

    public final void readStyleAttributes(Context context, AttributeSet attributeSet) {
        // Attributes are read after the superclass constructor; the TypedArray is recycled once
        // index 0 has been copied.
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.fireImageViewAttrs);
        this.cacheType = styledAttributes.getInteger(0, 0);
        styledAttributes.recycle();
    }

    public void setImageUrl(String url) {
        loadUrl(url, null);
    }

    public void setForceStaticImage(boolean forceStaticImage) {
        this.forceStaticImage = forceStaticImage;
    }

    // Calls equals on url, so url must be non-null; it returns true only when the last request
    // finished and url matches the stored url exactly.
    public boolean isUrlLoaded(String url) {
        return this.imageLoaded && url.equals(this.imageUrl);
    }

    public void loadUrl(String url, ResizeOptions resizeOptions) {
        Uri uri;
        // A null url gives a null uri, which loadUri treats as a request to clear the image.
        if (url != null) {
            uri = Uri.parse(url);
        } else {
            uri = null;
        }
        loadUri(uri, resizeOptions);
    }

    public void loadUri(Uri uri, ResizeOptions resizeOptions) {
        // A null uri or a uri whose string is empty clears the image, which also drops any
        // deferred load.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            // The uri and resize options are captured now; startLoad decides whether they are used
            // at once or after layout.
            startLoad(uri.toString(), new PendingUriLoad(this, uri, resizeOptions));
        } else {
            clearImage();
        }
    }

    // For a 300 px wide view with no custom width, assembleUrl asks the url builder for a 300 px
    // url; if that exact url already finished loading, no new controller is built.
    private void loadRequest(Uri uri, ResizeOptions resizeOptions) {
        String assembleUrl = assembleUrl(uri.toString());
        if (isUrlLoaded(assembleUrl)) {
            return;
        }
        // Reset before building so that, while the new request runs, isUrlLoaded cannot match on a
        // stale finished state.
        this.imageLoaded = false;
        ImageDecodeOptions decodeOptions = getImageDecodeOptionsBuilder().a();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(assembleUrl));
        requestBuilder.setImageDecodeOptions(decodeOptions);
        requestBuilder.setCacheChoice(this.cacheType == 1 ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT);
        requestBuilder.setResizeOptions(resizeOptions);
        ImageRequest request = requestBuilder.a();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.f();
        // Fresco's setOldController lets the builder reuse the view's existing controller rather
        // than always making a new one.
        controllerBuilder.setOldController(getController());
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = controllerBuilder;
        pipelineDraweeControllerBuilder.y(request);
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder2 = pipelineDraweeControllerBuilder;
        pipelineDraweeControllerBuilder2.setControllerListener(this.internalControllerListener);
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder3 = pipelineDraweeControllerBuilder2;
        pipelineDraweeControllerBuilder3.u(true);
        setController(pipelineDraweeControllerBuilder3.build());
        // Stored only after setController, so the stored url always belongs to the controller now
        // set.
        this.imageUrl = assembleUrl;
    }

    public void setRoundRadius(float radius) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            return;
        }
        // When params are missing a new object is created and installed; otherwise the existing
        // one is changed in place without calling setRoundingParams again.
        RoundingParams roundingParams = hierarchy.o();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
            roundingParams.n(radius);
            hierarchy.setRoundingParams(roundingParams);
            return;
        }
        roundingParams.n(radius);
    }

    public ImageDecodeOptionsBuilder getImageDecodeOptionsBuilder() {
        // A fresh builder per call, so each request reads the current forceStaticImage.
        ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        imageDecodeOptionsBuilder.l(this.forceStaticImage);
        return imageDecodeOptionsBuilder;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachState = 1;
        this.hasBeenAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        // The pre-draw listener is removed, and any deferred load runs now instead of being
        // dropped, before the superclass detaches.
        this.hasBeenAttached = false;
        this.attachState = 0;
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        }
        PendingLoader pendingLoader = this.pendingListener;
        if (pendingLoader != null) {
            ((PendingUriLoad) pendingLoader).load();
            this.pendingListener = null;
        }
        super.onDetachedFromWindow();
    }

    // Tries the laid-out width, then the measured width, then the layout-param width; MATCH_PARENT
    // and WRAP_CONTENT are negative there, so they still yield a result of zero or less.
    public int getViewWidth(View view) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getMeasuredWidth();
            if (width <= 0) {
                width = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            }
        }
        return width;
    }

    public int resolveSuitableWidth(String originUri) {
        int viewWidth = getViewWidth(this);
        // When the view itself has no width, the parent's width is used; a parent that is not a
        // View leaves the value as it was.
        if (viewWidth <= 0) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                viewWidth = getViewWidth((View) parent);
            }
        }
        // A width of zero or less is reported with action "0" unless the view is detached; it is
        // still stored and returned.
        if (viewWidth <= 0 && this.attachState != 0) {
            reportError("0", originUri);
        }
        this.suitableWidth = viewWidth;
        return viewWidth;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Bitmap getBitmap() {
        // Returns null when there is no current drawable; otherwise the view's size is passed so a
        // non-bitmap drawable is drawn at that size.
        Drawable current = getHierarchy().f().getCurrent();
        int width = getWidth();
        int height = getHeight();
        if (current == null) {
            return null;
        }
        return drawableToBitmap(current, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        // A BitmapDrawable returns its own bitmap object rather than a rendered copy.
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // With no positive view size the drawable's intrinsic size is used;
            // Bitmap.createBitmap throws IllegalArgumentException when either value is zero or
            // negative.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole canvas so the drawable fills the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setErrorImage(Bitmap bitmap) {
        // Null and non-null bitmaps take separate hierarchy calls; a non-null one is wrapped with
        // this view's resources.
        if (bitmap == null) {
            getHierarchy().u(null);
        } else {
            getHierarchy().v(new BitmapDrawable(getContext().getResources(), bitmap), ScalingUtils.ScaleType.c);
        }
    }

    public void setDefaultImage(Bitmap bitmap) {
        if (bitmap == null) {
            getHierarchy().x(null);
        } else {
            getHierarchy().y(new BitmapDrawable(getContext().getResources(), bitmap), ScalingUtils.ScaleType.c);
        }
    }

    public void setErrorImageResId(int errorImageId) {
        // A bad resource id or any other failure is logged and swallowed, leaving the error image
        // as it was.
        try {
            getHierarchy().v(getContext().getResources().getDrawable(errorImageId), ScalingUtils.ScaleType.c);
        } catch (Exception e) {
            Logger.error(TAG, "setErrorImageResId exception", e);
        }
    }

    public void setDefaultImageResId(int defaultImageResId) {
        // Uses the same scale type as the bitmap-based setters.
        applyDefaultImageResId(defaultImageResId, ScalingUtils.ScaleType.c);
    }

    public void setDefaultImageDrawable(@Nullable Drawable drawable) {
        applyDefaultDrawable(drawable, ScalingUtils.ScaleType.c);
    }

    public void applyDefaultImageResId(int defaultImageId, ScalingUtils.ScaleType scaleType) {
        try {
            // Failures, including Resources.NotFoundException for a bad id, are logged under the
            // same message as the drawable variant and not rethrown.
            getHierarchy().y(getContext().getResources().getDrawable(defaultImageId), scaleType);
        } catch (Exception e) {
            Logger.error(TAG, "setDefaultImageResId exception", e);
        }
    }

    public void applyDefaultDrawable(@Nullable Drawable drawable, ScalingUtils.ScaleType scaleType) {
        try {
            getHierarchy().y(drawable, scaleType);
        } catch (Exception e) {
            Logger.error(TAG, "setDefaultImageResId exception", e);
        }
    }

    public void clearImage() {
        // The pending load is dropped first so a later pre-draw pass cannot load the old uri after
        // the image was cleared.
        this.pendingListener = null;
        setImageURI("");
    }

    public final void reportError(String action, String msg) {
        try {
            String resName;
            try {
                // A view without a resource name, such as NO_ID, falls back to the hex id, so -1
                // becomes ffffffff.
                resName = getResources().getResourceName(getId());
            } catch (Resources.NotFoundException e) {
                resName = Integer.toHexString(getId());
            }
            // Every failure inside the report is caught below, so reporting can never interrupt
            // loading or detaching.
            StatsReporter.getInstance().getEventReporter().putData("action", action).putData("measured_width", getMeasuredWidth() + "").putData("measured_height", getMeasuredHeight() + "").putData("view", getClass().getName() + ",resName:" + resName).putData("class", getContext() != null ? getContext().getClass() + "" : "").putData("msg", msg).putData("is_attach_window", this.attachState + "").putData("has_been_attach_window", this.hasBeenAttached + "").reportDefer("050101041");
        } catch (Exception ignored) {
        }
    }

    public void startLoad(String url, PendingLoader pendingLoader) {
        // A null loader is logged and ignored, leaving any earlier deferred load in place.
        if (pendingLoader == null) {
            Logger.warn(TAG, "setYYViewListener null");
            return;
        }
        // The load runs at once for an empty url, when UriUtil.k rejects the parsed url, or when
        // isSizeKnown is true; otherwise, for example with width 0 and no positive layout width,
        // it waits for layout.
        if (TextUtils.isEmpty(url) || !UriUtil.k(Uri.parse(url)) || isSizeKnown()) {
            // Any earlier deferred load is discarded so it cannot run after this newer one.
            this.pendingListener = null;
            ((PendingUriLoad) pendingLoader).load();
        } else {
            setRealYYViewListener(pendingLoader);
        }
    }

    private void setRealYYViewListener(PendingLoader pendingLoader) {
        // Overwrites any earlier pending loader, so only the latest request runs when the listener
        // fires.
        this.pendingListener = pendingLoader;
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    // Checks the cached width first, then the laid-out width, then a positive layout-param width;
    // measured width and MATCH_PARENT do not count.
    public final boolean isSizeKnown() {
        if (this.suitableWidth > 0) {
            return true;
        }
        if (getWidth() > 0) {
            return true;
        }
        return getLayoutParams() != null && getLayoutParams().width > 0;
    }

    public void setCustomDownloadWidth(int downloadWidth) {
        this.customDownloadWidth = downloadWidth;
    }

    // Appends the download width to the url, measured from the view unless a custom width is set.
    public final String assembleUrl(String originUrl) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        int downloadWidth = this.customDownloadWidth;
        if (downloadWidth == -1) {
            getContext();
            return ImageUrlBuilder.withSuitableWidth(originUrl, resolveSuitableWidth(originUrl));
        }
        // For example, a custom width of 120 gives withWidth(url, 120) with no measuring and no
        // zero-width report.
        return ImageUrlBuilder.withWidth(originUrl, downloadWidth);
    }

    // Entry point used by the deferred load task.
    public static void startRequest(FireImageView view, Uri uri, ResizeOptions resizeOptions) {
        view.loadRequest(uri, resizeOptions);
    }
}
