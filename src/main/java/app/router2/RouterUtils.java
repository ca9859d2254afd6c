/*
 * Starts an Activity either directly or through an interceptor flow, based on the
 * RouteInterceptors annotation on the destination class. Each start method returns silently on
 * null input. When no interceptors are declared, it launches the intent unchanged. Otherwise it
 * first saves the original target component as extras. From a FragmentActivity host, an
 * InterceptorChain runs the launch; from any other host, the intent is redirected to
 * InterceptorProcessorActivity in the same package, with the extras naming the original target.
 */
package app.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import sg.bigo.mobile.android.srouter.api.interceptor.Interceptor;
import sg.bigo.mobile.android.srouter.api.interceptor.InterceptorChain;
import sg.bigo.mobile.android.srouter.api.interceptor.InterceptorProcessorActivity;

/**
 * 拦截器工具类
 */
public class RouterUtils {
    /**
     * Keys for the original-target extras; saveTargetExtras writes the same literal strings rather
     * than reading these fields.
     */
    public static String TARGET_PACKAGE_KEY = "interceptor_target_package";
    public static String TARGET_ACTIVITY_KEY = "interceptor_target_activity";

    public static boolean debugEnabled = false;

    /**
     * The body is empty, so calls have no effect whatever debugEnabled is.
     */
    public static void debugLog(String s) {
    }

    public static void startActivity(Context context, Intent intent, Class dstClass) {
        if (intent == null || intent.getComponent() == null || dstClass == null) {
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(dstClass);
        if (interceptors == null || interceptors.length == 0) {
            context.startActivity(intent);
            return;
        }
        // Must run before setInterceptorActivity, which overwrites the component these extras are
        // read from.
        saveTargetExtras(intent);
        if (!(context instanceof FragmentActivity)) {
            setInterceptorActivity(intent);
            context.startActivity(intent);
        } else {
            // -1 serves as the request code for a plain start with no result.
            InterceptorChain chain = new InterceptorChain(context, dstClass, intent, -1);
            chain.start();
        }

    }

    public static void startActivityForResult(Activity activity, Intent intent, Class dstClass, int requestCode) {
        if (intent == null || intent.getComponent() == null || dstClass == null){
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(dstClass);
        if (interceptors == null || interceptors.length == 0) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        saveTargetExtras(intent);
        if (!(activity instanceof FragmentActivity)) {
            setInterceptorActivity(intent);
            activity.startActivityForResult(intent, requestCode);
        } else {
            InterceptorChain chain = new InterceptorChain(activity, dstClass, intent, requestCode);
            chain.start();
        }

    }

    public static void startFragmentForResult(Fragment fragment, Intent intent, Class dstClass, int requestCode) {
        if (fragment == null || intent == null || intent.getComponent() == null || dstClass == null) {
            return;
        }
        Class<? extends Interceptor>[] interceptors = getInterceptors(dstClass);
        if (interceptors == null || interceptors.length == 0) {
            fragment.startActivityForResult(intent, requestCode);
            return;
        }
        saveTargetExtras(intent);
        // Chooses the path by the fragment's context; a detached fragment whose context is null
        // takes the redirect path.
        if (fragment.getContext() != null && (fragment.getContext() instanceof FragmentActivity)) {
            InterceptorChain chain = new InterceptorChain(fragment, dstClass, intent, requestCode);
            chain.start();
        } else {
            setInterceptorActivity(intent);
            fragment.startActivityForResult(intent, requestCode);
        }

    }

    public static void setInterceptorActivity(Intent intent) {
        String className = InterceptorProcessorActivity.class.getCanonicalName();
        if (className != null && intent.getComponent() != null) {
            String packageName = intent.getComponent().getPackageName();
            // Keeps the target's package but swaps the class, so the intent now points at the
            // processor activity.
            intent.setClassName(packageName, className);
        }
    }

    public static void saveTargetExtras(Intent intent) {
        if (intent.getComponent() == null){
            return;
        }
        String packageName = intent.getComponent().getPackageName();
        String className = intent.getComponent().getClassName();
        intent.putExtra("interceptor_target_package", packageName);
        intent.putExtra("interceptor_target_activity", className);

    }

    /**
     * Returns the annotation's interceptor array, or null when the class is not annotated or the
     * lookup throws; callers treat null and empty the same.
     */
    public static Class[] getInterceptors(Class aClass) {
        try {
            RouteInterceptors interceptor = (RouteInterceptors) aClass.getAnnotation(RouteInterceptors.class);
            if (interceptor != null) {
                return interceptor.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
