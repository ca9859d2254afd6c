package app.util7;

public final class NativeLoader2 {

    /** Set once a native library has loaded in this process. */
    private static volatile boolean available;

    /**
     * Falls back to relinkLibrary only on UnsatisfiedLinkError. Other errors propagate.
     */
    public static final void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            relinkLibrary(libName);
        }
        available = true;
    }

    public static final void relinkLibrary(String libName) {
        com.getkeepsafe.relinker.ReLinker.loadLibrary(AppContext.getAppContext(), libName);
    }

    /** Whether native code runs here: true once a library has loaded. */
    public static boolean isAvailable() {
        return available;
    }
}
