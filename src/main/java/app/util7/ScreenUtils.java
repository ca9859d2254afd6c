/*
 * Converts between dp, sp and pixels using the app's display metrics. It also reports screen size,
 * real display size, density and the top activity's rotation. Real sizes are cached per
 * orientation in realSizeCache and density in a static field, and this class does not refresh
 * either after a display change.
 */
package app.util7;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ScreenUtils {


    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(float dpValue) {
        float density = ResourceUtils.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, so 28px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(float sp) {
        // Truncates without rounding; applyDimension also applies the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ResourceUtils.getDisplayMetrics());
    }

    /**
     * px转dp
     *
     * @param pxValue px值
     * @return dp值
     */
    public static int px2dp(float pxValue) {
        float density = ResourceUtils.getDisplayMetrics().density;
        // Example: 100px at density 2.75 is 36.36, plus 0.5 is 36.86, truncated to 36dp.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 获取设备高度
     */
    public static int getDisplayHeight() {
        return ResourceUtils.getDisplayMetrics().heightPixels;
    }

    /**
     * 获取设备宽度
     */
    public static int getDisplayWidth() {
        return ResourceUtils.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(@Nullable Context context) {
        // Falls back to the app-wide metrics when no Context is given.
        return context != null ? context.getResources().getDisplayMetrics().heightPixels : getDisplayHeight();
    }

    public static int getScreenWidth(@Nullable Context context) {
        return context != null ? context.getResources().getDisplayMetrics().widthPixels : getDisplayWidth();
    }

    // 按方向缓存的屏幕真实尺寸：0 竖屏，1 其他
    @NonNull
    public static volatile Point[] realSizeCache = new Point[2];

    public static int getRealWidth(@Nullable Context context) {
        int orientationIndex;
        if (context != null) {
            orientationIndex = context.getResources().getConfiguration().orientation;
        } else {
            orientationIndex = AppContext.getAppContext().getResources().getConfiguration().orientation;
        }
        // Example: ORIENTATION_LANDSCAPE maps to 1, as does ORIENTATION_UNDEFINED.
        orientationIndex = orientationIndex == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        if (realSizeCache[orientationIndex] == null) {
            WindowManager windowManager;

            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getAppContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }

            // This fallback is not cached, so the next call tries the WindowManager again.
            if (windowManager == null) {
                return getScreenWidth(context);
            }

            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize reports the full display size without subtracting system decorations.
            display.getRealSize(point);
            realSizeCache[orientationIndex] = point;
        }
        return realSizeCache[orientationIndex].x;
    }

    /**
     * Shares realSizeCache with getRealWidth, so whichever runs first fills the slot for both.
     */
    public static int getRealHeight(@Nullable Context context) {
        int orientationIndex;
        if (context != null) {
            orientationIndex = context.getResources().getConfiguration().orientation;
        } else {
            orientationIndex = AppContext.getAppContext().getResources().getConfiguration().orientation;
        }
        orientationIndex = orientationIndex == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
        if (realSizeCache[orientationIndex] == null) {
            WindowManager windowManager;

            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getAppContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }

            if (windowManager == null) {
                return getScreenHeight(context);
            }

            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            realSizeCache[orientationIndex] = point;
        }
        return realSizeCache[orientationIndex].y;
    }


    /**
     * -1 means not yet computed; any value at or below 0 triggers a reload.
     */
    public static float density = -1f;

    public static float getDensity() {
        if (density <= 0) {
            // Taken from the default display through getDisplayMetrics below, not from the
            // Resources that dp2px uses.
            density = getDisplayMetrics().density;
        }
        return density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = AppContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getRotationDegrees() {
        int rotationDegrees = 0;
        // Uses the newest tracked activity; with none, 0 is returned.
        Activity activity = AppContext.getTopActivity();
        if (activity == null) {
            return 0;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDegrees = 0;
                break;
            case Surface.ROTATION_90:
                rotationDegrees = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegrees = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegrees = 270;
                break;
            // Any value outside the four constants leaves 0.
            default:
                break;
        }
        return rotationDegrees;
    }
}
