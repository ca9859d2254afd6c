/*
 * Turns stack frames into text for crash reports. formatStackTrace renders a full trace in the
 * usual Throwable layout with CRLF line endings. formatTag builds a short grouping key from the
 * method names of the top frames. Each call clears and refills a shared static builder, so the
 * returned String is the only lasting result.
 */
package crash2;

import android.text.TextUtils;

public class StackTraceFormatter {

    public static final transient StringBuilder formatBuilder = new StringBuilder(1024);

    public static final transient StringBuilder methodBuilder = new StringBuilder(128);

    public static StringBuilder getMethodBuilder() {
        return methodBuilder;
    }

    /**
     * Builds a tag from method names only, with no classes or line numbers. The tag therefore
     * stays the same when line numbers in a frame change.
     */
    public static final transient TagFormatter tagFormatter = new TagFormatter() {
        @Override
        public String format(StackTraceElement[] stackTraceElements) {
            // A null or empty array, or a null first frame, gives an empty tag.
            if (stackTraceElements == null || stackTraceElements.length == 0 || stackTraceElements[0] == null) {
                return "";
            }
            StackTraceElement tagElement = stackTraceElements[0];
            // For example, a top frame in Object.wait gives "java.lang.Object.wait", which selects
            // a depth of 13.
            String topClass = tagElement.getClassName() + "." + tagElement.getMethodName();
            int maxHashFrame = getMaxHashDepth(topClass);
            int i = 0;
            getMethodBuilder().setLength(0);
            // The depth is capped by the array length. For example, a depth of 13 over 3 frames
            // named wait, join and run gives "wait$join$run$".
            while (i < maxHashFrame && i < stackTraceElements.length) {
                StackTraceElement elem = stackTraceElements[i];
                getMethodBuilder().append(elem.getMethodName()).append("$");
                i++;
            }
            return getMethodBuilder().toString();
        }

        // The default depth is 4. The patterns are checked in order and the first match wins.
        public final int getMaxHashDepth(String topClass) {
            int maxHashDepth = 4;
            if (!TextUtils.isEmpty(topClass)) {
                if (topClass.contains("nativeLoad") || topClass.contains("loadLibrary0") ||
                        topClass.contains("Runtime.doLoad")) {
                    maxHashDepth = 9;
                } else if (topClass.contains("android.os.BinderProxy.transactNative")) {
                    maxHashDepth = 5;
                } else if (topClass.contains("Xlog.logWrite2")) {
                    maxHashDepth = 7;
                } else if (topClass.contains("java.lang.Object.wait")) {
                    maxHashDepth = 13;
                } else if (topClass.contains("libcore.io.Posix.")) {
                    maxHashDepth = 6;
                } else if (topClass.contains("AssetManager.openXmlBlockAsset")) {
                    maxHashDepth = 10;
                } else if (topClass.contains("libcore.io.Posix.fsync")) {
                    maxHashDepth = 11;
                }
            }
            return maxHashDepth;
        }
    };

    /**
     * A null array gives an empty string, and null elements are skipped.
     */
    public static String formatStackTrace(StackTraceElement[] stackTraceElements) {//& stack trace
        formatBuilder.setLength(0);

        if (stackTraceElements != null) {
            for (StackTraceElement elem : stackTraceElements) {
                if (elem != null) {
                    formatBuilder.append(elem.getClassName());
                    formatBuilder.append('.');
                    formatBuilder.append(elem.getMethodName());
                    // A native frame gives "(Native Method)", and a frame with no file name gives
                    // "(Unknown Source)". Otherwise the result looks like
                    // "com.app.Main.run(Main.java:42)".
                    if (elem.isNativeMethod()) {
                        formatBuilder.append("(Native Method)");
                    } else {
                        String fName = elem.getFileName();
                        if (fName == null) {
                            formatBuilder.append("(Unknown Source)");
                        } else {
                            int lineNum = elem.getLineNumber();
                            formatBuilder.append('(');
                            formatBuilder.append(fName);
                            // A negative line number, which means the line is unknown, leaves only
                            // the file name inside the parentheses.
                            if (lineNum >= 0) {
                                formatBuilder.append(':');
                                formatBuilder.append(lineNum);
                            }
                            formatBuilder.append(')');
                        }
                    }
                    formatBuilder.append("\r\n");
                }
            }
        }
        return formatBuilder.toString();
    }

    public static String formatTag(StackTraceElement[] stackTraceElements) {
        return tagFormatter.format(stackTraceElements);
    }
}
