/*
 * Sets an Activity window's status and navigation bar colors and layout flags so that content
 * draws behind the bars. setStatusBar hands off to setStatusAndNavBar with the navigation bar left
 * alone. setStatusAndNavBar builds one flag mask, applies colors by API level and ROM, and then
 * sets the mask once on the decor view. clearStatusBar resets the status bar to transparent and
 * keeps the same layout flags.
 */
package app.device2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 沉浸式状态
 * 透明(半透明)状态栏，修改状态栏颜色
 */
public class StatusBarUtils {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBar(Activity activity, @ColorInt int color, int alpha, boolean lightStatusBar) {
        // useNavBar is false here, so the black navigation color and full alpha are never applied.
        setStatusAndNavBar(activity, color, alpha, false, Color.BLACK, 0xFF, lightStatusBar);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusAndNavBar(Activity activity, @ColorInt int color, int alpha, boolean useNavBar, @ColorInt int navColor, int navAlpha, boolean lightStatusBar) {
        final int index = Build.VERSION.SDK_INT;
        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        // Both layout flags are always set, so content is laid out under the status bar even when
        // the color branch is skipped.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // A color of 0 stays 0; otherwise only the alpha byte is replaced, e.g. color 0xFF336699
        // with alpha 128 gives 0x80336699.
        int finalStatusColor = color == 0 ? 0 : Color.argb(clampAlpha(alpha), Color.red(color), Color.green(color), Color.blue(color));

        // The color and the light-icon flag apply only on API 24 and up, or on API 23 when the ROM
        // is not MIUI.
        if (index >= Build.VERSION_CODES.N || (index == Build.VERSION_CODES.M && !RomUtils.isMiui())) {
            window.setStatusBarColor(finalStatusColor);
            if (lightStatusBar) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }

        if (useNavBar) {
            option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            int finalNavColor = navColor == 0 ? 0 : Color.argb(clampAlpha(navAlpha), Color.red(navColor), Color.green(navColor), Color.blue(navColor));

            if (index >= Build.VERSION_CODES.M) {
                window.setNavigationBarColor(finalNavColor);
            }
        }
        // Replaces any system UI visibility flags set earlier on the decor view.
        decorView.setSystemUiVisibility(option);
    }

    /**
     * Keeps alpha within 0..255 for Color.argb, e.g. -5 gives 0, 300 gives 255, 128 stays 128.
     */
    public static int clampAlpha(int alpha) {
        if (alpha < 0) {
            return 0;
        } else if (alpha > 255) {
            return 255;
        } else {
            return alpha;
        }
    }

    /**
     * Gets the height of the status bar.
     *
     * @param context The context.
     * @return the height of status bar (in pixels)
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's status_bar_height dimension by name and converts it to pixels.
        return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /*** 清除状态栏沉浸样式*/
    public static void clearStatusBar(@NonNull Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE //全屏显示，状态栏不隐藏
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
