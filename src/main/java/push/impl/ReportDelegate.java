package push.impl;

import androidx.annotation.NonNull;

import java.util.Map;

import app.push.PushObserver;

/**
 * Where the push SDK sends its statistics events (PushSdk2.reportEvent): an event id and its
 * fields.
 */
public interface ReportDelegate extends PushObserver {
    void report(String type, @NonNull Map<String, String> message);
}
