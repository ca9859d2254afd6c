/*
 * Resolves implementations of a service interface by an ordinal index. Indices below the static
 * count map to hard-wired constructors in newStaticInstance, and higher indices map to factories
 * registered in dynamicFactories. A lookup flows find → iterate → getService/getInstance →
 * getOrCreate or createService, and each created object is stored in staticCache or dynamicCache
 * at its slot, so later cached lookups return that same instance. countStaticImpls and
 * newStaticInstance must name the same interfaces, because the first chooses the branch in
 * createService and the second supplies the object; all state is static and shared by every
 * caller.
 */
package services;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flutter.callback.FlutterPageNavigator;
import flutter.bridge2.CalraTroHost;
import social.remote.SocialDataSource;
import app.account.LoginHandler;
import thirdparty.TencentLoginImpl;
import app.login4.OneLoginLauncher;
import app.login4.OneLoginHelper;
import app.radar.RadarBlacklistApi;
import app.upload.image.ImageUploadService;
import app.upload.image.ImageUploadServiceImpl;
import app.ranking.RecommendStore;
import push.GuideDialogService;
import push.PushSdkBridge;
import push.impl.PushSdkImpl;
import userinfo.UserInfoService;
import app.friendcard3.FriendCardRepository;
import app.constellation.ConstellationState;
import app.activity.TargetActivityHolder;
import app.activity.TargetActivityStore;
import app.token.TokenProvider;
import app.token.TokenManager;
import photowall.service.PhotoWallService;
import app.question.UserDataSource;
import redpoint2.RedPointHandler;
import trace.ActivityTrace;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import loginapi.LoginApi;
import account.ActivityNavigator;
import signup.SignUpService;

import sg.rallalia.fire.radarservice.RadarApiImpl;
import sg.bigo.fire.FireLoginImpl;
import sg.bigo.fire.FireLogoutImpl;
import sg.bigo.fire.FireSignUpImpl;
import sg.bigo.fire.anonymousquestionboxservice.AnonymousQuestionBoxImpl;
import sg.bigo.fire.broadcastservice.BroadcastImpl;
import sg.bigo.fire.commonservice.switch_.CommonSwitchImpl;
import sg.bigo.fire.constellationbell.ConstellationBellImpl;
import sg.bigo.fire.contactinfoservice.UserInfoImpl;
import sg.bigo.fire.imageselectservice.ImageSelectService;
import sg.bigo.fire.imageselectservice.ImageSelectServiceImpl;
import sg.bigo.fire.imservice.IMImpl;
import sg.bigo.fire.photowallservice.PhotoWallImpl;
import sg.bigo.fire.pushservice.bussiness.PushImpl;
import sg.bigo.fire.redpointservice.RedPointTreeImpl;
import sg.bigo.fire.socialservice.SocialApiImpl;
import sg.bigo.fire.socialservice.friends.FriendsApiImpl;

import app.chat3.CardGroupChatService;

public class ServiceLocator {

    /**
     * Keyed by interface. The iteration order of each LinkedHashSet (insertion order) fixes each
     * factory's dynamic index, so registering factories in a different order changes which one
     * index 0 returns.
     */
    public static HashMap<Class<?>, LinkedHashSet<ServiceFactory<?>>> dynamicFactories = new HashMap<>();
    /**
     * Holds one list per interface, indexed by overall ordinal, for at most 256 interfaces. When
     * full, the least recently used interface's list is dropped, and its instances are built again
     * on the next cached lookup.
     */
    public static LruCache<Class<?>, CopyOnWriteArrayList<?>> staticCache = new LruCache<>(256);
    /**
     * Same layout as staticCache, but each list is indexed by the dynamic index (overall index
     * minus the static count), not by the overall ordinal.
     */
    public static LruCache<Class<?>, CopyOnWriteArrayList<?>> dynamicCache = new LruCache<>(256);

    /**
     * Raw-typed wrappers used by the iterator below; each forwards unchanged to its generic
     * counterpart.
     */
    public static int getStaticCount(Class c) {
        return countStaticImpls(c);
    }

