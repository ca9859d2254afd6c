/*
 * Static shortcuts to the Resources, strings, colors, dimensions and drawables of the app-wide
 * Context from AppContext, so callers need no Context of their own.
 */
package app.util7;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public final class ResourceUtils {

    public static final Resources getResources() {
        return AppContext.getAppContext().getResources();
    }

    public static final String getString(int id) {
        return AppContext.getAppContext().getString(id);
    }

    public static final DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int getColor(int id) {
        // Uses the theme-less Resources methods, here and in getDrawable, so theme attributes are
        // not resolved.
        return getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return getResources().getDimension(id);
    }

    /**
     * The int pixel size is widened to float, so the result is always a whole number.
     */
    public static float getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }
}
