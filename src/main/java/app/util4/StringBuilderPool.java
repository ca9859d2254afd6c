/*
 * Gives each thread one StringBuilder, created on first use with capacity 128 and emptied on every
 * call, so a caller must finish with it before calling getBuilder again on the same thread.
 */
package app.util4;

/**
 * Per-thread reusable string builder
 */
public final class StringBuilderPool {
    public static final ThreadLocal<StringBuilder> pool = new ThreadLocal<>();

    public static final StringBuilder getBuilder() {
        ThreadLocal<StringBuilder> threadPool = pool;
        StringBuilder builder = threadPool.get();
        if (builder == null) {
            builder = new StringBuilder(128);
            threadPool.set(builder);
        }
        builder.setLength(0);
        return builder;
    }
}
