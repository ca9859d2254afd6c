/*
 * Records numeric hack identifiers as timestamped events, logging each id, in a buffer of the
 * newest 10 that is written on the caller's thread.
 */
package app.bio;

import safety.report.ReportContext;

import solrilin.AntiLogger;

import app.config.helpers.BioHelper;

import sg.bigo.sdk.solrilin.bio.models.HackEventModel;

/**
 * Collect hack events.
 */
public class HackCollector extends EventCollector {
    /**
     * Created eagerly when the class loads, which registers it with ReportManager at that point.
     */
    public static HackCollector instance = new HackCollector();
    public static final String TAG = HackCollector.class.getSimpleName();

    public HackCollector() {
        super();
    }

    public static HackCollector getInstance() {
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 10;
        if (bioHelper != null) {
            int v = bioHelper.getHackCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "hck";
    }

    public void recordHack(int hackId) {
        AntiLogger.logVerbose(TAG, "hck_id:" + hackId);

        HackEventModel model = new HackEventModel(
            System.currentTimeMillis(), hackId);
        // Stored with add directly, so the event is kept even when no worker runner exists, in the
        // order callers report them.
        add(model);
    }
}
