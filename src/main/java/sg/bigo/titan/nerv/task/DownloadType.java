/*
 * Names four download kinds: original file, short video, big file and long video.
 */
package sg.bigo.titan.nerv.task;

public enum DownloadType {
    /**
     * 原文件
     */
    FILE,
    /**
     * 短视频
     */
    SHORT_VIDEO,
    /**
     * 大文件
     */
    BIG_FILE,
    /**
     * 长视频
     */
    LONG_VIDEO
}
