/*
 * Records activity lifecycle events. start registers an ActivityCallbacks object on the
 * Application, and onActivityEvent posts each reported event with a shortened class name into a
 * buffer of the newest 10.
 */
package app.bio;

import android.app.Application;
import android.text.TextUtils;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import lifecycle.ActivityCallbacks;

import sg.bigo.sdk.solrilin.bio.models.ActivityEventModel;

/**
 * Collect activity lifecycle events.
 */

public class ActivityCollector extends EventCollector {
    public static ActivityCollector instance;
    private static final String TAG = ActivityCollector.class.getSimpleName();
    public ActivityCallbacks lifecycleCallbacks;

    public ActivityCollector() {
        super();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 10;
        if (bioHelper != null) {
            int v = bioHelper.getActivityCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "activity";
    }

    public void registerCallbacks() {
        // The context must be the Application instance, or this cast throws ClassCastException.
        Application app = (Application) ReportContext.getContext();
        // The callbacks object is created once and reused, but each call registers it again.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityCallbacks();
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void start() {
        registerCallbacks();
    }

    public void onActivityEvent(long time, String cls, int event) {
        String trimmed = cls;
        // Names longer than 10 characters are cut to their first 9, so "MainActivity" becomes
        // "MainActiv". A name of exactly 10 characters is kept whole, and null or empty names pass
        // through unchanged.
        if (!TextUtils.isEmpty(cls) && cls.length() > 10) {
            trimmed = cls.substring(0, 9);
        }
        ActivityEventModel model = new ActivityEventModel(time, trimmed, event);
        post(model);
    }
}
