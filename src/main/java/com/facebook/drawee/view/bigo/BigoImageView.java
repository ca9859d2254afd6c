/*
 * Extends SimpleDraweeView so that each image load goes through three helpers: blur, resize and
 * WebP parsing, applied in that order. Each helper reads its XML attributes into a per-view config
 * builder and then adjusts every ImageRequestBuilder made from that config. setImageURI counts the
 * helpers that need to wait before loading. If none need to wait, it builds a controller at once.
 * Otherwise it stores the Uri, and each waiting helper calls applyPendingImage; the last call,
 * when the count reaches zero, starts the load. The helpers read view size through getViewWidth
 * and getViewHeight and can defer work with runOnPreDraw.
 */
package com.facebook.drawee.view.bigo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.R;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.bigo.blur.BigoBlurHelper;
import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.drawee.view.bigo.helper.BigoViewSource;
import com.facebook.drawee.view.bigo.resize.BigoResizeHelper;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;
import com.facebook.drawee.view.bigo.webp.BigoWebPParseHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import androidx.core.view.OneShotPreDrawListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BigoImageView extends SimpleDraweeView implements BigoViewSource {

    /**
     * Read once when the class loads; when true, onVisibilityChanged passes visibility changes on
     * to the current drawable.
     */
    public static boolean isPreNougat  = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;

    /**
     * Number of helpers that must still call applyPendingImage before the stored Uri is loaded;
     * every setImageURI call resets it.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public List<BigoImageHelper> helpers;

    public BigoImageConfig.BigoImageConfigBuilder configBuilder;

    /**
     * Uri and caller context held while helpers are pending; applyPendingImage loads them and then
     * clears both.
     */
    public Uri pendingUri;
    public Object pendingCallerContext;

    public BigoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BigoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 根据配置创建ImageRequestBuilder，并交给各个helper处理
     */
    public ImageRequestBuilder buildRequest(Uri uri, BigoImageConfig configuration) {
        // Helpers run in list order, so a later helper sees and can override what an earlier one
        // set on the builder.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (hasHelpers()) {
            for(BigoImageHelper helper : helpers) {
                if (helper != null) {
                    helper.configureRequest(builder, configuration);
                }
            }
        }
        return builder;
    }

    public BigoImageConfig.BigoImageConfigBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setImageURL(String imageURL) {
        setImageURI(imageURL, null);
    }

    @Override
    public void setImageURI(String imageURL, Object callerContext) {
        setImageURI(UriUtil.parseUriOrNull(imageURL), callerContext);
    }

    @Override
    public void setImageURI(String imageURL) {
        setImageURI(UriUtil.parseUriOrNull(imageURL));
    }

    @Override
    public void setImageURI(Uri imageURI) {
        setImageURI(imageURI, null);
    }

    @Override
    public void setImageURI(Uri imageURI, Object callerContext) {
        // Instance field initializers run only after the superclass constructor returns, so a call
        // made from inside that constructor finds this field null and is ignored.
        if (pendingCount == null) {
            return;
        }

        // A new call replaces any earlier pending load: the count starts again from zero and the
        // Uri stored below is overwritten.
        resetPendingCount();

        // 统计需要延迟加载的helper数量
        if (hasHelpers()) {
            for(BigoImageHelper helper : helpers) {
                // Each helper decides from the current config builder, so the config must be set
                // before this call for a helper to defer the load.
                if (helper != null && helper.requiresPendingLoad(configBuilder)) {
                    incrementPendingCount();
                }
            }
        }

        // 没有需要等待的helper时直接加载，否则先保存，等待applyPendingImage
        if (pendingCount.get() == 0) {
            applyImage(imageURI, callerContext);
        } else {
            pendingUri = imageURI;
            pendingCallerContext = callerContext;
        }
    }

    @Override
    public int getViewWidth() {
        // Before layout the measured width is 0, so the width from the layout params is used
        // instead.
        int actualWidth = getMeasuredWidth();
        if (actualWidth <= 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                actualWidth = layoutParams.width;
            }
        }
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they come out as 0 here,
        // meaning unknown.
        if (actualWidth < 0) {
            actualWidth = 0;
        }
        return actualWidth;
    }

    @Override
    public int getViewHeight() {
        int actualHeight = getMeasuredHeight();
        if (actualHeight <= 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                actualHeight = layoutParams.height;
            }
        }
        if (actualHeight < 0) {
            actualHeight = 0;
        }
        return actualHeight;
    }

    @Override
    public void applyPendingImage() {
        // 所有等待的helper都完成后，加载暂存的Uri
        int count = decrementPendingCount();
        if (count == 0) {
            applyImage(pendingUri, pendingCallerContext);

            // Empty attributes
            pendingUri = null;
            pendingCallerContext = null;
        }
    }

    @Override
    public void runOnPreDraw(Runnable runnable) {
        OneShotPreDrawListener.add(this, runnable);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only on platforms before Nougat is the drawable told about visibility changes here.
        if (isPreNougat) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.setVisible(visibility == View.VISIBLE, false);
            }
        }
    }

    /**
     * The config builder must exist before helpers read attributes into it, and helpers must be in
     * place before applyAttributes loops over them.
     */
    private void init(Context context, AttributeSet attrs) {
        resetPendingCount();
        initDefaultConfig();
        initHelpers();
        applyAttributes(context, attrs);
    }

    /**
     * 初始化默认的BigoImageConfig.BigoImageConfigBuilder
     */
    public final void initDefaultConfig() {
        // Per-view defaults start from the global builder, if there is one; otherwise from fresh
        // settings with a placeholder of -1, which means no placeholder.
        BigoImageConfig.BigoImageConfigBuilder globalConfigBuilder = BigoImageConfig.getGlobalConfigBuilder();
        boolean hasGlobalConfig = globalConfigBuilder != null;
        BigoBlurSetting.Builder blurSettingBuilder = null;
        BigoResizeSetting.Builder resizeSettingBuilder = null;
        int placeholderResId = -1;

        if (hasGlobalConfig) {
            blurSettingBuilder = globalConfigBuilder.getBlurSettingBuilder();
            resizeSettingBuilder = globalConfigBuilder.getResizeSettingBuilder();
            placeholderResId = globalConfigBuilder.getPlaceholderResId();
        }
        // The global sub-builders are copied so that attributes on this view never change the
        // global config or other views.
        if (blurSettingBuilder == null) {
            blurSettingBuilder = BigoBlurSetting.newBuilder();
        } else {
            blurSettingBuilder = blurSettingBuilder.copy();
        }
        if (resizeSettingBuilder == null) {
            resizeSettingBuilder = BigoResizeSetting.newBuilder();
        } else {
            resizeSettingBuilder = resizeSettingBuilder.copy();
        }
        BigoImageConfig.BigoImageConfigBuilder configBuilder = BigoImageConfig.newBuilder();
        configBuilder.setBlurSettingBuilder(blurSettingBuilder);
        configBuilder.setResizeSettingBuilder(resizeSettingBuilder);
        configBuilder.setPlaceholderResId(placeholderResId);
        this.configBuilder = configBuilder;
    }

    public final void initHelpers() {
        helpers = new ArrayList<>();
        helpers.add(new BigoBlurHelper());
        helpers.add(new BigoResizeHelper(this));
        helpers.add(new BigoWebPParseHelper());
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        if (!hasHelpers()) {
            return ;
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.a);
            try {
                // Helpers read the attributes before the image is set below, so
                // requiresPendingLoad sees this view's XML settings.
                for(BigoImageHelper helper : helpers) {
                    if (helper != null)  {
                        helper.applyAttributes(configBuilder, typedArray);
                    }
                }

                // A string at index 2 is loaded as a Uri; only when it is absent is a resource id
                // at index 0 set directly as the image, and only if it isn't -1.
                if (BigoImageUtils.hasValue(typedArray, 2)) {
                    setImageURI(Uri.parse(typedArray.getString(2)), null);
                } else if (BigoImageUtils.hasValue(typedArray, 0)) {
                    int placeholderResId = typedArray.getResourceId(0, -1);
                    if (placeholderResId != -1) {
                        setActualImageResource(placeholderResId);
                    }
                }
            } finally {
                // Recycled in finally so that the TypedArray is returned even if a helper throws.
                typedArray.recycle();
            }
        }
    }

    public final boolean hasHelpers() {
        return helpers != null && helpers.size() > 0;
    }

    public final void applyImage(Uri imageURI, Object callerContext) {
        // build() takes a fresh snapshot of the config on every load, so later changes to the
        // builder affect only later loads.
        DraweeController controller = buildController(imageURI, configBuilder.build(), callerContext);
        setController(controller);
    }

    public final DraweeController buildController(Uri uri, BigoImageConfig configuration, Object callerContext) {
        // A null Uri builds a controller with no image and reuses the old controller, so the view
        // shows no actual image, and no helper or placeholder config is applied.
        if (uri == null) {
            AbstractDraweeControllerBuilder  builder =
                    (AbstractDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) getControllerBuilder()).setUri((Uri) null);
            builder.setCallerContext(callerContext);
            builder.setOldController(getController());
            return builder.build();
        } else {
            // The placeholder goes onto the hierarchy before the controller is built, so it shows
            // while the request runs.
            applyHierarchyConfig(getHierarchy(), configuration);
            AbstractDraweeControllerBuilder builder = getControllerBuilder();
            builder.setImageRequest(buildRequest(uri, configuration).build());
            builder.setCallerContext(callerContext);
            builder = builder.setOldController(getController());
            return builder.build();
        }
    }

    public final void applyHierarchyConfig(GenericDraweeHierarchy hierarchy, BigoImageConfig configuration)  {
        // A placeholder id of -1 leaves the hierarchy's placeholder as it is.
        if (hierarchy != null && configuration != null && configuration.getPlaceholderResId() != -1) {
            hierarchy.setPlaceholderImage(configuration.getPlaceholderResId());
        }
    }

    public final void resetPendingCount() {
        pendingCount.set(0);
    }

    public final void incrementPendingCount() {
        pendingCount.incrementAndGet();
    }

    public final int decrementPendingCount() {
        return pendingCount.decrementAndGet();
    }

}
