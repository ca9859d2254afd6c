/*
 * Holds the process-wide DefaultHooks in an atomic reference, which is filled lazily with
 * DefaultHooks.DEFAULT on the first read.
 */
package hooks;

import java.util.concurrent.atomic.AtomicReference;

public final class HooksHolder {

    public static final HooksHolder INSTANCE = new HooksHolder();

    public static HooksHolder getInstance() {
        return INSTANCE;
    }

    public final AtomicReference<DefaultHooks> hooks = new AtomicReference<>();

    public DefaultHooks getHooks() {
        if (hooks.get() == null) {
            // compareAndSet installs the default only while the reference is still null, so hooks
            // stored by another thread in the meantime are kept and returned.
            hooks.compareAndSet(null, DefaultHooks.getDefault());
        }
        return hooks.get();
    }
}
