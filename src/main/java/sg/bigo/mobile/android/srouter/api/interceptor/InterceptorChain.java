/*
 * Runs the interceptor classes listed in the RouteInterceptors annotation of a given class, one
 * per dispatchNext call, and then launches the target activity. The target is named by package and
 * class extras read from the intent. Each step creates a fresh interceptor and hands it a host
 * that returns this intent. Once the list is used up, or was never found, the intent is retargeted
 * and started either plainly or for a result.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.router2.RouteInterceptors;
import app.router2.RouterUtils;

import java.util.Arrays;

public class InterceptorChain {

    public Interceptor.Host host;
    /**
     * Points at the next interceptor to run, and is advanced before that interceptor is called.
     */
    public int index = 0;
    /**
     * Stays null when the class has no annotation, so dispatchNext goes straight to the launch.
     */
    public Class<? extends Interceptor>[] interceptors;
    public Context context;

    public Fragment fragment;
    public String targetPackage;
    public String targetActivity;

    /**
     * A value of -1 means a plain startActivity, and any other value starts the activity for a
     * result.
     */
    public int requestCode;

    public InterceptorChain(Context context, Class annotatedClass, Intent intent, int requestCode) {
        // These extras are later passed to setClassName, so they choose the activity that is
        // finally started.
        targetPackage = intent.getStringExtra("interceptor_target_package");
        targetActivity = intent.getStringExtra("interceptor_target_activity");
        this.context = context;
        this.requestCode = requestCode;
        if(context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getSupportFragmentManager();
        }
        host = new Interceptor.Host() {
            @Override
            public Intent getIntent() {
                return intent;
            }
        };
        loadInterceptors(annotatedClass);
    }

    public InterceptorChain(Fragment fragment, Class annotatedClass, Intent intent, int requestCode) {
        this(fragment.getContext(), annotatedClass, intent, requestCode);
        // The fragment is set after the delegating constructor returns, so for-result launches go
        // through the fragment rather than the context.
        this.fragment = fragment;
        fragment.getChildFragmentManager();
    }

    public void start(){
        dispatchNext();
    }

    public final void loadInterceptors(Class targetActivityClass) {
        try {
             RouteInterceptors annotation = (RouteInterceptors) targetActivityClass.getAnnotation(RouteInterceptors.class);
            if(annotation != null) {
                interceptors = annotation.value();
            }
            RouterUtils.debugLog("interceptorList:" + Arrays.toString(interceptors));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void dispatchNext(){
        if(interceptors != null && index < interceptors.length){
            // Post-increment means that, with two interceptors, the first two calls use indexes 0
            // and 1, and the third call finds index 2 equal to the length and launches.
            Class<? extends Interceptor> next = interceptors[index++];

            try {
                // newInstance needs an accessible no-argument constructor. On failure the stack
                // trace is printed and nothing else is dispatched from this call.
                Interceptor handle = next.newInstance();
                 RouterUtils.debugLog("Handle:" + handle);
                handle.intercept(host);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }else {
             RouterUtils.debugLog("finish");
            Intent intentTarget = host.getIntent();
            intentTarget.setClassName(targetPackage, targetActivity);
            // For request codes other than -1 without a fragment, the context must be an Activity
            // for the cast below.
            if(requestCode == -1) {
                context.startActivity(intentTarget);
            }
            else {
                if(fragment != null) {
                    fragment.startActivityForResult(intentTarget, requestCode);
                }else {
                    ((Activity)context).startActivityForResult(intentTarget, requestCode);
                }
            }
        }
    }
}
