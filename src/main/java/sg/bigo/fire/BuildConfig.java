package sg.bigo.fire;

/**
 * Build constants of this build, which is run from its source for development as a debug build
 * is: the debug-only entries, such as the developer screen on the login page, are on.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
