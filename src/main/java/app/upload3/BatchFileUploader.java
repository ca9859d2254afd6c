/*
 * Uploads a list of inputs through an ObservableOperation and reports one combined result. Each
 * path is turned into an observable and merged by flatMap on the io scheduler. The holders are
 * collected into one list, and the subscriber sorts their non-null responses into SUCCESS,
 * PARTIAL_FAIL or FAIL. An error in the stream also reports FAIL, with an empty list. The returned
 * Disposable2 cancels the whole chain.
 */
package app.upload3;

import java.util.ArrayList;
import java.util.List;

import app.log.LogFacade;
import app.task.ObservableOperation;
import app.upload.UploadListener;
import app.upload.UploadResult;
import app.upload2.UploadResponse;
import app.upload2.UploadResponseHolder;
import app.uploader.AbstractUploader;

import disposables.Disposable2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import sg.bigo.fire.uploader.listener.UploadState;

public class BatchFileUploader<I, O extends UploadResponse<I>> extends AbstractUploader<I, O> {

    public static String TAG = "FileUploadManager";
    /**
     * Performs the upload for one path and emits its holders.
     */
    public ObservableOperation<I, O> uploader;

    public BatchFileUploader(ObservableOperation<I, O> uploader) {
        this.uploader = uploader;
    }

    @Override
    public Disposable2 upload(final List<I> paths, final UploadListener<O> listener) {
        // Null or empty input is rejected before anything is subscribed, so the listener is never
        // called for it.
        if (paths == null || paths.isEmpty())
            throw new IllegalArgumentException();

        // subscribeOn(io) runs the iteration and subscriptions off the caller's thread, so the
        // listener is called on whatever thread delivers the collected list.
        final Disposable disposable = Observable.fromIterable(paths)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<I, ObservableSource<UploadResponseHolder<I, O>>>() {
                        @Override
                        public ObservableSource<UploadResponseHolder<I, O>> apply(I path) throws Exception {
                            // A path whose observable emits several holders adds several entries.
                            // The merged order follows completion, not the order of paths.
                            return uploader.execute(path);
                        }
                    })
                    .collect(ArrayList<UploadResponseHolder<I, O>>::new, ArrayList::add)
                    .subscribe(new Consumer<ArrayList<UploadResponseHolder<I, O>>>() {
                        @Override
                        public void accept(ArrayList<UploadResponseHolder<I, O>>
                                                                   responses) throws Exception {
                            // Reached when paths exist but every per-path observable completed
                            // without emitting.
                            if (responses == null || responses.isEmpty()) {
                                if (listener != null) {
                                    listener.onUploaded(new UploadResult<O>(UploadState.FAIL, new ArrayList<O>()));
                                }
                                return;
                            }
                            List<O> responseList = new ArrayList<O>();
                            // A holder with a null response counts as a failed upload and is left
                            // out.
                            for (int index = 0; index < responses.size(); index++) {
                                if (responses.get(index).getResponse() != null)
                                    responseList.add(responses.get(index).getResponse());
                            }
                            // With 3 paths, 3 responses give SUCCESS and 2 give PARTIAL_FAIL
                            // carrying those 2. If all 3 responses are null, the result is FAIL.
                            if (responseList.size() == paths.size()) {
                                if (listener != null) {
                                    listener.onUploaded(new UploadResult<O>(UploadState.SUCCESS, responseList));
                                }
                                return;
                            }
                            if (!responseList.isEmpty() && responseList.size() < paths.size()) {
                                if (listener != null) {
                                    listener.onUploaded(new UploadResult<O>(UploadState.PARTIAL_FAIL, responseList));
                                }
                                return;
                            }
                            // Reached when no response came back or there are more responses
                            // than paths. They are all discarded and FAIL is reported.
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<O>(UploadState.FAIL, new ArrayList<O>()));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            // The Throwable is neither logged nor passed on; the listener only
                            // sees FAIL with an empty list.
                            onError();
                        }
                        public void onError() throws Exception {
                            LogFacade.error("FileUploadManager", "accept : Exception");
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<O>(UploadState.FAIL, new ArrayList<O>()));
                            }
                        }
                    });
        // Disposing unsubscribes the chain. After that, no further result reaches the listener,
        // but a listener call already running is not undone.
        return disposable::dispose;
    }
}
