package perf;

import app.log.LogFacade;

/**
 * Times a step on the calling thread: the first mark starts the clock, the next one logs how long
 * the step took and stops it.
 */
public final class TraceMarker {

    private static final String TAG = "TraceMarker";
    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    public static void mark() {
        Long start = START.get();
        long now = System.nanoTime();
        if (start == null) {
            START.set(now);
        } else {
            START.remove();
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String step = stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "step";
            LogFacade.debug(TAG, step + " took " + (now - start) / 1_000_000 + " ms");
        }
    }
}
