/*
 * Caches the screen size in static fields, filled lazily from the application context. init
 * measures only while either field is still zero, and getScreenWidth calls init before reading, so
 * the fields hold the size as seen in portrait whatever the current orientation.
 */
package app.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import app.log.LogFacade;
import app.util7.AppContext;

import java.lang.reflect.Field;

public class ScreenUtil {

    public static int screenHeight;
    public static int screenWidth;

    public static void init() {
        // A zero in either field means not yet measured, so this check also repeats measurement if
        // a previous run stored zero.
        if (screenWidth == 0 || screenHeight == 0) {
            Context context = AppContext.getAppContext();
            initScreenSize(context);
        }
    }

    public static void initScreenSize(Context context) {

        DisplayMetrics dM = context.getApplicationContext().getResources().getDisplayMetrics();
        Configuration mConfiguration = context.getApplicationContext().getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向

        // In landscape the display width and height are swapped, e.g. a 2340x1080 landscape
        // display stores height 2340 and width 1080.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            screenHeight = dM.widthPixels;
            screenWidth = dM.heightPixels;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            screenHeight = dM.heightPixels;
            screenWidth = dM.widthPixels;
        } else {
            // Any orientation other than portrait or landscape takes the same swapped assignment
            // as landscape.
            screenHeight = dM.widthPixels;
            screenWidth = dM.heightPixels;
        }
        LogFacade.info("ScreenUtil", "ori : " + ori + " H : " + screenHeight + " ; W : " + screenWidth);

        Class<?> c = null;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static int getScreenWidth() {
        // The first call measures and later calls return the cached value.
        init();

        return screenWidth;
    }
}
