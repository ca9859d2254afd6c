package app.util7;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public final class ResourceUtils {

    /**
     * Every lookup here uses the application context's resources, so activity-level configuration
     * overrides are not applied.
     */
    public static final Resources getResources2() {
        return AppContext.getAppContext().getResources();
    }

    public static final String getString2(int id) {
        return AppContext.getAppContext().getString(id);
    }

    public static final DisplayMetrics getDisplayMetrics3() {
        return getResources2().getDisplayMetrics();
    }

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    public static float getDimension2(int id) {
        return getResources2().getDimension(id);
    }

    /**
     * The int pixel size is widened to float.
     */
    public static float getDimensionPixelSize2(int id) {
        return getResources2().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable2(int id) {
        return getResources2().getDrawable(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return getResources2().getString(id, formatArgs);
    }

    // The names most callers use for the lookups above.

    public static Resources getResources() {
        return getResources2();
    }

    public static String getString(int id) {
        return getString2(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawable2(id);
    }
}
