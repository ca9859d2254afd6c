/*
 * Compresses a batch of local images, uploads them, and reports one combined result to a listener.
 * uploadImages runs each path through processorChain and the injected uploader on the io
 * scheduler, then collects the responses. It sets each response's value from the processed path
 * back to the caller's path. It then sends per-image stats and calls the listener with SUCCESS,
 * PARTIAL_FAIL or FAIL. Two per-call maps link the stages: processed path to original path, and
 * original path to start time.
 */
package sg.bigo.fire.uploader.uploadManager.image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.ObservableOperation;
import app.upload.UploadListener;
import app.upload.UploadResult;
import app.upload2.UploadResponse;
import app.upload2.UploadResponseHolder;
import app.uploadmanager.BaseUploadManager;

import app.log.LogFacade;

import imageprocess.ImageProcessor;
import imageprocess.ImageProcessorChain;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;


import disposables.Disposable2;

import sg.bigo.fire.uploader.listener.UploadState;


public class ImageUploadManager<O extends UploadResponse<String>> extends BaseUploadManager<String, O> {
    public static String TAG = "ImageUploadManager";

    /**
     * The collect stage reads each response's value as a processed path and looks it up in
     * pathMap; a value with no entry becomes null.
     */
    public ObservableOperation<String, O> uploader;
    public ImageProcessorChain processorChain = new ImageProcessorChain();

    public ImageUploadManager(ObservableOperation<String, O> uploader) {
        this.uploader = uploader;
    }

    /**
     * A null or empty list throws IllegalArgumentException before anything is scheduled; otherwise
     * this returns at once, and the listener is called at most once, not at all if the returned
     * handle is disposed first.
     */
    public Disposable2 uploadImages(final String type, final List<String> paths, final UploadListener<O> listener) {
        if (paths == null || paths.isEmpty()) {
            throw new IllegalArgumentException();
        }

        // Keyed by processed path; if two inputs yield the same processed path, the later one
        // overwrites the earlier and both responses map back to it.
        final Map<String, String> pathMap = new HashMap<>();
        final Map<String, Long> reportMap = new HashMap<>();

        final Disposable disposable = Observable.fromIterable(paths)
                .subscribeOn(Schedulers.io())
                // upload each processed image
                .flatMap(new Function<String, Observable<UploadResponseHolder<String, O>>>() {

                    @Override
                    public Observable<UploadResponseHolder<String, O>> apply(String path) throws Exception {
                        // Recorded before processing, so the reported duration covers compression
                        // as well as upload.
                        reportMap.put(path, System.currentTimeMillis());
                        String compressedPath = processorChain.runChain(path);
                        pathMap.put(compressedPath, path);

                        return uploader.execute(compressedPath);
                    }
                })
                // restore the original paths and collect the responses
                .collect(ArrayList::new, new BiConsumer<ArrayList<UploadResponseHolder<String, O>>, UploadResponseHolder<String, O>>() {
                    @Override
                    public void accept(ArrayList<UploadResponseHolder<String, O>> uploadResponseWrappers,
                                       UploadResponseHolder<String, O> wrapper) throws Exception {
                        O uploadResponse = wrapper.getResponse();
                        if (uploadResponse != null) {
                            String compressedPath = uploadResponse.getValue();
                            final String localPath = pathMap.get(compressedPath);
                            uploadResponse.setValue(localPath);
                        }

                        // Holders with a null response are still added, so the list length counts
                        // responses rather than successes.
                        uploadResponseWrappers.add(new UploadResponseHolder<>(uploadResponse));
                    }
                })
                // notify listener
                .subscribe(new Consumer<ArrayList<UploadResponseHolder<String, O>>>() {
                    @Override
                    public void accept(ArrayList<UploadResponseHolder<String, O>> wrappers) throws Exception {
                        // Reached when the uploader emitted nothing; this reports FAIL without
                        // sending any per-image reports.
                        if (wrappers == null || wrappers.isEmpty()) {
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<>(UploadState.FAIL, new ArrayList<O>()));
                            }
                            return;
                        }

                        final List<O> results = new ArrayList<>();
                        // Starts as a copy of all inputs and loses one occurrence per success;
                        // e.g. paths [a, b, c] with successes for a and c leaves [b] for a failure
                        // report.
                        final List<String> failPaths = new ArrayList<>(paths);

                        for (int i = 0; i < wrappers.size(); i++) {
                            O response = wrappers.get(i).getResponse();
                            if (response != null) {
                                results.add(response);
                                // Size is the original file's length, since the value was restored
                                // to the caller's path; duration runs from that path's recorded
                                // start until now.
                                sendSuccessReport(type, response.getValue(), new File(response.getValue()).length(), reportMap.get(response.getValue()), System.currentTimeMillis());
                                failPaths.remove(response.getValue());
                            }
                        }


                        for (int i = 0; i < failPaths.size(); i++) {
                            sendFailReport(type, failPaths.get(i));
                        }

                        // SUCCESS requires one non-null response per input path. Fewer, but at
                        // least one, gives PARTIAL_FAIL with only the successes. The else branch
                        // is reached when there are no successes or more responses than paths.
                        if (results.size() == paths.size()) {
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<>(UploadState.SUCCESS, results));
                            }
                        } else if (!results.isEmpty() && results.size() < paths.size()) {
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<>(UploadState.PARTIAL_FAIL, results));
                            }
                        } else {
                            if (listener != null) {
                                listener.onUploaded(new UploadResult<>(UploadState.FAIL, new ArrayList<O>()));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Any error from processing or uploading ends the whole batch: the
                        // listener gets FAIL with an empty list, partial results are dropped and
                        // no per-image reports are sent.
                        Throwable e = (Throwable)o;
                        handleError();
                    }

                    public void handleError() throws Exception {
                        LogFacade.verbose("ImageUploadManager", "accept : Exception");
                        if (listener != null) {
                            listener.onUploaded(new UploadResult<>(UploadState.FAIL, new ArrayList<O>()));
                        }
                    }
                });
        // Disposing the returned handle cancels pending work and suppresses the listener callback.
        return disposable::dispose;
    }


    public void setProcessor(ImageProcessor processor) {
        processorChain.addProcessor(processor);
    }

    /**
     * Failures are reported with zero size and zero duration.
     */
    public final void sendFailReport(String type, String imagePath) {
        ImageUploadReporter.Fail.new UploadStat(type, imagePath, 0L, 0L).send();
    }

    public final void sendSuccessReport(String type, String imagePath, long size, Long startTime, long endTime) {
        ImageUploadReporter.SUCCESS.new UploadStat(type, imagePath, size, endTime - startTime).send();
    }
}
