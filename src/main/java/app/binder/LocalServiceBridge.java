/*
 * Serves binders by interface name to BinderBridgeStub's lookup transaction. A binder is either
 * given directly through registerBinder, or created on first lookup by the fetcher registered for
 * its name and then kept for reuse.
 */
package app.binder;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

public class LocalServiceBridge extends BinderBridgeStub {

    public final ArrayMap<String,IBinder> binders=new ArrayMap<String, IBinder>();
    public final ArrayMap<String,ServiceFetcher<IBinder>> binderFetchers=new ArrayMap<String, ServiceFetcher<IBinder>>();

    public void registerFetcher(Class serviceInterface,ServiceFetcher<IBinder> serviceFetcher)
    {
        binderFetchers.put(serviceInterface.getName(),serviceFetcher);
    }

    public void registerBinder(Class serviceInterface,IBinder serviceImpl)
    {
        binders.put(serviceInterface.getName(),serviceImpl);
    }

    @Nullable
    public IBinder lookupBinder(String name) throws RemoteException {
            // Holding the lock makes check, create and store one step, so concurrent lookups of
            // one name run the fetcher once. A null from the fetcher is stored, and the next
            // lookup calls the fetcher again.
            synchronized (binders) {
                IBinder service = binders.get(name);
                if (service == null) {
                    ServiceFetcher<IBinder> fetcher = binderFetchers.get(name);
                    if (fetcher != null) {
                        service = fetcher.create();
                        binders.put(name, service);
                    }
                }
                return service;
            }
    }
}
