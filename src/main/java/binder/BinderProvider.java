package binder;

import android.os.IBinder;

/**
 * Fetches the binder of a service by its interface name, for BinderServiceManager to wrap.
 */
public interface BinderProvider {
    IBinder getBinder(String name);
}
