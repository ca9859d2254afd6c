/*
 * Collects the parts of one downstream package identified by a PackageKey. A V1 message makes a
 * one-part package that is complete at construction, while V2 slices are stored by index until
 * every index from 0 to packageSize-1 is present. Each received message is checked against the key
 * and recorded under the object's lock; once the package is complete, the slices' contents are
 * joined in index order and handed to the manager's onPackageComplete. When run, checkTask
 * rechecks completeness every checkDuration and requests resends of missing slices. After
 * maxRetryTimes attempts it reports a timeout to the manager instead.
 */
package push.downstream;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util4.DelayedTaskRunner;
import app.util4.StringBuilderPool;
import app.push.downstream.BaseMessage;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageV1;
import app.push.downstream.MessageV2;
import app.push.DelegatingPushRouter;
import app.push.PushSdk2;
import push2.PushMsg;
import push2.UpstreamListener;

/**
 * 一个下传消息包对应一个 PushDownstreamPackage
 * 一个下传消息包可能有很多分片
 */
public class PushPackage {

    /**
     * An empty marker; the package casts its delegate to PushPackageManager whenever it calls
     * back.
     */
    public interface PackageCallback {
    }

    // 下一体消息的id，type，subType来检索该消息是否属于同一个下传消息
    // 该key可以保证一个消息包对应一个消息类型，消息id
    @NonNull
    public final PushPackageManager.PackageKey tag;
    /**
     * Must be a PushPackageManager at runtime, because onPackageComplete and checkTask cast it.
     */
    @NonNull
    public final PackageCallback delegate;
    // 此次消息的主要内容
    @Nullable
    public final MessageV1 messageV1;

    // 该消息的所有分片内容，以index为key
    @Nullable
    public final SparseArray<MessageV2> messageSlicesV2;
    // The push package content is composed of several fragments.
    public final int packageSize;
    /**
     * Delay in milliseconds between checkTask runs, passed to executeDelayed.
     */
    public final long checkDuration;
    /**
     * Number of checkTask runs that may check or request slices before the package is abandoned.
     */
    public final long maxRetryTimes;
    /**
     * Counts distinct slice indexes stored; a repeated index does not raise it.
     */
    public int receivedSize;
    /**
     * Incremented on every checkTask run, including the run that gives up.
     */
    public int retryTimes = 0;

    /**
     * @param delegate the push manager
     */
    public PushPackage(@NonNull PushPackageManager.PackageKey tag,
                       @NonNull BaseMessage message,
                       @NonNull PackageCallback delegate,
                       long packageCheckDuration,
                       int packageCheckRetryTimes) {
        this.tag = tag;
        this.delegate = delegate;
        this.checkDuration = packageCheckDuration;
        this.maxRetryTimes = packageCheckRetryTimes;
        if (message instanceof MessageV1) {
            // A V1 message is the whole package, so the sizes already match and the first
            // receiveMessage call completes it.
            packageSize = 1;
            receivedSize = 1;
            messageV1 = (MessageV1) message;
            messageSlicesV2 = null;
        } else if (message instanceof MessageV2) {
            MessageV2 msgV2 = (MessageV2) message;
            // The slice is not stored here; the manager calls receiveMessage with it right after
            // construction, and that call puts it in the array.
            packageSize = msgV2.getPkgSize();
            messageV1 = null;
            messageSlicesV2 = new SparseArray<>();
            // 检查接受到的消息包是有效的
            if (packageSize <= 0) {
                // A size of zero or less is rejected; the manager catches the exception, logs it
                // and drops the message.
                throw new IllegalArgumentException("package is not valid. size=" + packageSize + ". msg=" + message);
            }
        } else {
            throw new IllegalArgumentException("message type is not supported. msg=" + message);
        }
    }

    /////////////////////////////////////////////////
    ///////////////// Receive Message ////////////////
    //////////////////////////////////////////////////
    public void receiveMessage(@NonNull BaseMessage message) {
        // message should be not null.
        if (message.getType() != tag.getType()
            || message.getSubType() != tag.getSubType()
            || message.getMsgId2() != tag.getMsgId()) {
            // Messages whose type, subtype or id differ from the key are logged and ignored, so
            // they never enter the array.
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#receiveMessage, "
                + "msg type is not match. tag=" + tag + ", msg=" + message);
            return;
        }

