/*
 * Holds four router flags; the Builder starts them all false, and build copies its current values
 * into a new RouterConfig.
 */
package app.router;

/**
 * Build in {@link SRouter}
 */

public class RouterConfig {

    /**
     * Flags are set by assigning the public fields before calling build, and changing the builder
     * afterwards does not affect configs already built.
     */
    public static class Builder {
        public boolean isDebug = false;
        public boolean enableLog = false;
        public boolean enableAutoBindActivity = false;
        public boolean enableAutoBindFragment = false;

        public RouterConfig build() {
            return new RouterConfig(isDebug, enableLog, enableAutoBindActivity, enableAutoBindFragment);
        }
    }

    public boolean isDebug;
    public boolean enableLog;
    public boolean enableAutoBindActivity;
    public boolean enableAutoBindFragment;

    public RouterConfig(boolean isDebug, boolean enableLog, boolean enableAutoBindActivity, boolean enableAutoBindFragment) {
        this.isDebug = isDebug;
        this.enableLog = enableLog;
        this.enableAutoBindActivity = enableAutoBindActivity;
        this.enableAutoBindFragment = enableAutoBindFragment;
    }

    @Override
    public String toString() {
        // The printed label reads SRouterConfig rather than the class name.
        return "SRouterConfig{" +
                "isDebug=" + isDebug +
                ", enableLog=" + enableLog +
                ", enableAutoBindActivity=" + enableAutoBindActivity +
                ", enableAutoBindFragment=" + enableAutoBindFragment +
                '}';
    }
}
