/*
 * Singleton set of weakly referenced views that answers whether a view, or any View ancestor of
 * it, is among them.
 */
package ui.util;

import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Keeps weak references to tracked views.
 * </p>
 *
 */
public class ViewTrackerCache {

    private static final String TAG = ViewTrackerCache.class.getSimpleName();

    /**
     * Created lazily in getInstance on first use.
     */
    private static ViewTrackerCache instance = null;

    private Set<WeakReference<View>> views;

    public static ViewTrackerCache getInstance() {
        if (instance == null) {
            instance = new ViewTrackerCache();
        }
        return instance;
    }

    private ViewTrackerCache() {
        views = new HashSet<>();

        generateSalt();
    }



    /**
     * Compares by identity, then repeats the check on the parent for as long as the parent is a
     * View. Example: a button inside a tracked layout returns true through the layout, and the
     * walk returns false once it reaches a parent that is not a View.
     */
    public static boolean containsView(View view) {
        if (view == null) {
            return false;
        }
        ViewTrackerCache cache = getInstance();
        for (WeakReference<View> ref : cache.views) {
            if (ref.get() == view) {
                return true;
            }
        }

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            return containsView((View) parent);
        } else {
            return false;
        }
    }

    /**
     * Generate a random salt.
     * @return Generated salt.
     */
    private static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        final int byteLength = 128;
        byte[] salt = new byte[byteLength];
        random.nextBytes(salt);
        return salt;
    }

}
