package hooks;

import app.schedule.api.Scheduler;

import util.func.Action;

public class DefaultHooks {

    public static final DefaultHooks DEFAULT = new DefaultHooks();

    public static DefaultHooks getDefault() {
        return DEFAULT;
    }

    /**
     * Returns null here, so callers must handle having no provider.
     */
    public Scheduler getProvider() {
        return null;
    }


    /**
     * Passes the action through unchanged.
     */
    public Action interceptAction(Action action) {
        return action;
    }

}
