/*
 * Records text tied to a view. recordText sanitizes the text with TextSanitizer and posts it, with
 * the view and the caller's time, to the SDK worker, and the buffer keeps the newest 10.
 */
package app.bio;

import android.view.View;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import app.util.TextSanitizer;

import sg.bigo.sdk.solrilin.bio.models.TextEventModel;

/**
 * Collect text events.
 */

public class TextCollector extends EventCollector {
    public static TextCollector instance;
    private static final String TAG = TextCollector.class.getSimpleName();

    public TextCollector() {
        super();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static TextCollector getInstance() {
        if (instance == null) {
            instance = new TextCollector();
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
            int v = bioHelper.getTextCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "text";
    }

    public void recordText(long time, String text, View v) {
        // Only the sanitized text reaches the model, and the time comes from the caller rather
        // than the clock.
        TextEventModel model = new TextEventModel(time,
            TextSanitizer.sanitize(text), v);
        post(model);
    }
}
