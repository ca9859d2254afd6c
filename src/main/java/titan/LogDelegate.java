/*
 * Pluggable log sink with one method per level, plus error and fatal variants that carry a stack
 * trace; flush returns an int.
 */
package titan;

public interface LogDelegate {
  int flush();

  void v(String tag, String msg);
  void d(String tag, String msg);
  void i(String tag, String msg);
  void w(String tag, String msg);
  void e(String tag, String msg);
  void errorWithStack(String tag, String msg, Throwable throwable);
  void fatalWithStack(String tag, String msg, Throwable throwable);
}
