package app.chat;

/**
 * Uploads the files of picture, video, voice, file and document messages before they are sent.
 * Each method returns true once the upload started; its result then goes to the given Marker (the
 * SDK's UploadManager) through onUploadSuccess or onUploadFailure.
 */
public interface SessionCallback {
    interface Marker {
    }

    boolean uploadPicture(String filePath, Marker callback, int retryTimes);

    boolean uploadVideo(String videoPath, Marker callback, int retryTimes);

    boolean uploadFile(String filePath, Marker callback, int retryTimes);

    boolean uploadAudio(String audioPath, Marker callback, int retryTimes);

    boolean uploadDocument(String context, Marker callback, int retryTimes);
}
