package sg.bigo.fire;

/**
 * Build constants of this (release) build: the debug-only entries, such as the developer screen
 * on the login page, stay off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
