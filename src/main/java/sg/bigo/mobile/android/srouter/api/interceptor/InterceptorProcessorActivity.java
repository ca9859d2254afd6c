/*
 * An Activity that runs the interceptors annotated on the target activity class, which it looks up
 * by name from an intent extra. It then starts the target for a result and passes that result
 * back. The host given to each interceptor returns this activity's current intent.
 * onActivityResult drives the rest of the flow. A non-OK result finishes the activity, and an OK
 * result with code 200 hands the data back and finishes. Any other OK result runs the next
 * interceptor.
 */
package sg.bigo.mobile.android.srouter.api.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.router2.RouteInterceptors;
import app.router2.RouterUtils;

import java.util.Arrays;

public class InterceptorProcessorActivity extends Activity {

    public String targetPackage;
    public String targetActivity;

    public Interceptor.Host host;
    /**
     * Points at the next interceptor, and is shared by onCreate and onActivityResult.
     */
    public int index = 0;
    public Class<? extends Interceptor>[] interceptors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetPackage = getIntent().getStringExtra("interceptor_target_package");
        // loadInterceptors passes this value to Class.forName, so it must be a fully qualified
        // class name.
        targetActivity = getIntent().getStringExtra("interceptor_target_activity");
         
        host = new Interceptor.Host() {
            @Override
            public Intent getIntent() {
                // getIntent is read at call time, so interceptors see whatever intent the activity
                // holds at that point.
                return InterceptorProcessorActivity.this.getIntent();
            }
        };
        loadInterceptors();
        dispatchNext();
    }

    public final void loadInterceptors() {
        try {
            // If the class is not found, the exception is printed, interceptors stays null, and
            // dispatchNext launches the target directly.
            Class<?> aClass = Class.forName(targetActivity);
            RouteInterceptors annotation = aClass.getAnnotation(RouteInterceptors.class);
            if(annotation != null) {
                interceptors = annotation.value();
            }

            RouterUtils.debugLog("Activity interceptorList:" + Arrays.toString(interceptors));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void dispatchNext(){
        if(interceptors != null && index < interceptors.length){
            // Post-increment means that, with one interceptor, the first call runs index 0 and the
            // next call launches the target.
            Class<? extends Interceptor> next = interceptors[index++];

            try {
                Interceptor handle = next.newInstance();
                RouterUtils.debugLog("Activity Handle:" + handle);
                handle.intercept(host);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }


        }else {
             RouterUtils.debugLog("Activity finish");
            // The activity's own intent is retargeted, so the extras it arrived with reach the
            // target activity.
            Intent intentTarget = getIntent();

            intentTarget.setClassName(targetPackage, targetActivity);
            // Request code 200 marks the target's own result in onActivityResult.
            startActivityForResult(intentTarget, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RouterUtils.debugLog("Activity IM: requestCode=" + requestCode + " resultCode:" + resultCode + " data:" + data);
        // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
        if(resultCode != RESULT_OK) {
            finish();
        }
        else {
            if(requestCode == 200) {
                setResult(RESULT_OK, data);
                finish();
            }else {

                // An OK result under any code other than 200 resumes the interceptor list.
                dispatchNext();
            }
        }

    }
}
