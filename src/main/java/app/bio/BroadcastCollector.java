/*
 * Records a fixed set of system broadcasts. The constructor lists package added, package removed,
 * screen on and screen off, and registerReceiver registers one receiver for them on the
 * Application. The receiver posts each broadcast as a numeric action code plus, for package
 * events, the package name. Events go through post into a buffer of the newest 10.
 */
package app.bio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import sg.bigo.sdk.solrilin.bio.models.BroadcastEventModel;

/**
 * Collect Broadcast events.
 */

public class BroadcastCollector extends EventCollector {
    public static BroadcastCollector instance;
    /**
     * registerReceiver builds its IntentFilter from this set at the time it is called.
     */
    public Set<String> actions;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stays empty for screen events and for package events that carry no data.
            String pkg = "";
            if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED) ||
                TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                Uri data = intent.getData();
                if (data != null) {
                    // For a URI such as package:com.example.app, the scheme-specific part is the
                    // bare package name com.example.app.
                    pkg = data.getSchemeSpecificPart();
                }
            }
            BroadcastEventModel model = new BroadcastEventModel(
                System.currentTimeMillis(), String.valueOf(toActionCode(action)), pkg);
            post(model);
        }
    };

    public BroadcastCollector() {
        super();
        actions = new HashSet<>();
        actions.add(Intent.ACTION_PACKAGE_ADDED);
        actions.add(Intent.ACTION_PACKAGE_REMOVED);
        actions.add(Intent.ACTION_SCREEN_ON);
        actions.add(Intent.ACTION_SCREEN_OFF);
    }

    public synchronized static BroadcastCollector getInstance() {
        if (instance == null) {
            instance = new BroadcastCollector();
        }
        return instance;
    }

    /**
     * Maps the four registered actions to codes 1 to 4 and any other action to 0. A null action
     * throws NullPointerException from the String switch.
     */
    public final int toActionCode(String action) {
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                return 1;
            case Intent.ACTION_PACKAGE_REMOVED:
                return 2;
            case Intent.ACTION_SCREEN_ON:
                return 3;
            case Intent.ACTION_SCREEN_OFF:
                return 4;
        }
        return 0;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 10;
        if (bioHelper != null) {
            int v = bioHelper.getBroadcastCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "broadcast";
    }

    public void registerReceiver() {
        // The context must be the Application instance for this cast to succeed.
        Application app = (Application) ReportContext.getContext();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(receiver, filter);
    }

    public void start() {
        registerReceiver();
    }
}