    public static Object getService(Class t, int index, boolean preferFromCache) {
        return getInstance(t, index, preferFromCache);
    }

    public static LruCache getStaticCache() {
        return staticCache;
    }

    public static void cacheInstance(Object obj, Class t, int index, LruCache cache) {
        putInCache(obj, t, index, cache);
    }

    /**
     * Returns the first implementation in iteration order, reusing a cached instance when there is
     * one: the static one if the interface has one, otherwise the first registered factory's
     * product.
     */
    @Nullable
    public static <T> T get(@NonNull Class<T> clazz) {
        return find(clazz, true);
    }

    @Nullable
    public static <T> T find(@NonNull final Class<T> clazz, final boolean preferFromCache) {
        // The iterator is used only once here, so at most one instance is created or fetched; null
        // means neither range yields a non-null object.
        final Iterator<T> iterator = iterate(clazz, preferFromCache);
        if (iterator.hasNext()) {
            return iterator.next();
        }

        return null;
    }

    /**
     * Walks static implementations first, then registered factories, in index order. Iteration
     * ends at the first null result, not necessarily at the end of both ranges.
     */
    public static <T> Iterator<T> iterate(@NonNull final Class<T> clazz, final boolean preferFromCache) {
        return new Iterator<T>() {
            // The overall ordinal shared by hasNext and next; hasNext advances it only past static
            // slots whose classes fail to load.
            int index = 0;

            @Override
            public boolean hasNext() {
                // Static implementations whose classes fail to load are cached as null and skipped.
                for (; index < getStaticCount(clazz); ) {
                    try {
                        // Returns on the first attempt that does not throw, so a static
                        // implementation that yields null ends the iteration instead of being
                        // skipped.
                        return getService(clazz, index, preferFromCache) != null;
                    } catch (NoClassDefFoundError e) {
                        cacheInstance(null, clazz, index, getStaticCache());
                        // After skipping, the loop retries the next static slot; once index
                        // reaches the static count it falls through to the factory range.
                        index++;
                    }
                }

                // Here index is at or past the static count, so this checks factory index - count;
                // it is false once that exceeds the factory set.
                return getService(clazz, index, preferFromCache) != null;
            }

            @Override
            public T next() {
                // Does not call hasNext itself. With preferFromCache false, hasNext and next each
                // create an instance, so the returned object is a second one, not the one hasNext
                // checked.
                return (T) getService(clazz, index++, preferFromCache);
            }
        };
    }

    @Nullable
    public static <T> T getInstance(@NonNull Class<T> clazz, int index, boolean preferFromCache) {
        if (preferFromCache) {
            // Cache first; only a miss creates, and createService then stores the new object for
            // later calls.
            return getOrCreate(clazz, index);
        }

        // Bypasses the caches for reading, but createService still writes the new instance into
        // the cache, replacing any earlier one at that slot.
        return createService(clazz, index);
    }

    @Nullable
    public static <T> T getOrCreate(@NonNull Class<T> clazz, int index) {
        T t = getFromCache(clazz, index);
        // A cached null counts as a miss, so a slot recorded as null is tried again through
        // createService.
        if (t != null) return t;
        return createService(clazz, index);
    }

    @Nullable
    public static <T> T createService(@NonNull Class<T> clazz, int index) {
        // Example: SocialDataSource has a static count of 1, so index 0 builds a BroadcastImpl and
        // stores it at staticCache slot 0.
        if (index < countStaticImpls(clazz)) {
            T obj = newStaticInstance(clazz, index, true);
            putInCache(obj, clazz, index, staticCache);
            return obj;
        }

        // Only the size of the interface's factory set is read here.
        LinkedHashSet<ServiceFactory<?>> factories = dynamicFactories.get(clazz);
        // Continuing the example, index 1 gives dynamic index 1 - 1 = 0, the first factory in the
        // set. For an interface with count 0, the two indices are equal.
        int dynamicIndex = toDynamicIndex(clazz, index);
        // dynamicIndex is never negative here because index is at least the static count; the size
        // check keeps it within the factory set.
        if (factories != null && factories.size() > dynamicIndex) {
            T obj = createFromFactory(clazz, dynamicIndex);
            // Stored by dynamic index, which matches how getFromCache reads dynamicCache.
            putInCache(obj, clazz, dynamicIndex, dynamicCache);
            return obj;
        }

        // Reached when the index is past both ranges or no factory set is registered for the
        // interface.
        return null;
    }

