/*
 * Stores strings and byte records in files under the app's private files directory. Byte records
 * use a framing where each record is a 4-byte big-endian length followed by that many bytes.
 * saveBytes and saveByteList write this framing and loadByteList reads it back, so both sides rely
 * on intToBytes and bytesToInt agreeing. Read and write errors are printed and swallowed, and the
 * loader returns whatever records it parsed before the problem.
 */
package app.util8;

import android.content.Context;
import android.text.TextUtils;

import app.stat.LogDispatcher;

import sg.bigo.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileCacheUtils {

    /**
     * The file is created before the content check, so null or empty content only logs a warning
     * and writes nothing.
     */
    public static void saveString(Context context, String content, String fileName) {
        File destFile = new File(context.getFilesDir(), fileName);
        FileUtils.createFile(destFile);
        if (TextUtils.isEmpty(content)) {
            LogDispatcher.logWarn("BLiveStatisSDK", "save data to file" + fileName + " error");
        } else {
            FileUtils.writeStringToFile(destFile, content);
        }
    }

    public static String loadString(Context context, String fileName) {
        File destFile = new File(context.getFilesDir(), fileName);
        return FileUtils.readFileToString(destFile);
    }

    public static boolean exists(Context context, String fileName) {
        File destFile = new File(context.getFilesDir(), fileName);
        return destFile.exists();
    }

    /**
     * Does nothing when the context, list or file name is missing; isAppended decides whether
     * records go after the existing ones or replace the file's content.
     */
    public static void saveByteList(Context context, CopyOnWriteArrayList<byte[]> dataList, String fileName, boolean isAppended) {
        if (context == null) return;
        if (dataList == null) return;
        if (TextUtils.isEmpty(fileName)) return;

        OutputStream outputStream = null;
        File destFile = new File(context.getFilesDir(), fileName);
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            outputStream = new FileOutputStream(destFile.getAbsolutePath(), isAppended);
            int totalSize = 0;
            for (byte[] data : dataList) {
                int length = data.length;
                byte[] lengthBytes = intToBytes(length);
                outputStream.write(lengthBytes);
                outputStream.write(data);
                // The running count includes the 4-byte header, and the stream is flushed once it
                // passes 16384. For example, five 4000-byte records count 4004 each, so the flush
                // comes after the fifth at 20020 bytes.
                totalSize += length + 4;
                if (totalSize > 16384) {
                    outputStream.flush();
                    totalSize = 0;
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes exactly one framed record, so repeated appends build the same layout that
     * loadByteList reads.
     */
    public static void saveBytes(Context context, byte[] dataBytes, String fileName, boolean isAppended) {
        if (context == null) return;
        if (dataBytes == null) return;
        if (TextUtils.isEmpty(fileName)) return;

        OutputStream outputStream = null;
        File destFile = new File(context.getFilesDir(), fileName);
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            outputStream = new FileOutputStream(destFile.getAbsolutePath(), isAppended);
            int length = dataBytes.length;
            byte[] lengthBytes = intToBytes(length);
            outputStream.write(lengthBytes);
            outputStream.write(dataBytes);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads framed records in order until end of file, a non-positive length, a length larger than
     * the bytes left, or a short payload read; the list is empty when the context is null or the
     * file is missing.
     */
    public static CopyOnWriteArrayList<byte[]> loadByteList(Context context, String fileName) {
        CopyOnWriteArrayList<byte[]> resList = new CopyOnWriteArrayList<>();
        if (context == null) return resList;

        // - 如果文件不存在，直接返回空数组
        File destFile = new File(context.getFilesDir(), fileName);
        if (!destFile.exists()) {
            return resList;
        }

        FileInputStream fis = null;
        boolean shouldContinue = true;
        boolean isTooLargeLength = false;
        int MAX_LENGTH = 5 * 1024 * 1024;
        int LENGTH_SIZE = 4;
        int DONE_FLAG = -1;
        try {
            fis = new FileInputStream(destFile.getAbsolutePath());
            // 计算剩余的文件长度，用于检查是否有足够字节可读
            long remainFileSize = destFile.length();
            while (shouldContinue) {
                // 读取length的值
                if (shouldContinue) {
                    byte[] lengthBytes = new byte[LENGTH_SIZE];
                    int readSize = fis.read(lengthBytes, 0, LENGTH_SIZE);
                    if (readSize == DONE_FLAG) {
                        shouldContinue = false;
                        continue;
                    }
                    int length = bytesToInt(lengthBytes);
                    // Example: a 7-byte file holding length 3 plus three bytes leaves 3 after the
                    // header, enough for the payload, then 0, and the next header read reaches end
                    // of file.
                    remainFileSize -= LENGTH_SIZE;

                    // 长度无效或剩余数据不足，停止读取
                    if (length <= 0 || remainFileSize < length) {
                        break;
                    }

                    // 超过最大长度5M，则停止读取，并且删除此文件
                    if (length > MAX_LENGTH) {
                        // The remaining-size check runs first, so an oversized length marks the
                        // file for deletion only when the file really holds that many bytes.
                        isTooLargeLength = true;
                        break;
                    }

                    byte[] dataBytes = new byte[length];
                    readSize = fis.read(dataBytes, 0, length);
                    // A payload read shorter than requested ends the loop but keeps the records
                    // already collected.
                    if (readSize == DONE_FLAG || readSize != length) {
                        shouldContinue = false;
                    } else {
                        resList.add(dataBytes);
                    }
                    remainFileSize -= length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Deletion happens after the stream is closed, and the records read before the oversized
        // one are still returned.
        if (isTooLargeLength) {
            destFile.delete();
            LogDispatcher.logWarn("BLiveStatisSDK", "loadCacheByteDataFromFile too largeLength");
        }
        return resList;
    }

    /**
     * Writing 300 gives 00 00 01 2C, high byte first, which bytesToInt decodes back to 300.
     */
    public static byte[] intToBytes(int value) {
        // 进行大小端转换，输出方式是大端模式，写文件时大端模式
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }

    public static int bytesToInt(byte[] input) {
        int res = 0;
        // Null or fewer than 4 bytes gives 0, which the loader treats as an invalid length and
        // stops on.
        if (input == null || input.length < 4) {
            return res;
        }
        // 进行大小端转换，输入方式是大端模式，读文件时大端模式
        return ByteBuffer.wrap(input, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
    }
}