        // 保存接受到的消息
        markMessageReceived(message);

        // 检查消息是否都已经接收
        if (checkPackageComplete()) {
            // 通知完成
            onPackageComplete();
        }
    }

    /////////////////////////////////////////////////
    ///////////////// Check Message //////////////////
    //////////////////////////////////////////////////

    public final boolean checkOrRequestRestInstance() {
        // check
        if (checkPackageComplete()) {
            // false tells checkTask that the package is done and must not be rescheduled.
            onPackageComplete();
            return false;
        }

        // request
        requestRestSlices();

        // true means slices were missing and resends were requested, so checkTask schedules
        // another check.
        return true;
    }

    // 请求下载消息未完整的分片
    public final void requestRestSlices() {
        // V1 packages have no slice array and therefore nothing to request.
        if (messageSlicesV2 == null) {
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#requestRestSlices, "
                + "messageSlicesV2 == null");
            return;
        }

        final UpstreamListener upstreamChannel = PushSdk2.getInstance().getUpstreamSender();
        // Scans indexes 0 to packageSize-1: with packageSize 3 and slices 0 and 2 present, one
        // request is sent, for index 1.
        for (int i = 0; i < packageSize; i++) {
            MessageV2 messageV2 = messageSlicesV2.get(i);
            if (messageV2 == null) {
                // null comes back when the request JSON could not be built; that index is skipped
                // this round and requested again on the next check.
                PushMsg resendMsg = ResendRequests.buildResendRequest(tag.getType(), tag.getSubType(), tag.getMsgId(), i);
                if (resendMsg != null) {
                    PushSdk2.logDebug("acme-push", "[receive] >> PushDownstreamPackage#requestRestSlices, msg=" + resendMsg);
                    ((DelegatingPushRouter) upstreamChannel).sendMessage(resendMsg);
                }
            }
        }
    }

    /////////////////////////////////////////////////
    ///////////////// Package Message ////////////////
    //////////////////////////////////////////////////
    public final synchronized void markMessageReceived(@NonNull BaseMessage message) {
        if (message instanceof MessageV1) {
            if (message != messageV1) {
                PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#markMessageReceive "
                    + "message v1 should be init once. msg=" + message);
            }
        } else if (message instanceof MessageV2 && messageSlicesV2 != null) {
            Log.d("acme-push", "[receive] >> PushDownstreamPackage#receiveMessage v2 msg=" + message);
            // This only logs; the slice is still stored below.
            if (receivedSize == packageSize) {
                // 消息加入后包总数已经超出了
                PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#markMessageReceive "
                    + "v2 package is full mPackageSize=" + packageSize + ", msg=" + message);
            }
            MessageV2 messageV2 = (MessageV2) message;
            // A repeated index replaces the stored slice without being counted again.
            MessageV2 exist = messageSlicesV2.get(messageV2.getPkgIndex());
            if (exist != null) {
                PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#markMessageReceive "
                    + "v2 slice is exist. index=" + messageV2.getPkgIndex() + ", msg=" + messageV2);
            } else {
                receivedSize++;
            }
            messageSlicesV2.put(messageV2.getPkgIndex(), messageV2);
        } else {
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#markMessageReceive "
                + "message type is not supported. msg=" + message);
        }
    }

    public final synchronized boolean checkPackageComplete() {
        // The sizes must match first. After that, a one-part package needs its V1 message or a
        // single stored slice, and a larger package needs every index 0..packageSize-1; for
        // example, size 2 with slices at indexes 1 and 5 has receivedSize 2 but fails at index 0.
        if (receivedSize == packageSize) {
            if (packageSize == 1) {
                if (messageV1 != null) {
                    return true;
                } else if (messageSlicesV2 != null && messageSlicesV2.size() == 1) {
                    return true;
                }
            }
            if (packageSize > 1 && messageSlicesV2 != null) {
                for (int i = 0; i < packageSize; i++) {
                    MessageV2 messageV2 = messageSlicesV2.get(i);
                    if (messageV2 == null) {
                        return false;
                    }
                }
                return true;
            }
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#checkPackageComplete "
                + "invalid package. mPackageSize=" + packageSize
                + ", mMessageV1=" + messageV1
                + ", mMessageSlicesV2=" + messageSlicesV2);
        }
        return false;
    }

    public final synchronized void noOp() {

    }

    /**
     * The manager is called even if generation throws, with null in that case, so the package is
     * removed from its map either way.
     */
    public final void onPackageComplete() {
        DownstreamMessage message = null;
        try {
            message = genRemoteMessage();
        } catch (Exception e) {
            PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#onPackageComplete, "
                + "gen complete message error." + e);
        }
        noOp();
        ((PushPackageManager) delegate).onPackageComplete(message, tag);
    }

    @Nullable
    public final DownstreamMessage genRemoteMessage() {
        // A one-part V2 package converts the slice stored at index 0.
        if (packageSize == 1 && messageV1 != null) {
            return DownstreamMessage.fromV1(messageV1);
        } else if (packageSize == 1 && messageSlicesV2 != null && messageSlicesV2.size() == 1) {
            return DownstreamMessage.fromV2(messageSlicesV2.get(0));
        } else if (packageSize > 1 && messageSlicesV2 != null) {
            // Slice 0 supplies the extra data and the header fields of the result; from the other
            // slices only the content is used.
            final MessageV2 first = messageSlicesV2.get(0);
            if (first == null) {
                PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#genRemoteMessage "
                    + "first slice not exist."
                    + " mPackageSize=" + packageSize
                    + ", mMessageSlicesV2=" + messageSlicesV2);
                return null;
            }

            // extra data 相同
            String extraData = first.getExtraData();

            // 将content chunck聚合成content内容
            StringBuilder builder = StringBuilderPool.getBuilder();
            builder.append(first.getContent());
            // Contents are appended strictly by index: slices "ab", "cd" and "e" give "abcde".
            for (int i = 1; i < packageSize; i++) {
                MessageV2 messageV2 = messageSlicesV2.get(i);
                if (messageV2 == null) {
                    PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#genRemoteMessage "
                        + "slice not exist."
                        + " mPackageSize=" + packageSize
                        + ", index=" + i);
                    // A gap yields null rather than partial content.
                    return null;
                }
                builder.append(messageV2.getContent());
            }
            return DownstreamMessage.fromSliceFirst(first, builder.toString(), extraData);
        }
        PushSdk2.logError("acme-push", "[receive] >> PushDownstreamPackage#genRemoteMessage "
            + "invalid package."
            + " mPackageSize=" + packageSize
            + ", mMessageV1=" + messageV1
            + ", mMessageSlicesV2=" + messageSlicesV2);
        return null;
    }

    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // Holds the package's own monitor for the whole run, so a check never interleaves with
            // the synchronized methods that store or test slices.
            synchronized (PushPackage.this) {
                final int current = retryTimes;
                // 最多重试 maxRetryTimes 次，然后放弃
                boolean retry = current < maxRetryTimes;
                retryTimes++;
                if (retry) {
                    boolean again;
                    try {
                        again = checkOrRequestRestInstance();
                        if (again) {
                            // Reschedules this same Runnable; the chain ends when the package is
                            // complete, when a Throwable is caught, or when retries run out.
                            DelayedTaskRunner.executeDelayed(this, checkDuration);
                        }
                    } catch (Throwable t) {
                        // 遇到crash，停止所有任务
                        PushSdk2.logError("acme-push", "check package complete task error. " + t);
                    }
                } else {
                    // 此任务放弃
                    noOp();
                    ((PushPackageManager) delegate).onPackageTimeout(tag);
                }

                // 消息重试日志
                Log.d("acme-push", "[receive] >> PushDownstreamPackage#mCheckPackageCompleteTask. "
                    + "retryTime=" + retryTimes + ", retry=" + retry);
            }
        }
    };

    @Override
    public String toString() {
        return "PushDownstreamPackage:[mTag=" + tag
            + ", mPackageSize=" + packageSize
            + ", mReceivedSize=" + receivedSize
            + ", mRetryTimes=" + retryTimes
            + ", ]";
    }
}
