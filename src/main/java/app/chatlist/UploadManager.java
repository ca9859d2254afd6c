/*
 * Queues outgoing picture, voice, video and file messages and uploads their media one element at a
 * time before each message is sent. uploadMessage checks the type, appends an UploadElement to the
 * FIFO queue and calls performUpload if idle. performUpload pops the head into uploading and
 * dispatches on msgType to a per-type method, which hands the file path to the ImageUploader from
 * ChatSettings and passes this manager as the callback. The uploader answers through
 * onUploadSuccess or onUploadFailure: on success the URL is stored in the typed message, which is
 * saved and passed to ChatManager for sending, and finishAndNext clears uploading and starts the
 * next element. Queue and uploading changes happen inside ImThreads.runOnImThread tasks or after
 * ImThreads.checkImThread, and removeMessages, removeChats and clearQueue can drop pending or
 * in-flight elements.
 */
package app.chatlist;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.chat.MessageListenerHub;
import app.chat.SessionCallback;
import app.chat.database.ImThreads;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import core.ChatSettings;
import im.message.ImageUploader;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoFileMessage;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVideoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;

/**
 * BigoMessage auto-upload manager after sending process
 *
 */
@WorkerThread
public class UploadManager implements SessionCallback.Marker {
    /**
     * Pending elements in arrival order: enqueue appends at the tail and performUpload pops from
     * the head.
     */
    public LinkedList<UploadElement> queue = new LinkedList<>();
    /**
     * The element currently in flight; null means idle, and performUpload will not start another
     * element while this is non-null.
     */
    public volatile UploadElement uploading = null;

    /**
     * Upload message before sending process.
     *
     * @param addition the addition for upload targets.
     * @return success or failure.
     * @hide
     */
    @WorkerThread
    public boolean uploadMessage(@NonNull final BigoMessage message, byte addition) {
        // The caller must already be on the IM thread, because enqueue touches the queue directly
        // without posting a task.
        ImThreads.checkImThread();
        // check message type
        if (!isUploadableType(message.msgType)) {
            return false;
        }
        // enqueue
        boolean result = enqueue(message, addition);
        // update message status
        if (result) {
            // Writes status 30 for the message in its chat before any upload starts; the per-type
            // upload methods later write 6, and failures write 7.
            ChatManager.getInstance().updateMessageStatus(
                    new IMChatKey(message.chatId, message.chatType),
                    message.id, (byte) 30);
            // Starts work only when nothing is in flight; otherwise the new element waits until
            // finishAndNext pops it.
            scheduleNextIfIdle();
        }
        return result;
    }

