package sg.bigo.fire.media;

import java.io.Serializable;

/**
 * One picture of the device's media store: its file path, content uri, MIME type, size in bytes
 * and last-modified time (seconds).
 */
public class LocalMedia implements Serializable {
    private final String path;
    public final String mimeType;
    public final long fileSize;
    private final long lastUpdateAt;
    private String uri;

    public LocalMedia(String path, String mimeType, long size, long lastUpdateAt) {
        this.path = path;
        this.mimeType = mimeType;
        this.fileSize = size;
        this.lastUpdateAt = lastUpdateAt;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return fileSize;
    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