    public static <T> void putInCache(T obj, Class<T> clazz, int index, LruCache<Class<?>, CopyOnWriteArrayList<?>> cache) {
        // Looks up the list without creating one, so the first store for an interface goes through
        // the null branch.
        CopyOnWriteArrayList<?> list = cache.get(clazz);
        if (list == null) {
            // A new list holds obj as its only element, at position 0.
            list = new CopyOnWriteArrayList<>(Collections.singletonList(obj));
            cache.put(clazz, list);
        } else {
            // Replaces an existing slot in place. When index equals the size, the add appends; an
            // index beyond the size makes CopyOnWriteArrayList.add throw
            // IndexOutOfBoundsException.
            if (index < list.size()) {
                list.remove(index);
            }
            //noinspection unchecked
            ((CopyOnWriteArrayList<T>) list).add(index, obj);
        }
    }

    @Nullable
    public static <T> T getFromCache(Class<T> clazz, int index) {
        // Static slots are checked first because static instances occupy the low ordinals.
        T t = getCached(clazz, index, staticCache);
        if (t != null) return t;
        // Example: with a static count of 1, overall index 2 reads dynamicCache slot 1. For a
        // static index the dynamic index is negative and getCached returns null.
        int dynamicIndex = toDynamicIndex(clazz, index);
        return getCached(clazz, dynamicIndex, dynamicCache);
    }

    /**
     * Negative for static ordinals, and zero-based for factory ordinals.
     */
    public static int toDynamicIndex(Class<?> clazz, int index) {
        return index - countStaticImpls(clazz);
    }

    @Nullable
    public static <T> T getCached(Class<T> clazz, int index, LruCache<Class<?>, CopyOnWriteArrayList<?>> cache) {
        CopyOnWriteArrayList<?> list = cache.get(clazz);
        if (list == null) return null;

        // Rejects both negative and past-the-end indices instead of letting list.get throw.
        if (list.size() > index && index >= 0) {
            //noinspection unchecked
            return (T) list.get(index);
        }

        return null;
    }

    @Nullable
    public static <T> T createFromFactory(Class<T> clazz, int dynamicIndex) {
        // Looked up again rather than passed in; createService has already checked the set's size
        // against dynamicIndex.
        LinkedHashSet<ServiceFactory<?>> factories = dynamicFactories.get(clazz);
        if (factories != null) {
            //noinspection unchecked
            ServiceFactory<T> factory = (ServiceFactory<T>) factories.toArray()[dynamicIndex];
            // Each call runs the factory anew; reuse comes only from the caches.
            return factory.create();
        }

        return null;
    }

    // Intentionally empty; each call is guarded against NoClassDefFoundError.
    public static void probeClasses() {
    }

