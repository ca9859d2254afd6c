/*
 * Builds the Fresco image pipeline configuration once per process and caches it in the static
 * config field. The network fetcher uses the OkHttp client obtained from TitanSdk. buildConfig
 * then adds memory and disk cache limits, downsampling, the caller's trimmable registry and a
 * request logger. On every API level except 21 it also installs a JPEG decoder that outputs
 * RGB_565 bitmaps. Later calls return the cached config unchanged.
 */
package app.fresco;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.platform.PlatformDecoder;

import java.util.HashSet;
import java.util.Set;

import app.log.LogFacade;
import titan.TitanSdk;

public class FrescoConfig {

    public static final String tag = FrescoConfig.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    public static ImagePipelineConfig config;

    public static ImagePipelineConfig buildConfig(Context context, MemoryTrimmableRegistry trimmableRegistry) {
        if(config != null){
            return config;
        }
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new OkHttpNetworkFetcher(TitanSdk.getInstance().
                        getHttpClient().getClient()));

        // A failure inside setupCaches is printed and swallowed, so the build continues with the
        // cache settings applied before the throw and library defaults for the rest.
        try {
            setupCaches(builder, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        enableDownsampling(builder);

        reserved();

        builder.setMemoryTrimmableRegistry(trimmableRegistry);

        // Log 日志
        Set<RequestListener> requestListeners = new HashSet<RequestListener>();
        requestListeners.add(new RequestLogger());
        builder.setRequestListeners(requestListeners);

        setupDecoder(builder);

        // config is assigned only after build returns, so if build throws, the next call starts
        // over.
        config = builder.build();
        return config;
    }

    public static void setupDecoder(ImagePipelineConfig.Builder builder) {
        // Only API level 21 exactly skips the override and keeps the default decoders; all levels
        // below and above it install the RGB_565 JPEG decoder.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // 5.0.0-5.0.2
            return;
        }

        ImageDecoderConfig.Builder configBuilder = ImageDecoderConfig.newBuilder();

        configBuilder.overrideDecoder(DefaultImageFormats.JPEG, new ImageDecoder() {
            @Override
            public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
                PlatformDecoder platformDecoder = Fresco.getImagePipelineFactory().getPlatformDecoder();

                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 x 1000 JPEG
                // takes 2,000,000 bytes rather than 4,000,000; JPEG carries no alpha, so no
                // transparency is lost.
                CloseableReference<Bitmap> bitmapRef = platformDecoder.decodeJPEGFromEncodedImage(encodedImage, Bitmap.Config.RGB_565, null, length);
                try {
                    return new CloseableStaticBitmap(
                            bitmapRef, qualityInfo, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
                } finally {
                    bitmapRef.close();
                }
            }
        });
        builder.setImageDecoderConfig(configBuilder.build());
    }

    public static void reserved() {
    }

    public static void setupCaches(ImagePipelineConfig.Builder builder, Context context) {
        int cacheSize = CacheSizes.maxMemoryCacheSize;

        LogFacade.debug(tag, "the max memory cache size of Fresco is " + cacheSize + " bytes");

        isSupported();

        int evictionQueueSize = CacheSizes.maxEvictionQueueSize;

        // The only real limits are the total size and the eviction-queue byte size from
        // CacheSizes; entry counts and single-entry size are left unbounded.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                cacheSize,//总共使用的内存大小
                Integer.MAX_VALUE,     // 内存缓存中图片的最大数量。
                evictionQueueSize,       // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, //内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE //单个缓存图片的最大大小,以字节为单位。
        );
        // The same params object is handed back on every call, so these limits stay fixed for the
        // life of the pipeline.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        });

        DiskCacheConfig.Builder diskCacheConfig = DiskCacheConfig.newBuilder(context);
        // getExternalCacheDir can return null when shared storage is unavailable; both disk caches
        // use it as their base path.
        diskCacheConfig.setBaseDirectoryPath(context.getExternalCacheDir());
        diskCacheConfig.setBaseDirectoryName("fresco_cache");
        // 200 * 1024 * 1024 = 209,715,200 bytes for full-size images; the small-image cache below
        // gets 104,857,600 bytes in its own fresco_cache_small folder.
        diskCacheConfig.setMaxCacheSize(200 * 1024 * 1024); //200M
        builder.setMainDiskCacheConfig(diskCacheConfig.build());

        DiskCacheConfig.Builder smallImageCacheConfig = DiskCacheConfig.newBuilder(context);
        smallImageCacheConfig.setBaseDirectoryPath(context.getExternalCacheDir());
        smallImageCacheConfig.setBaseDirectoryName("fresco_cache_small");
        smallImageCacheConfig.setMaxCacheSize(100 * 1024 * 1024); //100M
        builder.setSmallImageDiskCacheConfig(smallImageCacheConfig.build());

        builder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
    }

    public static boolean isSupported() {
        return true;
    }

    public static void enableDownsampling(ImagePipelineConfig.Builder builder) {
        // Allows decoding at a reduced size when a request carries resize options, instead of
        // always decoding at full size.
        builder.setDownsampleEnabled(true);
    }
}
