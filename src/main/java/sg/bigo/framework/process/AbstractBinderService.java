/*
 * Exposes one shared registry as the bound interface of an Android service, filling it during
 * creation with the fetchers and binders a subclass supplies. onCreate calls registerServices
 * before the superclass onCreate, and Android runs onCreate before onBind, so the registry is
 * filled before it is handed out. onBind then returns that same registry instance to every caller.
 */
package sg.bigo.framework.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.binder.LocalServiceBridge;
import app.binder.ServiceFetcher;

import java.util.Map;
import java.util.Set;

import app.util7.EmptyUtils;

public abstract class AbstractBinderService extends Service {

    public final LocalServiceBridge binderRegistry = new LocalServiceBridge();

    @Override
    public void onCreate() {
        registerServices();
        super.onCreate();
    }

    @CallSuper
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binderRegistry;
    }

    /**
     * Fetcher entries are registered before direct binders, so a class key present in both maps is
     * passed to the registry twice, first as a fetcher and then as a binder.
     */
    public final void registerServices() {
        Map<Class, ServiceFetcher<IBinder>> fetcherMap = getServiceCreators();
        if (!EmptyUtils.isEmpty(fetcherMap)) {
            Set<Map.Entry<Class, ServiceFetcher<IBinder>>> entries = fetcherMap.entrySet();
            for (Map.Entry<Class, ServiceFetcher<IBinder>> en : entries) {
                binderRegistry.registerFetcher(en.getKey(), en.getValue());
            }
        }

        // Each kind of map is checked separately, so a subclass may supply only fetchers, only
        // binders, or both.
        Map<Class, IBinder> binderMap = getBinders();
        if (!EmptyUtils.isEmpty(binderMap)) {
            Set<Map.Entry<Class, IBinder>> entries = binderMap.entrySet();
            for (Map.Entry<Class, IBinder> en : entries) {
                binderRegistry.registerBinder(en.getKey(), en.getValue());
            }
        }
    }

    @Nullable
    public abstract Map<Class, ServiceFetcher<IBinder>> getServiceCreators();

    @Nullable
    public abstract Map<Class, IBinder> getBinders();
}
