/*
 * Parses an ANR-time thread dump and a CPU usage report into small summary objects, and gzips and
 * Base64-encodes text for upload. parseThreadDump finds the block for the thread named "main",
 * keeps its raw lines, and reduces its first Java and native frames to '$'-joined names through
 * extractMethodName, isNativeFrame and extractNativeFrameName. parseCpuInfo reads the load-average
 * line and the first TOTAL line into a CpuInfo, which toMap flattens into string pairs. All
 * methods are static and share no state.
 */
package app.anr;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import app.util7.ProcessUtils2;

/*
 * 主线程状态、堆栈信息 && CPU 信息解析
 * anr
 */
public class DiagnosticUtils {

    /**
     * Returns null for null or empty input; otherwise the UTF-8 bytes are gzipped and
     * Base64-encoded with the DEFAULT flag, which breaks the output into newline-separated lines.
     */
    public static String gzipCompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        gzip.flush();
        // close must come before toByteArray, because it writes the gzip trailer that completes
        // the stream.
        gzip.close();
        return new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
    }

    public static class ThreadInfo {
        public String stack;
        public String nativeStack;
        public String threadState;
        public String mainStack;
    }


    /**
     * dump must be non-null. Parsing starts at the first line beginning with "main" in quotes and
     * stops at the next blank or whitespace-only line, and every line in between goes to
     * mainStack. Native frames are taken only before the first line starting with "at". From that
     * line on, every line not starting with "-" counts as a Java frame. The size checks run before
     * adding, so each list keeps at most five frames.
     */
    public static ThreadInfo parseThreadDump(String dump) {
        boolean startParse = false;
        boolean startParseStack = false;
        String threadState = "";
        String[] allLine = dump.split("\n");
        int stackDepth = 4;
        ArrayList<String> stackList = new ArrayList<>();
        ArrayList<String> nativeStackList = new ArrayList<>();
        ArrayList<String> mainList = new ArrayList<>();
        for (String line : allLine) {
            if (!startParse) {
                if (line.startsWith("\"main\"")) {
                    startParse = true;
                    // The state is the text after the header's last space. For example, "main"
                    // prio=5 tid=1 Native gives " Native", which is stored as "native".
                    threadState = line.substring(line.lastIndexOf(" "));
                }
            } else if (TextUtils.isEmpty(line.trim())) {
                break;
            } else {
                mainList.add(line);
                if (startParseStack) {
                    if (!line.trim().startsWith("-") && stackList.size() <= stackDepth) {
                        stackList.add(line);
                    }
                } else {
                    if (isNativeFrame(line) && nativeStackList.size() <= stackDepth) {
                        nativeStackList.add(line);
                    } else if (line.trim().startsWith("at")) {
                        startParseStack = true;
                        stackList.add(line);
                    }
                }
            }
        }

        StringBuilder result = new StringBuilder(64);
        for (String line : stackList) {
            // For example, "at android.os.MessageQueue.nativePollOnce(Native method)" becomes
            // "nativepollonce$" after lowercasing.
            result.append(extractMethodName(line)).append("$");
        }
        StringBuilder mainStack = new StringBuilder(64);
        for (String main : mainList) {
            mainStack.append(main).append("\n");
        }

        ThreadInfo threadInfo = new ThreadInfo();
        threadInfo.threadState = threadState.trim().toLowerCase();
        threadInfo.stack = result.toString().toLowerCase();
        threadInfo.nativeStack = joinNativeFrames(nativeStackList);
        threadInfo.mainStack = mainStack.toString();
        return threadInfo;
    }

    /**
     * Each frame is followed by '$', so a frame that fails to parse contributes just "$", and an
     * empty list gives an empty string.
     */
    public static String joinNativeFrames(List<String> nativeFrames) {
        StringBuilder result = new StringBuilder(64);
        for (String frame : nativeFrames) {
            result.append(extractNativeFrameName(frame)).append("$");
        }
        return result.toString();
    }

    /**
     * ex: #14 pc 000f9162  /data/app/packageName-XIO/lib/arm/librandom.so (png_do_expand_palette+77)
     */
    public static boolean isNativeFrame(String line) {
        return line.trim().contains("#") && line.trim().contains(" pc ");
    }

    /**
     * Returns the function name inside the parentheses, dropping the offset after the last '+',
     * any argument list and any C++ scope. For example, "(android::Looper::pollOnce(int, int*,
     * int*, void**)+60)" is cut to "android::Looper::pollOnce" and then to "pollOnce". Any
     * exception, such as from a line with neither '+' nor ')', is printed and gives "".
     */
    public static String extractNativeFrameName(String line) {
        try {
            //没有偏移量
            int plusIndex = line.lastIndexOf("+");
            if (plusIndex == -1) return line.substring(line.indexOf('(') + 1, line.indexOf(')'));

            //有偏移量
            String firstLine = line.substring(line.indexOf("(") + 1, plusIndex);
            if (firstLine.indexOf("(") > 0) {
                firstLine = firstLine.substring(0, firstLine.indexOf("("));
            }

            int colonIndex = firstLine.lastIndexOf("::");
            int beginIndex = colonIndex < 0 ? 0 : colonIndex + 2;
            return firstLine.substring(beginIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the text before the first '(' and returns what follows its last '.', so the line must
     * contain '('. The leading "at" and indentation fall away with the class name.
     */
    public static String extractMethodName(String stackLine) {
        String className = stackLine.substring(0, stackLine.indexOf("("));
        return className.substring(className.lastIndexOf(".") + 1);
    }

    public static class CpuInfo {

        public boolean isSuperLoad = false;
        public float loadAvg1;
        public int coreCount;
        public String loadInfo;

        public float usageRatio;
        public String usageInfo;
        public boolean topIsSelf;
        public boolean exceedsThreshold;

        /**
         * loadInfo and usageInfo are stored as they are and can be null when the report lacked
         * those lines.
         */
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("cpu_is_super_load", String.valueOf(isSuperLoad));
            map.put("cpu_load_avg_1", String.valueOf(loadAvg1));
            map.put("cpu_core_count", String.valueOf(coreCount));
            map.put("cpu_load_info", loadInfo);
            map.put("cpu_usage_ratio", String.valueOf(usageRatio));
            map.put("cpu_usage_info", usageInfo);
            map.put("cpu_top_1_is_self", String.valueOf(topIsSelf));
            map.put("cpu_exceed_threshold", String.valueOf(exceedsThreshold));
            return map;
        }
    }

    /**
     * Any parse error, including null data, is printed, and the partly filled CpuInfo is still
     * returned, never null.
     */
    public static CpuInfo parseCpuInfo(String data) {
        CpuInfo cpuInfo = new CpuInfo();
        try {

            String[] line = data.split("\n");

            for (int i = 0; i < line.length; i++) {
                String str = line[i];
                if (str.startsWith("Load:") && str.length() > 5) {
                    // Drops the "Load:" prefix and the last character, then splits on '/'. For
                    // example, "Load: 7.5 / 6.8 / 6.2" gives 7.5, and on 8 cores the limit is 5.6,
                    // so isSuperLoad is true.
                    String loadAvg1 = str.substring(5, str.length() - 1);
                    String load[] = loadAvg1.split("/");

                    cpuInfo.loadAvg1 = Float.parseFloat(load[0].trim());
                    cpuInfo.coreCount = Runtime.getRuntime().availableProcessors();
                    // load above 0.7 per core counts as super load
                    cpuInfo.isSuperLoad = cpuInfo.loadAvg1 > cpuInfo.coreCount * 0.7;
                    cpuInfo.loadInfo = str;
                }
                if (str.contains("TOTAL")) { // 包含 "TOTAL" 的行
                    cpuInfo.usageInfo = str;
                    String usage[] = str.split(" ");
                    String usageValue = usage[0].trim();
                    // The first space-separated token is the percentage. For example, "85% TOTAL:
                    // ..." gives 85, so the ratio is 0.85, which is above 0.8. Tokens shorter than
                    // three characters, such as the empty token from a leading space, are skipped.
                    if (usageValue.length() > 2) {
                        int intvalue = Integer.parseInt(usageValue.substring(0, usageValue.length() - 1));
                        cpuInfo.usageRatio = intvalue / 100f;
                        // default use 0.8 as threshold
                        cpuInfo.exceedsThreshold = cpuInfo.usageRatio > 0.8;

                        if (i + 1 < line.length && ProcessUtils2.getProcessName() != null) {
                            // The line after TOTAL is taken as the top entry, and topIsSelf is
                            // true when it contains this process's name.
                            cpuInfo.topIsSelf = line[i + 1].contains(ProcessUtils2.getProcessName());
                        }
                    }
                    // Stops at the first TOTAL line, so a Load: line that comes after it is never
                    // read.
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuInfo;
    }

}
