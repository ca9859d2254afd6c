/*
 * Loads images into a Fresco Drawee view, rewriting network URLs to suit the view's width and
 * reporting network download time. Every URL load goes through loadWithViewListener. A network URL
 * on a view with no known size is parked in pendingListener until preDrawListener sees a non-zero
 * measure or the view detaches; otherwise the request is built at once. Requests use
 * internalControllerListener, which sets imageLoaded and forwards to an optional outer listener.
 * currentUrl and imageLoaded together let buildRequestWithResize skip a URL that is already shown,
 * and rounding changes go through a lazily created RoundingBuilder.
 */
package sg.bigo.fire.ui.image;

import android.annotation.SuppressLint;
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

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.bigo.BigoImageView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import env.FeatureFlags;
import imageurl.ImageUrlCallback;
import image.url.ImageUrlUtils;
import app.log.LogFacade;
import sg.bigo.fire.R;
import app.util7.ScreenUtils;

@SuppressLint("WrongConstant")
public class HelloImageView extends BigoImageView {
    /**
     * Ten dp converted to pixels once, when the class is loaded, through ScreenUtils.dp2px.
     */
    public static final int DEFAULT_RADIUS = ScreenUtils.dp2px(10.0F);
    /**
     * Last URL given to a controller or to setImageURI; set to null by setImageBitmap or a null
     * uri, and compared by isSameLoadedUrl.
     */
    public String currentUrl;
    /**
     * URL as actually requested by buildRequestWithResize, which may be the assembled form;
     * setImageUriOrResize also stores the raw uri here when it does not resize.
     */
    public String actuallyUri = "";
    public RoundingBuilder roundingBuilder;
    public BaseControllerListener<ImageInfo> outerControllerListener;
    /**
     * Read from the view's styleable attributes; 1 selects Fresco's SMALL cache and any other
     * value the DEFAULT cache.
     */
    public int cacheChoice = 0;
    /**
     * At most one load waiting for a size; a newer wait replaces it. preDrawListener or
     * onDetachedFromWindow runs it and clears it.
     */
    public Callback pendingListener;
    /**
     * Passed to each NetTimingRequestListener so its timing reports are tagged with where the
     * image is shown.
     */
    public int imageSource = 0;
    /**
     * -1 means the download width comes from the view's own size; any other value is used as a
     * fixed width by assembleUrl.
     */
    public int customDownloadWidth = -1;
    public boolean forceStaticImage = false;
    /**
     * Stays DEFAULT until the first attach; resolveWidth only skips its id lookup when this is
     * DETACHED.
     */
    public AttachStatus attachStatus = AttachStatus.DEFAULT;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachStatus = AttachStatus.ATTACHED;
        FeatureFlags.isDisabled();
    }

    /**
     * Created on first use and then reused, so the builder keeps the hierarchy and rounding params
     * it captured at that first call.
     */
    public RoundingBuilder getRoundingBuilder(){
        if (roundingBuilder == null) {
            roundingBuilder = new RoundingBuilder();
        }
        return roundingBuilder;
    }

    /**
     * Each setter changes the shared RoundingParams and then calls apply at once, so there is no
     * separate build step. Existing rounding on the hierarchy is reused, so earlier settings are
     * kept.
     */
    public class RoundingBuilder {
        public final GenericDraweeHierarchy hierarchy;
        public RoundingParams roundingParams;

        public RoundingBuilder() {
            hierarchy = HelloImageView.this.getHierarchy();
            // With no hierarchy the constructor returns early and leaves roundingParams null, so
            // the setters need a view that already has a hierarchy.
            if (hierarchy == null) {
                return;
            }
            roundingParams = hierarchy.getRoundingParams();

            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
        }

        public final RoundingBuilder apply() {
            // A border color with zero width is refused and logged. For example,
            // setBorderColor(red) before setBorderWidth(2) only logs, because the width is still
            // 0. The color stays in the params, so the later setBorderWidth(2) applies both.
            if (roundingParams.getBorderColor() == 0 || roundingParams.getBorderWidth() > 0) {
                hierarchy.setRoundingParams(roundingParams);
            } else {
                LogFacade.error("HelloImageView", "setBorderColor -> border width must > 0");
            }
            return this;
        }

        public RoundingBuilder setRadius(float radius) {
            roundingParams.setCornersRadius(radius);
            return this.apply();
        }

        public RoundingBuilder setBorderWidth(float borderWidth) {
            roundingParams.setBorderWidth(borderWidth);
            return this.apply();
        }

        public RoundingBuilder setBorderColor(@ColorInt int borderColor) {
            roundingParams.setBorderColor(borderColor);
            return this.apply();
        }
    }

    public HelloImageView(Context context) {
        this(context, null);
    }

    public HelloImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Index 0 of the HelloImageView styleable becomes cacheChoice, defaulting to 0 when the
        // attribute is absent; the TypedArray is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HelloImageView);
        cacheChoice = typedArray.getInteger(0, 0);
        typedArray.recycle();
    }

    public void setImageSource(int source) {
        this.imageSource = source;
    }

    /**
     * autoResize 设置是否自动 resize
     */
    public void setImageResourceAutoResize(int resId, boolean autoResize) {
        Uri uri = Uri.parse("res:///" + resId);
        setImageUriOrResize(uri, autoResize);
    }

    @Override
    public void setImageResource(int resId) {
        Uri uri = Uri.parse("res:///" + resId);
        setImageURI(uri);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
        // Recorded after the super call; a null uri leaves currentUrl null.
        currentUrl = uri != null ? uri.toString() : null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A bitmap bypasses the pipeline, so no URL is tracked for it; a null bitmap clears the
        // view through the empty uri instead.
        currentUrl = null;
        if (bitmap == null) {
            setImageURI("");
            return;
        }

        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        // Progress 1.0 with immediate true shows the drawable as the finished image straight away.
        getHierarchy().setImage(drawable, 1.0F, true);
    }

    /**
     * isNeedOriginalImage is true, so the URL is requested unchanged with no width rewrite.
     */
    public void setImageUrlWithOriginUrl(String url) {
        loadUri(
                url != null ? Uri.parse(url) : null,
                null,
                true
        );
    }

    public void setImageUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * @param autoResize 设置是否自动 resize
     */
    public void setImageUriOrResize(Uri uri, boolean autoResize) {
        // True waits for a size and lets Fresco resize local images; false sets the uri directly.
        // The uri must be non-null on the false path, because toString is called on it.
        if (autoResize) {
            loadUriWithAutoResize(uri, null, null);
        } else {
            this.actuallyUri = uri.toString();
            setImageURI(uri);
        }
    }

    /**
     * @param forceStaticImage 是否强制为静态图
     */
    public void setForceStaticImage(boolean forceStaticImage) {
        this.forceStaticImage = forceStaticImage;
    }

    public boolean imageLoaded = false;

    /**
     * True only after onFinalImageSet for this exact URL. A request still loading has imageLoaded
     * false and so is not treated as the same. url must be non-null.
     */
    public final boolean isSameLoadedUrl(String url) {
        return imageLoaded && url.equals(currentUrl);
    }

    public final void loadUriWithAutoResize(Uri uri, @Nullable ImageDecodeOptions imageDecodeOptions, @Nullable final Object callerContext) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            clearImage();
            return;
        }
        loadWithViewListener(uri.toString(), new Callback() {
            @Override
            public void onReady() {
                buildAndSetRequest(uri, imageDecodeOptions, callerContext);
            }
        });
    }

    /**
     * Unlike buildRequestWithResize, there is no isSameLoadedUrl check here, so the same url is
     * requested again on each call; imageLoaded is reset for the new request.
     */
    private void buildAndSetRequest(Uri uri, @Nullable ImageDecodeOptions imageDecodeOptions, @Nullable final Object callerContext) {
        // The uri is rewritten by assembleUrl first, so currentUrl and the request both hold the
        // rewritten form.
        uri = Uri.parse(assembleUrl(uri.toString()));
        currentUrl = uri.toString();
        imageLoaded = false;
        LogFacade.verbose("HelloImageView", "setImageURIWithAutoResize currentUrl = " + currentUrl);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        // Both measured dimensions must be non-zero for a Fresco resize; a view not yet measured
        // decodes at full size.
        boolean canAutoResize = getMeasuredHeight() != 0 && getMeasuredWidth() != 0;

        //解码
        if (imageDecodeOptions != null) {
            builder.setImageDecodeOptions(imageDecodeOptions);
        }

        //缩放
        if (UriUtil.isNetworkUri(uri)) {
            builder.setProgressiveRenderingEnabled(false);
        } else if (canAutoResize) {
            canAutoResize();
            ResizeOptions options = new ResizeOptions(getMeasuredWidth(), getMeasuredHeight());
            builder.setResizeOptions(options);
        }

        // A new listener is made for each request, holding imageSource and the final URL for its
        // reports.
        builder.setRequestListener(new NetTimingRequestListener(imageSource, uri.toString()));

        final ImageRequest imageRequest = builder.build();
        // Passing the old controller lets Fresco reuse it. internalControllerListener is what
        // later marks imageLoaded.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setImageRequest(imageRequest)
                .setOldController(getController())
                .setControllerListener(internalControllerListener)
                .setAutoPlayAnimations(true)
                .build();

        setController(draweeController);
    }

    public void loadUrl(String url, ResizeOptions resizeOptions) {
        loadUri(
                url != null ? Uri.parse(url) : null,
                resizeOptions,
                false
        );
    }

    public void loadUri(Uri uri, final ResizeOptions resizeOptions, final boolean isNeedOriginalImage) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            clearImage();
            return;
        }

        loadWithViewListener(uri.toString(), new Callback() {
            @Override
            public void onReady() {
                buildRequestWithResize(isNeedOriginalImage, uri, resizeOptions);
            }
        });
    }

    private void buildRequestWithResize(boolean isNeedOriginalImage, Uri uri, ResizeOptions resizeOptions) {
        // The original-image path skips assembleUrl and requests the URL exactly as given.
        String actualUri = isNeedOriginalImage ? uri.toString() : assembleUrl(uri.toString());
        // Returns before any new controller is built, so the shown image and its listener stay in
        // place for a URL that already finished loading.
        if (isSameLoadedUrl(actualUri)) {
            return;
        }

        actuallyUri = actualUri;
        imageLoaded = false;
        //设置解码选项
        ImageDecodeOptions imageDecodeOptions = getImageDecodeOptionsBuilder().build();

        //设置图片请求
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(actuallyUri));
        builder.setImageDecodeOptions(imageDecodeOptions);
        // cacheChoice comes from the XML attribute read in initAttributes.
        if (1 == cacheChoice) {
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
        } else {
            builder.setCacheChoice(ImageRequest.CacheChoice.DEFAULT);
        }
        // resizeOptions may be null, which requests no pipeline resize.
        builder.setResizeOptions(resizeOptions);
        builder.setRequestListener(new NetTimingRequestListener(imageSource, actuallyUri));
        ImageRequest imageRequest = builder.build();

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(imageRequest)
                .setControllerListener(internalControllerListener)
                .setAutoPlayAnimations(true)
                .build();
        setController(draweeController);

        // Set only after the controller is installed, unlike buildAndSetRequest, which sets it
        // before building.
        currentUrl = actualUri;
    }

    /**
     * Starts each decode from forceStaticImage, so an animated source is decoded as a still image
     * when that flag is on.
     */
    public ImageDecodeOptionsBuilder getImageDecodeOptionsBuilder() {
        ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder();
        builder.setForceStaticImage(forceStaticImage);
        return builder;
    }

    public void setActuallyUri(String actuallyUri) {
        this.actuallyUri = actuallyUri;
    }

    public void setOuterControllerListener(BaseControllerListener<ImageInfo> listener) {
        this.outerControllerListener = listener;
    }

    /**
     * imageLoaded turns true only on the final image. A failure leaves it false, so loading the
     * same URL again builds a new request instead of returning early.
     */
    public final BaseControllerListener<ImageInfo> internalControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            imageLoaded = true;

            if (outerControllerListener != null) {
                outerControllerListener.onFinalImageSet(id, imageInfo, animatable);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (outerControllerListener != null) {
                outerControllerListener.onFailure(id, throwable);
            }
        }
    };

    public final ImageUrlCallback emptyDisplayListener = new ImageUrlCallback() {
    };

    @Override
    public void onDetachedFromWindow() {
        attachStatus = AttachStatus.DETACHED;
        // The pre-draw listener is removed only while the observer is alive, because calling a
        // dead observer throws.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        // A waiting load is run on detach rather than dropped, so its request is still built.
        // resolveWidth then falls back to the parent or the layout params for a width.
        Callback listener = this.pendingListener;
        if (listener != null) {
            listener.onReady();
            this.pendingListener = null;
        }

        FeatureFlags.isDisabled();
        super.onDetachedFromWindow();
    }

    public interface Callback {
        void onReady();
    }

    /**
     * Attach state of the view; getValue maps it to -1, 0 or 1.
     */
    public enum AttachStatus {
        /**
         * 默认的状态
         */
        DEFAULT(-1),
        /**
         * 和window DETACHED
         */
        DETACHED(0),
        /**
         * attached window
         */
        ATTACHED(1);
        private final int value;

        private AttachStatus(int value) {
            this.value = value;
        }


        public int getValue() {
            return this.value;
        }
    }

    /**
     * Ignores every frame until both measured dimensions are non-zero, then removes itself and
     * runs and clears the pending callback. It returns true so that drawing always goes ahead.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (pendingListener != null) {
                int width = HelloImageView.this.getMeasuredWidth();
                int height = HelloImageView.this.getMeasuredHeight();
                if (width != 0 && height != 0) {
                    if (HelloImageView.this.getViewTreeObserver().isAlive()) {
                        HelloImageView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    pendingListener.onReady();
                    pendingListener = null;
                }
            }
            return true;
        }
    };

    /**
     * Falls back from the laid-out width to the measured width and then to the layout-params
     * width. For example, a view not yet laid out with params width 300 gives 300. MATCH_PARENT
     * (-1) and WRAP_CONTENT (-2) come back negative, and callers treat any value <= 0 as unknown.
     */
    public int getViewWidth(View view) {
        int width = view.getWidth();
        if (width <= 0) {
            width = view.getMeasuredWidth();
            if (width <= 0) {
                if (view.getLayoutParams() != null) {
                    width = view.getLayoutParams().width;
                } else {
                    width = 0;
                }
            }
        }
        return width;
    }

    public int resolvedWidth;

    /**
     * Tries this view and then its parent, and caches the result in resolvedWidth, which
     * hasKnownSize reads later. A result <= 0 is still stored and returned.
     */
    public int resolveWidth(String originUrl) {
        int width = getViewWidth(this);
        if (width <= 0) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                width = getViewWidth((View) parent);
            }
        }

        if (width <= 0) {
            if (attachStatus != AttachStatus.DETACHED) {
                checkViewId();
            }
        }

        resolvedWidth = width;
        return width;
    }

    public String getImageUrl() {
        return this.currentUrl;
    }

    public boolean canAutoResize() {
        return true;
    }

    public Bitmap getBitmap() {
        // Reads the drawable currently shown at the top level of the hierarchy and sizes it to the
        // view's current width and height.
        Drawable drawable = this.getHierarchy().getTopLevelDrawable().getCurrent();
        int width = this.getWidth();
        int height = this.getHeight();
        if (drawable == null) {
            return null;
        } else {
            return this.drawableToBitmap(drawable, width, height);
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is, not drawn again. Any other drawable is
     * drawn into a new ARGB_8888 bitmap of the given size, or of its intrinsic size when either
     * given dimension is not positive. Bitmap.createBitmap needs both dimensions to be positive.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public final Paint paint = new Paint();

    public void setErrorImage(Bitmap errorBitmap) {
        // A null bitmap removes the failure image; any other bitmap is shown center-cropped when a
        // load fails.
        if (errorBitmap == null) {
            getHierarchy().setFailureImage(null);
        } else {
            getHierarchy().setFailureImage(new BitmapDrawable(getContext().getResources(), errorBitmap), ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setDefaultImage(Bitmap defaultBitmap) {
        if (defaultBitmap == null) {
            getHierarchy().setPlaceholderImage(null);
        } else {
            getHierarchy().setPlaceholderImage(new BitmapDrawable(getContext().getResources(), defaultBitmap), ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setErrorImageResId(int errorImgId) {
        // Any exception from the resource lookup, such as Resources.NotFoundException for a bad
        // id, is logged and leaves the failure image unchanged.
        try {
            getHierarchy().setFailureImage(getContext().getResources().getDrawable(errorImgId), ScalingUtils.ScaleType.CENTER_CROP);
        } catch (Exception e) {
            LogFacade.errorWithThrowable("HelloImageView", "setErrorImageResId exception", e);
        }
    }

    public void setDefaultImageResId(int defaultImgId) {
        this.applyDefaultImageResource(defaultImgId, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * Same as the failure-image setter, but for the placeholder and with the caller's scale type;
     * a failed lookup leaves the old placeholder.
     */
    public void applyDefaultImageResource(int defaultImgId, ScalingUtils.ScaleType scaleType) {
        try {
            getHierarchy().setPlaceholderImage(getContext().getResources().getDrawable(defaultImgId), scaleType);
        } catch (Exception e) {
            LogFacade.errorWithThrowable("HelloImageView", "setDefaultImageResId exception", e);
        }

    }

    public void clearImage() {
        // The empty uri is how this class clears the image; loadUri and loadUriWithAutoResize come
        // here for null or empty input. A load still waiting for a size is dropped with the image.
        this.pendingListener = null;
        this.setImageURI("");
    }

    public final void checkViewId() {
        // Looks up the resource name of this view's id; any failure is ignored
        try {
            try {
                getResources().getResourceName(getId());
            } catch (Resources.NotFoundException notFoundException) {
                Integer.toHexString(getId());
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no listener nothing loads. The callback runs at once for an empty url, when the uri is not a
     * network uri, or when the size is already known. Otherwise it waits for the first
     * non-zero measure or for detach.
     */
    public void loadWithViewListener(String url, final Callback listener) {
        if (listener == null) {
            LogFacade.error("HelloImageView", "setYYViewListener null");
            return;
        }
        if (TextUtils.isEmpty(url) || !UriUtil.isNetworkUri(Uri.parse(url)) || hasKnownSize()) {
            // An older load still waiting for a size would otherwise replace this one later.
            pendingListener = null;
            listener.onReady();
        } else {
            setRealYYViewListener(listener);
        }
    }

    /**
     * Only the latest callback is kept. The shared preDrawListener is registered only while the
     * observer is alive.
     */
    private void setRealYYViewListener(Callback listener) {
        pendingListener = listener;
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }


    /**
     * Uses a width from an earlier resolveWidth, the current width, or an explicit positive layout
     * width; height is never checked. For example, MATCH_PARENT before layout gives false, so a
     * network load waits.
     */
    public final boolean hasKnownSize() {
        if (resolvedWidth > 0) {
            return true;
        }
        if (getWidth() > 0) {
            return true;
        }
        return getLayoutParams() != null && getLayoutParams().width > 0;
    }

    public void setCustomDownloadWidth(int customDownloadWidth) {
        this.customDownloadWidth = customDownloadWidth;
    }

    /**
     * Empty input is returned unchanged. With customDownloadWidth -1 the width from resolveWidth
     * is used, which can be 0 or negative when nothing is known. Otherwise a fixed width is used,
     * so setCustomDownloadWidth(400) sizes every assembled URL for 400 whatever the view measures.
     */
    public final String assembleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (customDownloadWidth == -1) {
            getContext();
            return ImageUrlUtils.getSuitableUrl(url, resolveWidth(url));
        } else {
            return ImageUrlUtils.appendResizeParams(url, customDownloadWidth);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        FeatureFlags.isDisabled();
    }
}
