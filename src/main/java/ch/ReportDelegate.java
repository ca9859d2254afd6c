/*
 * Logs each titan statistics event, then forwards it to StatisticsProxy.
 */
package ch;

import java.util.Arrays;
import java.util.Map;

import app.log.LogFacade;
import app.stats.StatisticsProxy;

public class ReportDelegate implements titan.ReportDelegate
{
  @Override
  public void report(String eventId, Map<String, String> events, boolean delay)
  {
    // events must be non-null, since the log line reads its entry set.
    LogFacade.info("TitanReportDelegate", "reportGeneralEvent eventId:" + eventId +
            ", events:" + Arrays.toString(events.entrySet().toArray()) + ", delay:" + delay);
    // When delay is true the event goes to reportEvent, and when false it goes to
    // reportEventInternal.
    if (delay)
    {
      StatisticsProxy.reportEvent(eventId, events);
    }
    else
    {
      StatisticsProxy.reportEventInternal(eventId, events);
    }
  }
}
