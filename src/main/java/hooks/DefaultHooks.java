/*
 * Supplies pass-through defaults: getProvider returns no scheduler and interceptAction returns the
 * action unchanged. DEFAULT is the shared instance that HooksHolder falls back to.
 */
package hooks;

import app.schedule.api.Scheduler;

import rx.functions.Action0;

public class DefaultHooks {

    public static final DefaultHooks DEFAULT = new DefaultHooks();

    public static DefaultHooks getDefault() {
        return DEFAULT;
    }

    public Scheduler getProvider() {
        return null;
    }


    public Action0 interceptAction(Action0 action) {
        return action;
    }

}
