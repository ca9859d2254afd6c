/*
 * Uploads local files picked for chat messages and reports the outcome to the caller's Marker,
 * which the listeners cast to UploadManager. uploadPicture and uploadFile share the same guard
 * sequence: a non-empty path, an existing non-empty file, a network connection and a registered
 * upload service; failing any guard returns false before anything starts. Passing all guards
 * starts an asynchronous upload through ImageUploadService and returns true, so true means
 * started, not finished. uploadAudio reuses uploadFile, while video and document uploads are
 * refused.
 */
package im.message;

import android.text.TextUtils;

import app.chat.SessionCallback;
import app.chatlist.UploadManager;
import app.resources.ToastUtil;
import app.upload.UploadListener;
import app.upload.UploadResult;
import app.upload.image.ImageUploadService;
import app.upload2.FileUploadResponse;
import app.upload2.ImageCommonResponse;
import app.util7.NetworkUtils;
import services.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.fire.uploader.listener.UploadState;

/**
 * 图片上传逻辑，包含业务相关逻辑，以及图片上传sdk
 */
public class ImageUploader implements SessionCallback {

    @Override
    public boolean uploadPicture(final String filePath, final Marker callback, final int retryTimes) {
        // Returns false for a null or empty path before touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // A missing file and a zero-length file both fall to the else branch and return false.
        if (file.exists() && file.length()>0) {
            if (!NetworkUtils.isConnected()) {
                // Shows a toast and refuses when offline, so the service is never asked to upload
                // without a connection.
                ToastUtil.showToastWithDuration("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5", 0);
                return false;
            }

            List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);

            ImageUploadService iUploadService = ServiceLocator.get(ImageUploadService.class);
            if (iUploadService == null) {
                return false;
            }

            // Runs when the service reports a result; with a null callback the outcome is
            // discarded. FAIL maps to onUploadFailure with code 1. SUCCESS with at least one
            // response passes the first response's URL plus a null second slot. SUCCESS with an
            // empty list, or any other state, notifies nothing.
            UploadListener<ImageCommonResponse> listener = new UploadListener<ImageCommonResponse>(){
                @Override
                public void onUploaded(UploadResult<ImageCommonResponse> result) {
                    if(callback != null) {
                        if (result.getUploadState() == UploadState.FAIL) {
                            ((UploadManager) callback).onUploadFailure(filePath, 1);
                        } else if (result.getUploadState() == UploadState.SUCCESS && result.getResponses().size() > 0) {
                            ((UploadManager) callback).onUploadSuccess(filePath,
                                    new String[]{result.getResponses().get(0).getUrl(), null});
                        }
                    }
                }
            };
            // Hands the single-path list, the fixed numeric arguments and the listener to the
            // service; the method then returns true without waiting.
            iUploadService.uploadCommonImage(filePaths, 2400, 2400, 800, 50, listener);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean uploadVideo(String videoPath, Marker callback, int retryTimes) {
        // Refuses every video path, so callers always see that no upload started.
        return false;
    }

    @Override
    public boolean uploadFile(final String filePath, final Marker callback, final int retryTimes) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists() && file.length()>0) {
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showToastWithDuration("\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5", 0);
                return false;
            }
            List<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);

            ImageUploadService iUploadService = ServiceLocator.get(ImageUploadService.class);
            if (iUploadService == null) {
                return false;
            }
            // Same flow as uploadPicture, except that onUploadSuccess receives a one-element array
            // holding only the URL.
            iUploadService.uploadFiles(filePaths, new UploadListener<FileUploadResponse>() {
                @Override
                public void onUploaded(UploadResult<FileUploadResponse> result) {
                    if(callback != null) {
                        if (result.getUploadState() == UploadState.FAIL) {
                            ((UploadManager) callback).onUploadFailure(filePath, 1);
                        } else if (result.getUploadState() == UploadState.SUCCESS && result.getResponses().size() > 0) {
                            ((UploadManager) callback).onUploadSuccess(filePath,
                                    new String[]{result.getResponses().get(0).getUrl()});
                        }
                    }
                }
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Voice messages: the same checks and upload as uploadFile; the result carries the file URL.
     */
    @Override
    public boolean uploadAudio(String audioPath, Marker callback, int retryTimes) {
        return uploadFile(audioPath, callback, retryTimes);
    }

    @Override
    public boolean uploadDocument(String context, Marker callback, int retryTimes) {
        // Refuses every document and returns false without starting any upload.
        return false;
    }
}
