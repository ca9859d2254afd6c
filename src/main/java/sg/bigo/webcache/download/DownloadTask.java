/*
 * Holds a download task with an empty cancel method and a nested TaskInfo that offers a code and a
 * message.
 */
package sg.bigo.webcache.download;

public class DownloadTask {
    public void cancel() {

    }

    public static class TaskInfo {
        public int getCode() {
            throw null;
        }

        public String getMessage() {
            throw null;
        }
    }
}
