/*
 * Builds one crash file from a minidump and collected log lines. It first writes the minidump's
 * first text line, a marker line, a blank line, the logcat lines and the marker again, then
 * appends the minidump's raw bytes unchanged. prependLogcat runs readBoundary, writeLogcatFile and
 * appendMinidump in that order, because the header must exist before the bytes are appended to it.
 * Only after all three succeed is the source minidump deleted and the target returned. On an empty
 * list, a missing first line or an IOException, the source minidump is returned instead.
 */
package sg.bigo.crashreporter;

import app.log.LogFacadeLite;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MinidumpLogcatPrepender {

  public final File minidumpFile;
  public final List<String> logcat;
  public final File targetFile;

  /**
   * @param minidumpFile  源minidump文件
   * @param targetFilename 源minidump文件追加logcat日志后的文件名
   */
  public MinidumpLogcatPrepender(File minidumpFile, File targetFilename, List<String> logcat) {
    this.minidumpFile = minidumpFile;
    this.targetFile = targetFilename;
    this.logcat = logcat;
  }

  /**
   * 获取minidump第一行内容
   */
  public static String readBoundary(File minidumpFile) throws IOException {
    FileInputStream in = new FileInputStream(minidumpFile);
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(in));
      // readLine decodes with the platform default charset and stops at the first line break. It
      // returns null for an empty file, which prependLogcat treats as having no boundary.
      return reader.readLine();
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * 写入logcat
   */
  public static void writeLogcatFile(File targetFile, List<String> logcat, String boundary)
      throws IOException {
    BufferedWriter writer = null;
    try {
      // The false flag truncates any existing target, so a leftover file from an earlier run
      // cannot end up in front of the new header.
      writer = new BufferedWriter(new FileWriter(targetFile, false));

      // Writing the boundary first makes the combined file open with the same first line as the
      // source minidump.
      writer.write(boundary);
      writer.newLine();
      writer.write("bigo native dump log start");
      writer.newLine();
      writer.newLine();
      for (String ln : logcat) {
        writer.write(ln);
        writer.newLine();
      }
      writer.write("bigo native dump log start");
      writer.newLine();
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }

  /**
   * 追加minidump文件
   */
  public static void appendMinidump(File minidumpFile, File targetFile) throws IOException {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      byte[] buf = new byte[4096];
      int bytesRead;
      in = new BufferedInputStream(new FileInputStream(minidumpFile));
      // Append mode keeps the header that writeLogcatFile already wrote. The minidump is then
      // copied byte for byte in chunks of up to 4096 bytes, with no charset decoding.
      out = new BufferedOutputStream(new FileOutputStream(targetFile, true));

      while ((bytesRead = in.read(buf)) != -1) {
        out.write(buf, 0, bytesRead);
      }
    } finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
  }

  /**
   * 运行报告Logcat的输出
   *
   * @return 合并了Logcat的文件
   */
  public File prependLogcat() {
    // With no lines to merge, no target file is created and the source dump is returned as it is.
    if (logcat.isEmpty()) {
      return minidumpFile;
    }

    final File targetFilename = targetFile;

    boolean unifiedDump = false;
    try {
      String boundary = readBoundary(minidumpFile);

      // An empty minidump gives no boundary, so nothing is written and the source file is kept.
      if (boundary == null) {
        LogFacadeLite.error("MinidumpLogcatPrepender", "run boundary null ");
        return minidumpFile;
      }
      writeLogcatFile(targetFilename, logcat, boundary);
      appendMinidump(minidumpFile, targetFilename);
      unifiedDump = true;
    } catch (IOException e) {
      LogFacadeLite.error("MinidumpLogcatPrepender", "run Exception : " + e.getMessage());
      // The partly written target is removed so that a truncated merge is never reported. The
      // source minidump is still intact at this point and is returned.
      if (targetFilename != null) {
        // delete unfinished dump
        targetFilename.delete();
      }
      unifiedDump = false;
    }
    if (!unifiedDump) {
      return minidumpFile;
    }

    // delete origin dump
    minidumpFile.delete();
    // The source is deleted only after a full merge, so from here on the target holds the only
    // copy of the dump. The checks below throw AssertionError if it has gone missing.
    if (targetFilename == null) {
      throw new AssertionError();
    }
    if (!targetFilename.exists()) {
      throw new AssertionError();
    }
    return targetFilename;
  }
}
