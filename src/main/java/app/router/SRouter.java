/*
 * Resolves route paths to activity classes or object instances through a process-wide singleton.
 * Each lookup lower-cases the path, then searches twelve index classes in slot order 0 to 11
 * before falling back to the local routerInfo. Indexes are created only when a lookup first
 * reaches their slot and are then kept in routerIndexes. RouteBuilder calls findClass when it
 * navigates.
 */
package app.router;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import router.AccountRoutes;
import router.ContactRoutes;
import router.FriendCardRoutes;
import router.ImRoutes;
import router.ImagePreviewRoutes;
import router.MainPageRoutes;
import router.MainRoutes;
import router.PhotoRoutes;
import router.RadarRoutes;
import router.SocialRoutes;
import router.NotificationRoutes;
import router.WebRoutes;

public class SRouter {
    public final boolean enabled = true;
    public RouterInfo routerInfo = new RouterInfo();
    /**
     * Indexes already loaded, by position.
     */
    public final SparseArray<RouterInfoIndex> routerIndexes = new SparseArray<>();

    public SRouter() {
        new LruCache<String, Class>(66);
        new RouterConfig.Builder().build();
    }

    /**
     * The instance is created when Holder is first initialized, which happens on the first
     * getInstance call.
     */
    public static class Holder {
        public static SRouter instance = new SRouter();

        public static SRouter get() {
            return instance;
        }
    }

    public static SRouter getInstance() {
        return Holder.get();
    }

    public RouteBuilder build(String path) {
        return new RouteBuilder(path);
    }

    /**
     * Indexes are searched before routerInfo, so a path defined in both resolves to the index's
     * class.
     */
    public Class findClass(String path) {
        Class clazz = findClassInIndexes(path);
        if (clazz == null) clazz = findClassInRouterInfo(path);
        return clazz;
    }

    public <T> T findInstance(@NonNull String path) {
        T instance = findInstanceInIndexes(path);
        if (instance == null) instance = findInstanceInRouterInfo(path);
        return instance;
    }

    /**
     * SparseArray.size counts stored entries, not the largest key. Because the lookup loops load
     * slots in ascending order from 0, slots below size are filled whenever those loops reach this
     * check. A stored null also comes back as null, which makes getIndex try loadIndex again.
     */
    public final RouterInfoIndex getCachedIndex(int idx) {
        return idx < routerIndexes.size() ? routerIndexes.get(idx) : null;
    }

    public final Class findClassInIndexes(String path) {
        // A null or empty path returns null without creating any index.
        if (TextUtils.isEmpty(path)) return null;
        for (int i = 0, size = getIndexCount(); i < size; ++i) {
            RouterInfoIndex index = getIndex(i);
            if (index != null) {
                // Lower-cases before asking each index, because RouterInfo keys are stored
                // lower-cased: "Main/Home" is looked up as "main/home".
                Class clazz = index.getRouterInfo().getRouter(path.toLowerCase());
                if (clazz != null) return clazz;
            }
        }
        return null;
    }

    public final <T> T findInstanceInIndexes(@NonNull String path) {
        if (TextUtils.isEmpty(path)) return null;
        for (int i = 0, size = getIndexCount(); i < size; ++i) {
            RouterInfoIndex index = getIndex(i);
            if (index != null) {
                T instance = index.getRouterInfo().getInstance(path.toLowerCase());
                if (instance != null) return instance;
            }
        }
        return null;
    }

    public final Class findClassInRouterInfo(String path) {
        if (TextUtils.isEmpty(path)) return null;
        return routerInfo.getRouter(path.toLowerCase());
    }

    public final <T> T findInstanceInRouterInfo(@NonNull String path) {
        if (TextUtils.isEmpty(path)) return null;
        return routerInfo.getInstance(path.toLowerCase());
    }

    public final RouterInfoIndex getIndex(int idx) {
        RouterInfoIndex instance = getCachedIndex(idx);
        if (instance == null) instance = loadIndex(idx);
        return instance;
    }

    /**
     * A routes class that is absent at runtime raises NoClassDefFoundError, and a null is stored
     * for that slot. Other errors from construction propagate to the caller.
     */
    public final RouterInfoIndex loadIndex(int idx) {
        try {
            RouterInfoIndex index = createIndex(idx);
            routerIndexes.put(idx, index);
            return index;
        } catch (NoClassDefFoundError e) {
            routerIndexes.put(idx, null);
            return null;
        }
    }

    /**
     * The 12 matches the slots 0 to 11 that createIndex handles.
     */
    public final int getIndexCount() {
        return enabled ? 12 : 0;
    }

    /**
     * Any slot outside 0 to 11 yields null, which loadIndex stores like a missing class.
     */
    public final RouterInfoIndex createIndex(int idx) {
        return idx == 0 ? new MainPageRoutes()
                : idx == 1 ? new ImRoutes()
                : idx == 2 ? new PhotoRoutes()
                : idx == 3 ? new AccountRoutes()
                : idx == 4 ? new ContactRoutes()
                : idx == 5 ? new ImagePreviewRoutes()
                : idx == 6 ? new RadarRoutes()
                : idx == 7 ? new NotificationRoutes()
                : idx == 8 ? new MainRoutes()
                : idx == 9 ? new FriendCardRoutes()
                : idx == 10 ? new WebRoutes()
                : idx == 11 ? new SocialRoutes()
                : null;
    }
}
