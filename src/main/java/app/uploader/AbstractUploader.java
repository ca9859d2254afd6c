package app.uploader;

import java.util.List;

import app.upload.UploadListener;
import app.upload2.UploadResponse;
import disposables.Disposable2;

/**
 * Uploads a batch of inputs (paths) and tells the listener once, with every response; the
 * returned handle cancels the batch.
 */
public abstract class AbstractUploader<I, O extends UploadResponse<?>> {
    public abstract Disposable2 upload(List<I> paths, UploadListener<O> listener);
}
