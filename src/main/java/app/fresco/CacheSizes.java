package app.fresco;

/**
 * Memory limits of Fresco's bitmap cache: a quarter of the heap the app may use, and a quarter of
 * that for bitmaps no view holds any more.
 */
public final class CacheSizes {
    public static final int maxMemoryCacheSize =
            (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);

    public static final int maxEvictionQueueSize = maxMemoryCacheSize / 4;

    private CacheSizes() {
    }
}
