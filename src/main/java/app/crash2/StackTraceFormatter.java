/*
 * Turns native and Java stack text into short tags and crash-library names for crash reports.
 * Native tags join up to ten formatted frames, and Java tags up to four method names, each piece
 * ending in "$". findCrashLibrary matches each frame's library against the files in the app's
 * native library directory. That listing is read once and cached in nativeLibraries. traceBuffer
 * and frameBuffer are shared static builders that each call clears and reuses, so concurrent calls
 * would write into the same buffers.
 */
package app.crash2;

import android.text.TextUtils;

import crash2.ActivityTracker;

import java.io.File;
import java.util.regex.Pattern;

public final class StackTraceFormatter {

  public static transient StringBuilder traceBuffer = new StringBuilder(512);
  public static transient StringBuilder frameBuffer = new StringBuilder(64);
  /**
   * Stays null if the listing fails, so the next call that needs it tries to list the directory
   * again.
   */
  public static String[] nativeLibraries;

  public static String findCrashLibrary(String rawStack, boolean positive) {
    try {
      if (TextUtils.isEmpty(rawStack)) {
        return "";
      }
      String[] traces_arr = rawStack.split("\n");
      if (traces_arr.length == 0) {
        return "";
      }
      // File.list returns null when the path is not a readable directory, which makes the check
      // below return "".
      if (nativeLibraries == null) {
        nativeLibraries = new File(ActivityTracker
                .getApplication()
                .getApplicationInfo()
                .nativeLibraryDir)
                .list();
      }
      // first (or, scanning backwards, last) bundled library in the trace, skipping libc++_shared.so;
      // "system" when none of the app's libraries appears
      if (nativeLibraries == null || nativeLibraries.length == 0) {
        return "";
      }
      String dst = "";
      String crashModuleName;
      // For frames libfoo.so, libc++_shared.so and libbar.so with both named libraries bundled,
      // true returns libfoo.so and false returns libbar.so.
      if (positive) {
        for (String trace : traces_arr) {
          crashModuleName = StackTraceFormatter.extractLibraryName(trace);
          if ("libc++_shared.so".equals(crashModuleName)) {
            continue;
          }
          if (CrashReporterHelper.containsKey(crashModuleName, nativeLibraries)) {
            return crashModuleName;
          }
        }
      } else {
        for (int index = traces_arr.length - 1; index >= 0; index--) {
          crashModuleName = StackTraceFormatter.extractLibraryName(traces_arr[index]);
          if ("libc++_shared.so".equals(crashModuleName)) {
            continue;
          }
          if (CrashReporterHelper.containsKey(crashModuleName, nativeLibraries)) {
            return crashModuleName;
          }
        }
      }
      dst = "system";
      return dst;
    } catch (Exception t) {
      return "";
    }
  }

  public static String getJavaTag(String javaStack) {
    return getJavaStackTag(javaStack, 4);
  }

  /**
   * Counts lines, not real frames. The line "at com.x.A.run(A.java:10)" contributes "run$", so two
   * such lines give e.g. "run$call$".
   */
  public static String getJavaStackTag(String javaStack, int max_depth) {

    try {
      if (TextUtils.isEmpty(javaStack) || javaStack.contains("no managed stack frames")) {
        return "";
      }
      String[] traces_arr = javaStack.split("\n");
      if (traces_arr.length == 0) {
        return "";
      }
      traceBuffer.setLength(0);
      int depth = 0;
      for (String line : traces_arr) {
        if (depth >= max_depth) {
          break;
        } else {
          depth++;
        }

        String method = extractJavaFrame(line);
        traceBuffer.append(method).append("$");
      }
      return traceBuffer.toString();
    } catch (Exception t) {
      return "";
    }
  }

  public static String getNativeTag(String nativeStack) {
    return getNativeStackTag(nativeStack, 10);
  }

