/*
 * Forwards EvneRel statistics events to the ReportDelegate given at construction.
 */
package app.linkd3;

import java.util.HashMap;

import titan.ReportDelegate;

import sg.bigo.evnerel.StatManager;

/**
 * 在这里实现ProtoX的统计功能
 */
public class EvneRelStatManager extends StatManager {
    public ReportDelegate reportDelegate;

    public EvneRelStatManager(ReportDelegate reportDelegate) {
        this.reportDelegate = reportDelegate;
    }

    @Override
    public void reportGeneralEvent(String eventId, HashMap<String, String> params, boolean statLocalInfo) {
        // The constructor accepts null, and a null delegate silently drops every event.
        if (reportDelegate != null) {
            reportDelegate.report(eventId, params, statLocalInfo);
        }
    }
}