    /**
     * Clear the upload queue and drop the uploading element.
     *
     * @hide
     */
    public void clearQueue() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // A callback that arrives after this finds uploading null; onUploadSuccess and
                // onUploadFailure both then call finishAndNext, which finds the queue empty and
                // stays idle.
                uploading = null;
                queue.clear();
            }
        });
    }

    /**
     * Remove sent or deleted messages from uploading queue.
     *
     * @param messages sent or deleted messages.
     * @hide
     */
    public void removeMessages(final List<BigoMessage> messages) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list does nothing.
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                for (BigoMessage message : messages) {
                    if (message == null) {
                        continue;
                    }
                    // Nulling an in-flight element does not call finishAndNext; the next element
                    // starts only when the pending upload callback arrives or scheduleNextIfIdle
                    // is called.
                    if (uploading != null && message.equals(uploading.message)) {
                        uploading = null;
                    }
                    // Only the first queued element equal to the message is removed, so a message
                    // enqueued twice keeps its second element.
                    UploadElement element = null;
                    for (UploadElement element1 : queue) {
                        if (message.equals(element1.message)) {
                            element = element1;
                            break;
                        }
                    }
                    if (element != null) {
                        queue.remove(element);
                    }
                    // Stops walking the remaining messages once there is nothing left to remove.
                    if (queue.isEmpty() && uploading == null) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Remove uploaded messages of specific chat from uploading queue.
     *
     * @param chatKeys chats whose messages are removed.
     * @hide
     */
    public void removeChats(final List<IMChatKey> chatKeys) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (chatKeys == null || chatKeys.isEmpty()) {
                    return;
                }
                for (IMChatKey chatKey : chatKeys) {
                    // Null keys and keys with chat id 0 are skipped.
                    if (chatKey == null || chatKey.getChatId() == 0) {
                        continue;
                    }
                    // Matches against the key built when the element was created, not against the
                    // message's current chat fields.
                    if (uploading != null && chatKey.equals(uploading.chatKey)) {
                        uploading = null;
                    }
                    // Every queued element of the chat is removed on each pass.
                    for (Iterator<UploadElement> it = queue.iterator(); it.hasNext(); ) {
                        if (chatKey.equals(it.next().chatKey)) {
                            it.remove();
                        }
                    }
                    // As in removeMessages, the remaining keys are not checked once the queue and
                    // the in-flight slot are both empty.
                    if (queue.isEmpty() && uploading == null) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * @hide
     */
    public final void finishAndNext() {
        // Called after every ending of an element, whether sent, failed or dropped: uploading is
        // cleared first so the guard in performUpload lets the next queued element start.
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                uploading = null;
                performUpload();
            }
        });
    }

    /**
     * @hide
     */
    public final void scheduleNextIfIdle() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Unlike finishAndNext, this leaves an element already in flight alone, so it is
                // the call to use when only adding work.
                if (uploading == null) {
                    performUpload();
                }
            }
        });
    }

    /**
     * Perform upload if handler is idle.
     */
    public final void performUpload() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Popping the head gives first-in, first-out order; an empty queue leaves
                // uploading null and reaches the log-and-return below.
                if (uploading == null) {
                    if (!queue.isEmpty()) {
                        uploading = queue.pop();
                    }
                } else {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUpload mUploadingElement is not null, message is uploading, return");
                    return;
                }
                // Empty queue: the manager stays idle until uploadMessage calls scheduleNextIfIdle
                // again.
                if (uploading == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUpload mUploadingElement is null.");
                    return;
                }
                // These codes match isUploadableType and the typed getters: 2 picture, 3 voice, 4
                // video, 30 file.
                switch (uploading.message.msgType) {
                    case 2:
                        performUploadPictureMessage();
                        break;
                    case 3:
                        performUploadVoiceMessage();
                        break;
                    case 4:
                        performUploadVideoMessage();
                        break;
                    case 30:
                        performUploadFileMessage();
                        break;
                    // Reached by elements added through enqueue directly, which does no type
                    // check; the message is marked failed and the queue advances so it does not
                    // stall.
                    default:
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUpload unknown msgType:" + uploading.message.msgType);
                        sendFailureStatus();
                        finishAndNext();
                        break;
                }
            }
        });
    }

    /**
     * @hide
     */
    public final void performUploadPictureMessage() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The getter may swap uploading for a new element holding a typed copy, so
                // uploading.chatKey is read only after this call.
                BigoPictureMessage pictureMessage = getPictureMessage();
                if (pictureMessage == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadPictureMessage error, pictureMessage is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }
                // Status 6 is written before the uploader is checked, so any failure below
                // replaces it with status 7 through sendFailureStatus.
                ChatManager.getInstance().updateMessageStatus(uploading.chatKey, pictureMessage.id, (byte) 6);

                // do upload.
                SessionCallback fileUploader = ChatSettings.getFileUploader();
                // Without an uploader the element fails at once and the next one starts, instead
                // of staying in flight.
                if (fileUploader == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }

                // A picture that already has its upload skips the uploader and goes straight to
                // sending; false means no status 31 write and no store before sending.
                if (!pictureMessage.isUploaded()) {
                    String path = pictureMessage.getPath();
                    int retry = 0;
                    // This manager is the callback and retry starts at 0; on true the element
                    // stays in uploading until onUploadSuccess or onUploadFailure arrives.
                    boolean result = ((ImageUploader)fileUploader).uploadPicture(path, UploadManager.this, retry);
                    // False is handled as the upload never starting: the element is failed and the
                    // queue advanced here.
                    if (!result) {
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUploadPictureMessage error, return false. ");
                        sendFailureStatus();
                        finishAndNext();
                    }
                } else {
                    // send message.
                    saveUploadingMessage(false);
                    finishAndNext();
                }
            }
        });
    }

    /**
     * @hide
     */
    public final void performUploadVideoMessage() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Same rewrite of uploading as in the picture path may happen inside this getter.
                BigoVideoMessage videoMessage = getVideoMessage();
                if (videoMessage == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVideoMessage error, videoMessage is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }
                ChatManager.getInstance().updateMessageStatus(uploading.chatKey, videoMessage.id, (byte) 6);

                // do upload.
                SessionCallback fileUploader = ChatSettings.getFileUploader();
                if (fileUploader == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }

                // Two-stage upload, thumbnail first. Example: neither part done, so the thumb is
                // uploaded; onVideoUploaded stores its URL and calls this method again, which now
                // reaches the video branch; the second callback finds the thumb done and sends.
                if (!videoMessage.isThumbUploaded()) {
                    String thumbPath = videoMessage.getThumbPath();
                    int retry = 0;
                    boolean result = ((ImageUploader)fileUploader).uploadPicture(thumbPath, UploadManager.this, retry);
                    if (!result) {
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVideoMessage error, upload thumb return false. ");
                        sendFailureStatus();
                        finishAndNext();
                    }
                } else if (!videoMessage.isVideoUploaded()) {
                    String videoPath = videoMessage.getVideoPath();
                    int retry = 0;
                    // Video files go through uploadVideo, while the thumbnail above goes through
                    // uploadPicture.
                    boolean result = ((ImageUploader)fileUploader).uploadVideo(videoPath, UploadManager.this, retry);
                    if (!result) {
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVideoMessage error, upload video return false. ");
                        sendFailureStatus();
                        finishAndNext();
                    }
                } else {
                    // send message.
                    saveUploadingMessage(false);
                    finishAndNext();
                }
            }
        });
    }

    /**
     * @hide
     */
    public final void performUploadVoiceMessage() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The voice path uses the same null-check, status and uploader steps as the
                // picture path, with uploadAudio as the upload call.
                BigoVoiceMessage voiceMessage = getVoiceMessage();
                if (voiceMessage == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, voiceMessage is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }
                ChatManager.getInstance().updateMessageStatus(uploading.chatKey, voiceMessage.id, (byte) 6);

                // do upload.
                SessionCallback fileUploader = ChatSettings.getFileUploader();
                if (fileUploader == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, context or fileUploader is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }

                if (!voiceMessage.isUploaded()) {
                    String path = voiceMessage.getPath();
                    int retry = 0;
                    boolean result = ((ImageUploader)fileUploader).uploadAudio(path, UploadManager.this, retry);
                    if (!result) {
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, upload voice return false. ");
                        sendFailureStatus();
                        finishAndNext();
                    }
                } else {
                    // send message.
                    saveUploadingMessage(false);
                    finishAndNext();
                }
            }
        });
    }

    /**
     * @hide
     */
    public final void performUploadFileMessage() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The file path mirrors the voice path, using uploadFile for the upload call.
                BigoFileMessage fileMessage = getFileMessage();
                if (fileMessage == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadFileMessage error, fileMessage is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }
                ChatManager.getInstance().updateMessageStatus(uploading.chatKey, fileMessage.id, (byte) 6);

                // do upload.
                SessionCallback fileUploader = ChatSettings.getFileUploader();
                if (fileUploader == null) {
                    LogFacadeLite.error("imsdk-message", "UploadManager#performUploadFileMessage error, context or fileUploader is null. ");
                    sendFailureStatus();
                    finishAndNext();
                    return;
                }

                if (!fileMessage.isUploaded()) {
                    String path = fileMessage.getPath();
                    int retry = 0;
                    boolean result = ((ImageUploader)fileUploader).uploadFile(path, UploadManager.this, retry);
                    if (!result) {
                        LogFacadeLite.error("imsdk-message", "UploadManager#performUploadFileMessage error, return false. ");
                        sendFailureStatus();
                        finishAndNext();
                    }
                } else {
                    // send message.
                    saveUploadingMessage(false);
                    finishAndNext();
                }
            }
        });
    }

    /**
     * @hide
     */
    public final BigoPictureMessage getPictureMessage() {
        // Requires the IM thread because it may replace uploading.
        ImThreads.checkImThread();
        if (uploading == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isPictureMessage msgType: mUploadingElement is null.");
            return null;
        }
        // A type mismatch returns null, and every caller handles null as a failure of the current
        // element.
        if (uploading.message.msgType != 2) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isPictureMessage msgType:" + uploading.message.msgType);
            return null;
        }
        BigoPictureMessage pictureMessage;
        // When the element was queued as a plain BigoMessage, a typed copy is made and uploading
        // is replaced, so callbacks, status updates and sending all use the same typed instance;
        // addition carries over.
        if (uploading.message instanceof BigoPictureMessage) {
            pictureMessage = (BigoPictureMessage) uploading.message;
        } else {
            pictureMessage = new BigoPictureMessage();
            pictureMessage.copyFrom(uploading.message);
            uploading = new UploadElement(pictureMessage, uploading.addition);
        }
        return pictureMessage;
    }

    /**
     * @hide
     */
    public final BigoVideoMessage getVideoMessage() {
        ImThreads.checkImThread();
        if (uploading == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isVideoMessage msgType: mUploadingElement is null.");
            return null;
        }
        // Same replacement rule as getPictureMessage, keyed on type 4.
        if (uploading.message.msgType != 4) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isVideoMessage msgType:" + uploading.message.msgType);
            return null;
        }
        BigoVideoMessage videoMessage;
        if (uploading.message instanceof BigoVideoMessage) {
            videoMessage = (BigoVideoMessage) uploading.message;
        } else {
            videoMessage = new BigoVideoMessage();
            videoMessage.copyFrom(uploading.message);
            uploading = new UploadElement(videoMessage, uploading.addition);
        }
        return videoMessage;
    }

    /**
     * @hide
     */
    public final BigoVoiceMessage getVoiceMessage() {
        ImThreads.checkImThread();
        if (uploading == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isVoiceMessage msgType: mUploadingElement is null.");
            return null;
        }
        // Same replacement rule as getPictureMessage, keyed on type 3.
        if (uploading.message.msgType != 3) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isVoiceMessage msgType:" + uploading.message.msgType);
            return null;
        }
        BigoVoiceMessage voiceMessage;
        if (uploading.message instanceof BigoVoiceMessage) {
            voiceMessage = (BigoVoiceMessage) uploading.message;
        } else {
            voiceMessage = new BigoVoiceMessage();
            voiceMessage.copyFrom(uploading.message);
            uploading = new UploadElement(voiceMessage, uploading.addition);
        }
        return voiceMessage;
    }

    /**
     * @hide
     */
    public final BigoFileMessage getFileMessage() {
        ImThreads.checkImThread();
        if (uploading == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isFileMessage msgType: mUploadingElement is null.");
            return null;
        }
        // Same replacement rule as getPictureMessage, keyed on type 30.
        if (uploading.message.msgType != 30) {
            LogFacadeLite.error("imsdk-message", "UploadManager#isFileMessage msgType:" + uploading.message.msgType);
            return null;
        }
        BigoFileMessage fileMessage;
        if (uploading.message instanceof BigoFileMessage) {
            fileMessage = (BigoFileMessage) uploading.message;
        } else {
            fileMessage = new BigoFileMessage();
            fileMessage.copyFrom(uploading.message);
            uploading = new UploadElement(fileMessage, uploading.addition);
        }
        return fileMessage;
    }

    /**
     * @param message target message.
     * @param addition message addition.
     * @return result.
     */
    @WorkerThread
    public final boolean enqueue(@NonNull BigoMessage message, byte addition) {
        ImThreads.checkImThread();
        // The chat key is fixed here from the message's current chatId and chatType.
        UploadElement upload = new UploadElement(message, addition);
        return queue.offer(upload);
    }

    /**
     * @param msgType message type.
     * @return boolean
     */
    public final boolean isUploadableType(byte msgType) {
        // Exactly the codes performUpload dispatches; a new type needs a case there, a typed
        // getter and a branch in onUploadSuccess.
        return msgType == 2 || msgType == 4
                || msgType == 3 || msgType == 30;
    }

    /**
     * Send failure status to upper level.
     */
    public final void sendFailureStatus() {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Reads uploading inside the task, so if the element was cleared before the task
                // runs, no status is written.
                if (uploading != null) {
                    // update message status.
                    ChatManager.getInstance().updateMessageStatus(uploading.chatKey, uploading.message.id, (byte) 7);
                }
            }
        });
    }

    /**
     * Save uploading message.
     *
     * @param needFix update the message status and store it before sending.
     */
    public final void saveUploadingMessage(boolean needFix) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // True only from the upload-success handlers, which must store the new URLs with
                // status 31; the already-uploaded branches pass false and only notify and send.
                if (needFix) {
                    // update message status
                    uploading.message.status = 31;
                    ChatManager.getInstance().updateMessage(uploading.message);
                }
                // Listeners receive the message with its URLs, then ChatManager sends it with the
                // element's addition.
                MessageListenerHub.getInstance().onMessageUpdated(uploading.message);
                ChatManager.getInstance().internalSendMessage(uploading.message, uploading.addition);
            }
        });
    }

    /**
     * Inner upload element.
     *
     */
    public class UploadElement {
        /**
         * The message to send; the typed getters may replace the whole element to hold a typed
         * copy of it.
         */
        public final BigoMessage message;
        /**
         * Passed unchanged to ChatManager.internalSendMessage when the message is finally sent.
         */
        public final byte addition;
        /**
         * Built from message.chatId and chatType; removeChats matches on it and status updates use
         * it as the chat.
         */
        public final IMChatKey chatKey;

        public UploadElement(@NonNull BigoMessage message, byte addition) {
            this.message = message;
            this.addition = addition;
            chatKey = new IMChatKey(message.chatId, message.chatType);
        }
    }



    /**
     * @param filePath picture file path.
     * @param pictureUrl picture url.
     * @param thumbUrl thumb url.
     * @return true if uploading message is valid, otherwise false.
     */
    public final boolean onPictureUploaded(String filePath, String pictureUrl, String thumbUrl) {
        // Runs on the IM thread; a null typed message returns false, so onUploadSuccess skips
        // finishAndNext.
        ImThreads.checkImThread();
        BigoPictureMessage pictureMessage = getPictureMessage();
        if (pictureMessage == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#onPictureMessageSuccess error, pictureMessage is null");
            return false;
        }
        // check file path
        if (TextUtils.equals(filePath, pictureMessage.getPath())) {
            LogFacade.debug("imsdk-message", "UploadManager#onPictureMessageSuccess, url=" + pictureUrl + ", thumbUrl=" + thumbUrl);
            pictureMessage.setUrlAndThumb(pictureUrl, thumbUrl);
            saveUploadingMessage(true);
        } else {
            LogFacadeLite.error("imsdk-message", "UploadManager#onPictureMessageSuccess error, picture filePath not equal. filePath="
                    + filePath + ", current filePath=" + pictureMessage.getPath());
            sendFailureStatus();
        }
        // True on both branches, so onUploadSuccess advances the queue after a send and after a
        // path mismatch alike.
        return true;
    }

    /**
     * @param filePath thumb path or video path.
     * @param videoUrl video url or video thumb url.
     * @return true if uploading message is valid, otherwise false.
     */
    public final boolean onVideoUploaded(String filePath, String videoUrl) {
        ImThreads.checkImThread();
        BigoVideoMessage videoMessage = getVideoMessage();
        if (videoMessage == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#onVideoMessageSuccess error, videoMessage is null");
            return false;
        }

        // check file path
        if (TextUtils.equals(filePath, videoMessage.getThumbPath())) {
            LogFacade.debug("imsdk-message", "UploadManager#onVideoMessageSuccess, video thumbUrl=" + videoUrl);
            videoMessage.setThumbUrl(videoUrl);
            // check sibling
            if (videoMessage.isVideoUploaded()) {
                saveUploadingMessage(true);
            } else {
                // Stores the thumb URL so the progress survives while the video file is uploaded.
                ChatManager.getInstance().updateMessage(videoMessage);
                // upload again.
                performUploadVideoMessage();
                return false;
            }
        } else if (TextUtils.equals(filePath, videoMessage.getVideoPath())) {
            LogFacade.debug("imsdk-message", "UploadManager#onVideoMessageSuccess, videoUrl=" + videoUrl);
            videoMessage.setVideoUrl(videoUrl);
            // check sibling
            if (videoMessage.isThumbUploaded()) {
                saveUploadingMessage(true);
            } else {
                // Stores the video URL before the thumbnail is uploaded.
                ChatManager.getInstance().updateMessage(videoMessage);
                // upload again.
                performUploadVideoMessage();
                return false;
            }
        } else {
            // Neither path matches: the message is failed and true lets the queue move on.
            LogFacadeLite.error("imsdk-message", "UploadManager#onVideoMessageSuccess error, video filePath not equal. filePath="
                    + filePath + ", thumbPath=" + videoMessage.getThumbPath() + ", videoPath=" + videoMessage.getVideoPath());
            sendFailureStatus();
        }
        return true;
    }

    /**
     * @param filePath voice file path.
     * @param voiceUrl voice url.
     * @return true if uploading message is valid, otherwise false.
     */
    public final boolean onVoiceUploaded(String filePath, String voiceUrl) {
        ImThreads.checkImThread();
        BigoVoiceMessage voiceMessage = getVoiceMessage();
        if (voiceMessage == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#onVoiceMessageSuccess error, voiceMessage is null");
            return false;
        }
        // check file path
        if (TextUtils.equals(filePath, voiceMessage.getPath())) {
            LogFacade.debug("imsdk-message", "UploadManager#onVoiceMessageSuccess, url=" + voiceUrl);
            voiceMessage.setUrl(voiceUrl);
            saveUploadingMessage(true);
        } else {
            LogFacadeLite.error("imsdk-message", "UploadManager#onVoiceMessageSuccess error, voice filePath not equal. filePath="
                    + filePath + ", current filePath=" + voiceMessage.getPath());
            sendFailureStatus();
        }
        return true;
    }

    /**
     * Same flow as onVoiceUploaded for file messages: one path, one URL, returns false only when
     * there is no typed file message.
     */
    public final boolean onFileUploaded(String filePath, String url) {
        ImThreads.checkImThread();
        BigoFileMessage fileMessage = getFileMessage();
        if (fileMessage == null) {
            LogFacadeLite.error("imsdk-message", "UploadManager#onFileMessageSuccess error, fileMessage is null");
            return false;
        }
        // check file path
        if (TextUtils.equals(filePath, fileMessage.getPath())) {
            LogFacade.debug("imsdk-message", "UploadManager#onFileMessageSuccess, url=" + url);
            fileMessage.setUrl(url);
            saveUploadingMessage(true);
        } else {
            LogFacadeLite.error("imsdk-message", "UploadManager#onFileMessageSuccess error, file filePath not equal. filePath="
                    + filePath + ", current filePath=" + fileMessage.getPath());
            sendFailureStatus();
        }
        return true;
    }


    /**
     * Upload success callback.
     *
     * @param filePath the original file path.
     * @param args     more arguments.
     */
    @WorkerThread
    public void onUploadSuccess(String filePath, String... args) {
        // Final copies let the anonymous Runnable read the arguments.
        final String f = filePath;
        final String[] a = args;
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                LogFacade.debug("imsdk-message", "UploadManager#onSuccess, filePath=" + f);
                // Starts true, so a null uploading or an unmatched type still advances the queue.
                boolean uploadNext = true;
                if (uploading != null) {
                    if (uploading.message.msgType == 2) {
                        // Pictures need two results, the picture URL then the thumb URL; the other
                        // types need one URL.
                        if (a == null || a.length < 2) {
                            LogFacadeLite.error("imsdk-message", "UploadManager#onSuccess(picture) error, args is invalid.");
                            sendFailureStatus();
                        } else {
                            // A handler returns false only when there is no typed message or a
                            // video still has a part to upload; only then is finishAndNext
                            // skipped.
                            uploadNext = onPictureUploaded(f, a[0], a[1]);
                        }
                    } else if (uploading.message.msgType == 4) {
                        if (a == null || a.length < 1) {
                            LogFacadeLite.error("imsdk-message", "UploadManager#onSuccess(video) error, args is invalid.");
                            sendFailureStatus();
                        } else {
                            uploadNext = onVideoUploaded(f, a[0]);
                        }
                    } else if (uploading.message.msgType == 3) {
                        if (a == null || a.length < 1) {
                            LogFacadeLite.error("imsdk-message", "UploadManager#onSuccess(voice) error, args is invalid.");
                            sendFailureStatus();
                        } else {
                            uploadNext = onVoiceUploaded(f, a[0]);
                        }
                    } else if (uploading.message.msgType == 30) {
                        if (a == null || a.length < 1) {
                            LogFacadeLite.error("imsdk-message", "UploadManager#onSuccess(file) error, args is invalid.");
                            sendFailureStatus();
                        } else {
                            uploadNext = onFileUploaded(f, a[0]);
                        }
                    }
                }
                // try next if valid.
                if (uploadNext) {
                    finishAndNext();
                }
            }
        });
    }

    /**
     * Upload failed callback.
     *
     * @param filePath  the original file path.
     * @param errorCode error code.
     */
    @WorkerThread
    public void onUploadFailure(final String filePath, final int errorCode) {
        ImThreads.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // The error code is only logged; every code takes the same path.
                LogFacadeLite.error("imsdk-message", "UploadManager#onFailure, errorCode:" + errorCode + ", filePath=" + filePath);
                // report failure.
                if (uploading != null) {
                    // Status 7 is written only when an element is in flight; finishAndNext runs
                    // either way, so the queue keeps moving.
                    sendFailureStatus();
                }
                // try next message.
                finishAndNext();
            }
        });
    }
}
