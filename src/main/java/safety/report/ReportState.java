/*
 * Static integer state, 2 by default, that submit sends as env; 1 counts as active.
 */
package safety.report;

public class ReportState {
  public static int _state = 2;

  public static boolean isActive() {
    return _state == 1;
  }

  public static void reset() {
    _state = 2;
  }

  public static int getState() {
    return _state;
  }
}
