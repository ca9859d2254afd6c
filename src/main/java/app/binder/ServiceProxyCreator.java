/*
 * Turns a raw binder into the object that getService returns for an interface.
 */
package app.binder;

import android.os.IBinder;

public interface ServiceProxyCreator<T> {
    T createProxy(IBinder binder);
}