    // Returns the compiled-in implementation at the given index; when a probe fails, the previous match result is reused.
    @Nullable
    public static <T> T newStaticInstance(Class<T> clazz, int index, boolean matched) {
        // Each labeled block follows one pattern: if the probe throws, break skips the comparison,
        // leaving matched unchanged for the following if.
        broadcast: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break broadcast;
            }
            // With a successful probe, matched is recomputed here, so the true passed in by
            // createService does not carry into a later block.
            matched = clazz == SocialDataSource.class;
        }
        if (matched) {
            // Each interface has exactly one static implementation, at index 0; any other index
            // returns null, in line with the count of 1 from countStaticImpls.
            switch (index) {
                case 0:
                   return (T)new BroadcastImpl();
                default:
                   return null;
            }
        }


        calraTro: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break calraTro;
            }
            matched = clazz == FlutterPageNavigator.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new CalraTroHost();
                default:
                   return null;
            }
        }


        login: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break login;
            }
            // Matching is by exact class identity, so passing a subtype or implementation class
            // instead of the interface matches no block.
            matched = clazz == LoginApi.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new FireLoginImpl();
                default:
                   return null;
            }
        }


        logout: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break logout;
            }
            // account.ActivityNavigator (imported) maps to FireLogoutImpl. The separate
            // trace.ActivityNavigator type is matched near the end.
            matched = clazz == ActivityNavigator.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new FireLogoutImpl();
                default:
                   return null;
            }
        }


        signUp: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break signUp;
            }
            matched = clazz == SignUpService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new FireSignUpImpl();
                default:
                   return null;
            }
        }


        tencentLogin: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break tencentLogin;
            }
            matched = clazz == LoginHandler.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new TencentLoginImpl();
                default:
                   return null;
            }
        }


        oneLogin: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break oneLogin;
            }
            matched = clazz == OneLoginLauncher.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new OneLoginHelper();
                default:
                   return null;
            }
        }


        im: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break im;
            }
            matched = clazz == CardGroupChatService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new IMImpl();
                default:
                   return null;
            }
        }


        radar: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break radar;
            }
            matched = clazz == RadarBlacklistApi.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new RadarApiImpl();
                default:
                   return null;
            }
        }


        imageUpload: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break imageUpload;
            }
            // Example: ImageUploadService at index 0 makes every earlier block set matched to
            // false, then this block sets it to true and returns a new ImageUploadServiceImpl.
            matched = clazz == ImageUploadService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new ImageUploadServiceImpl();
                default:
                   return null;
            }
        }


        commonSwitch: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break commonSwitch;
            }
            matched = clazz == RecommendStore.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new CommonSwitchImpl();
                default:
                   return null;
            }
        }


        push: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break push;
            }
            matched = clazz == GuideDialogService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new PushImpl();
                default:
                   return null;
            }
        }


        pushSdk: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break pushSdk;
            }
            matched = clazz == PushSdkBridge.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new PushSdkImpl();
                default:
                   return null;
            }
        }


        userInfo: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break userInfo;
            }
            matched = clazz == UserInfoService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new UserInfoImpl();
                default:
                   return null;
            }
        }


        socialApi: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break socialApi;
            }
            // This is the imported app.friendcard3.FriendCardRepository; the next block matches
            // the friendcard2 type of the same simple name.
            matched = clazz == FriendCardRepository.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new SocialApiImpl();
                default:
                   return null;
            }
        }


        friendsApi: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break friendsApi;
            }
            // Fully qualified because the simple name FriendCardRepository is already imported
            // from friendcard3; each of the two types gets its own implementation.
            matched = clazz == app.friendcard2.FriendCardRepository.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new FriendsApiImpl();
                default:
                   return null;
            }
        }


        constellationBell: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break constellationBell;
            }
            matched = clazz == ConstellationState.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new ConstellationBellImpl();
                default:
                   return null;
            }
        }


        imageSelect: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break imageSelect;
            }
            matched = clazz == ImageSelectService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new ImageSelectServiceImpl();
                default:
                   return null;
            }
        }


        targetActivity: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break targetActivity;
            }
            matched = clazz == TargetActivityHolder.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new TargetActivityStore();
                default:
                   return null;
            }
        }


        token: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break token;
            }
            // Adding an interface here also needs a matching line in countStaticImpls, or
            // createService never reaches this branch.
            matched = clazz == TokenProvider.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new TokenManager();
                default:
                   return null;
            }
        }


        photoWall: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break photoWall;
            }
            matched = clazz == PhotoWallService.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new PhotoWallImpl();
                default:
                   return null;
            }
        }


        questionBox: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break questionBox;
            }
            matched = clazz == UserDataSource.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new AnonymousQuestionBoxImpl();
                default:
                   return null;
            }
        }


        redPoint: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break redPoint;
            }
            // Matched before activityTrace here, but checked last in countStaticImpls. The order
            // differs between the methods, yet both give one implementation at index 0.
            matched = clazz == RedPointHandler.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new RedPointTreeImpl();
                default:
                   return null;
            }
        }

        activityTrace: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break activityTrace;
            }
            // Fully qualified to keep this type apart from the imported account.ActivityNavigator.
            matched = clazz == trace.ActivityNavigator.class;
        }
        if (matched) {
            switch (index) {
                case 0:
                   return (T)new ActivityTrace();
                default:
                   return null;
            }
        }

        // No block matched, so the interface has no compiled-in implementation.
        return null;
    }

    /**
     * Returns 1 for each interface that newStaticInstance can construct and 0 otherwise.
     * createService and toDynamicIndex depend on this number to split static from factory
     * ordinals.
     */
    public static <T> int countStaticImpls(Class<T> clazz) {
        broadcast: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                // A failed probe only skips this comparison and moves on to the next block; it
                // does not end the count.
                break broadcast;
            }
            // Example: SocialDataSource returns 1 here, so its factories start at overall index 1.
            if (clazz == SocialDataSource.class) return 1;
        }

        calraTro: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break calraTro;
            }
            if (clazz == FlutterPageNavigator.class) return 1;
        }

        login: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break login;
            }
            if (clazz == LoginApi.class) return 1;
        }

        logout: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break logout;
            }
            // account.ActivityNavigator; trace.ActivityNavigator is counted separately further
            // down.
            if (clazz == ActivityNavigator.class) return 1;
        }

        signUp: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break signUp;
            }
            if (clazz == SignUpService.class) return 1;
        }

        tencentLogin: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break tencentLogin;
            }
            if (clazz == LoginHandler.class) return 1;
        }

        oneLogin: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break oneLogin;
            }
            if (clazz == OneLoginLauncher.class) return 1;
        }

        im: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break im;
            }
            if (clazz == CardGroupChatService.class) return 1;
        }

        radar: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break radar;
            }
            if (clazz == RadarBlacklistApi.class) return 1;
        }

        imageUpload: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break imageUpload;
            }
            if (clazz == ImageUploadService.class) return 1;
        }

        commonSwitch: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break commonSwitch;
            }
            if (clazz == RecommendStore.class) return 1;
        }

        push: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break push;
            }
            if (clazz == GuideDialogService.class) return 1;
        }

        pushSdk: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break pushSdk;
            }
            if (clazz == PushSdkBridge.class) return 1;
        }

        userInfo: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break userInfo;
            }
            if (clazz == UserInfoService.class) return 1;
        }

        socialApi: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break socialApi;
            }
            if (clazz == FriendCardRepository.class) return 1;
        }

        friendsApi: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break friendsApi;
            }
            // Counts the friendcard2 repository; the friendcard3 one is counted in the block
            // above.
            if (clazz == app.friendcard2.FriendCardRepository.class) return 1;
        }

        constellationBell: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break constellationBell;
            }
            if (clazz == ConstellationState.class) return 1;
        }

        imageSelect: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break imageSelect;
            }
            if (clazz == ImageSelectService.class) return 1;
        }

        targetActivity: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break targetActivity;
            }
            if (clazz == TargetActivityHolder.class) return 1;
        }

        token: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break token;
            }
            if (clazz == TokenProvider.class) return 1;
        }

        photoWall: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break photoWall;
            }
            if (clazz == PhotoWallService.class) return 1;
        }

        questionBox: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break questionBox;
            }
            if (clazz == UserDataSource.class) return 1;
        }

        activityTrace: {
            try {
                probeClasses();
            } catch (NoClassDefFoundError e) {
                break activityTrace;
            }
            // trace.ActivityNavigator, the type newStaticInstance maps to ActivityTrace.
            if (clazz == trace.ActivityNavigator.class) return 1;
        }

        // Unlike the labeled blocks, a failed probe here returns 0 at once, so RedPointHandler is
        // then treated as having no static implementation.
        try {
            probeClasses();
        } catch (NoClassDefFoundError e) {
            return 0;
        }

        // RedPointHandler is the last interface counted; its constructor is in newStaticInstance's
        // redPoint block.
        if (clazz == RedPointHandler.class) return 1;

        // Any other interface has no static implementation, so its factories start at overall
        // index 0.
        return 0;
    }
}
