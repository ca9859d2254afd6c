package titan;

import java.util.Map;

/**
 * Host event sink, handed to HttpFactory.create along with the info provider.
 */
public interface ReportDelegate {

  /**
   * Report an event
   * @param eventType type of the reported event
   * @param eventArgs arguments of the event
   */
  void report(String eventType, Map<String, String> eventArgs, boolean highPriority);
}
