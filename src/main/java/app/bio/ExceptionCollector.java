/*
 * Keeps the five most recent exceptions as events holding sanitized messages, and logs each one.
 * The other collectors report their own failures here.
 */
package app.bio;

import app.util.TextSanitizer;

import solrilin.AntiLogger;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import sg.bigo.sdk.solrilin.bio.models.ExceptionEventModel;

/**
 * Collect exceptions.
 */

public class ExceptionCollector extends EventCollector {
    /**
     * Created eagerly when the class loads, which also registers it with ReportManager at that
     * point.
     */
    public static ExceptionCollector instance = new ExceptionCollector();
    public static final String TAG = ExceptionCollector.class.getSimpleName();

    public ExceptionCollector() {
        super();
    }

    public static ExceptionCollector getInstance() {
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 5;
        if (bioHelper != null) {
            int v = bioHelper.getExceptionCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "exception";
    }

    /**
     * Null is ignored. The event is stored with add rather than post because post reports a
     * missing worker by calling recordException, so posting here would recurse without end in that
     * case.
     */
    public void recordException(Throwable exp) {
        if (exp == null) {
            return;
        }
        AntiLogger.logError(TAG, exp.getMessage());
        // The timestamp is the time of recording, not the time the exception was thrown.
        ExceptionEventModel model = new ExceptionEventModel(
            TextSanitizer.sanitize(exp.getMessage()), System.currentTimeMillis());
        add(model);
    }
}