  /**
   * A listing failure is swallowed so a tag is still built; with no list, no frame keeps its
   * address.
   */
  public static String getNativeStackTag(String nativeStack, int max_depth) {
    try {
      if (TextUtils.isEmpty(nativeStack)) {
        return "";
      }
      if (nativeLibraries == null) {
        try {
          nativeLibraries = new File(ActivityTracker
                  .getApplication()
                  .getApplicationInfo()
                  .nativeLibraryDir)
                  .list();
        } catch (Exception ignore) {
        }
      }
      traceBuffer.setLength(0);
      String[] traces_arr = nativeStack.split("\n");
      if (traces_arr.length > 0) {
        int depth = 0;
        for (String trace : traces_arr) {
          if (depth >= max_depth) {
            break;
          } else {
            depth++;
          }
          String method = formatNativeFrame(trace);
          traceBuffer.append(method);
        }
      }
      return traceBuffer.toString();
    } catch (Exception t) {
      return "";
    }
  }

  /**
   * "00012345 /x/libfoo.so (Foo::bar+12)" with libfoo.so bundled gives "00012345
   * libfoo.so(Foo::bar)$". Addresses are kept only for bundled libraries, and every digit and "+"
   * is stripped from the function part. Tokens such as "#00" or "pc" are dropped.
   */
  public static String formatNativeFrame(String frameStack) {
    if (TextUtils.isEmpty(frameStack)) {
      return "";
    }
    String address = "";
    String[] traces_arr = frameStack.split(" ");
    if (traces_arr.length == 0) {
      return "";
    }
    frameBuffer.setLength(0);
    for (String method : traces_arr) {
      if (method.matches("^[A-Fa-f0-9]+$")) {//PC address
        address = method;
      } else if (method.endsWith(".so") || method.endsWith(".oat")) {//so name
        method = method.substring(method.lastIndexOf("/") + 1);
        if (CrashReporterHelper.containsKey(method, nativeLibraries) && !TextUtils.isEmpty(address)) {
          frameBuffer.append(address).append(" ").append(method);
        } else {
          frameBuffer.append(method);
        }
      } else if (method.startsWith("(") && method.endsWith(")")) {//func name
        frameBuffer.append(Pattern.compile("[\\d]").matcher(method).replaceAll("").replace("+", ""));
      }
    }
    if (frameBuffer.length() > 0) {
      frameBuffer.append("$");
    }
    return frameBuffer.toString();
  }

  /**
   * Returns the file name of the first token ending in ".so", or "" if none; ".oat" tokens are not
   * counted here.
   */
  public static String extractLibraryName(String frameStack) {
    if (TextUtils.isEmpty(frameStack)) {
      return "";
    }
    String simplifyTag = "";
    String[] traces_arr = frameStack.split(" ");
    if (traces_arr.length == 0) {
      return "";
    }
    for (String method : traces_arr) {
      if (method.endsWith(".so")) {//so name
        simplifyTag = method.substring(method.lastIndexOf("/") + 1);
        break;
      }
    }
    return simplifyTag;
  }

  /**
   * Keeps the text after the last dot before the first "(", e.g. "at a.B.run(B.java:3)" gives
   * "run".
   */
  public static String extractJavaFrame(String stack) {
    if (TextUtils.isEmpty(stack)) {
      return "unknown";
    }
    String[] traces_arr = stack.split("\\(");
    if (traces_arr.length == 0) {
      return "unknown";
    }
    return traces_arr[0].substring(traces_arr[0].lastIndexOf(".") + 1);
  }

  /**
   * Names starting "Thread-" are kept whole, and any name starting "Binder" becomes "Binder".
   * Others lose every digit, e.g. "pool-3-thread-12" becomes "pool--thread-".
   */
  public static String normalizeThreadName(String threadName) {
    //算法 : 去除当前线程名称中的数字（正则去除）。
    try {
      if (TextUtils.isEmpty(threadName)) {
        return "";
      }
      if (threadName.startsWith("Thread-")) {
        return threadName;
      }
      if (threadName.startsWith("Binder")) {
        return "Binder";
      }
      return Pattern.compile("[\\d]").matcher(threadName).replaceAll("");
    } catch (Exception t) {
      return "";
    }
  }
}
