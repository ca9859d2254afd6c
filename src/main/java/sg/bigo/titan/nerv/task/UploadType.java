package sg.bigo.titan.nerv.task;

/**
 * IMAGE exists only here; the other three names match DownloadType.
 */
public enum UploadType {
    /**
     * 原文件
     */
    FILE,
    /**
     * 短视频
     */
    SHORT_VIDEO,
    /**
     * 图片
     */
    IMAGE,
    /**
     * 长视频
     */
    LONG_VIDEO
}
