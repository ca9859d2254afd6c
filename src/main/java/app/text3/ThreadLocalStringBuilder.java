/*
 * Gives each thread its own reusable StringBuilder, created at capacity 128 and emptied on each
 * obtain.
 */
package app.text3;

public final class ThreadLocalStringBuilder {

  public static final ThreadLocal<StringBuilder> builders = new ThreadLocal<>();

  public static final StringBuilder obtain() {
    StringBuilder sb = builders.get();
    if (sb == null) {
      sb = new StringBuilder(128);
      builders.set(sb);
    }
    sb.setLength(0);
    return sb;
  }
}
