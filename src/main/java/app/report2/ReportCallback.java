package app.report2;

/** Told when the extra info attached to the events has been replaced (setLogExtraWithCallback). */
public interface ReportCallback {
    void onComplete();
}
