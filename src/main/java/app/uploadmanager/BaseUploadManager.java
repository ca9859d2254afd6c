package app.uploadmanager;

/**
 * Base of the upload managers: each takes inputs of type I (paths), uploads them and reports
 * responses of type O to its listener.
 */
public abstract class BaseUploadManager<I, O> {
}
