package app.util7;

public final class NativeLoader2 {

    /**
     * Falls back to relinkLibrary only on UnsatisfiedLinkError. Other errors propagate.
     */
    public static final void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            relinkLibrary(libName);
        }
    }

    public static final void relinkLibrary(String libName) {
        com.getkeepsafe.relinker.ReLinker.loadLibrary(AppContext.getAppContext(), libName);
    }
}
