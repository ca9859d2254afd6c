/*
 * Implements the message service on the service side of the Binder interface. The constructor
 * builds its collaborators in dependency order, then queues a uid refresh and a database error
 * statistic, fills the named-service map and registers for link state changes. Send, resend and
 * remove calls go to MessageSender. Posted messages are saved to the database on the message
 * handler thread. Link state changes trigger a sync and a delayed resend of failed messages, or a
 * reader reset. The static sProvider is what ServiceCommonProvider.query reads.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import sdk.SdkAccount;

import callback.ServiceContext;

import app.log.LogFacadeLite;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import linkd.LinkdClient;

import linkd.LinkdConnectionListener;

import app.message.db.DatabaseOperator;
import app.message.db.MessageBatchCallback;
import app.message.db.MessageChecker;
import app.message.db.MessageManager;
import app.message.db.MessageReader;
import app.message.db.MessageSender;
import app.message.db.SeqGenerator;

import im.protocol.adapter.ProtocolAdapter;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.datatype.BigoMessage;

import app.chat.database.ImHandlers;

import database.DbErrorHandler;

import androidx.collection.ArrayMap;

public class ServiceMessageManager extends IServiceMessageManager.ServiceMessageManagerStub implements LinkdConnectionListener {
    /**
     * ServiceCommonProvider.query reads this through getProvider; while it is null, every query
     * returns a null cursor.
     */
    public static MessageManager sProvider;

    /**
     *
     * service 是否支持接受陌生人消息
     */
    public boolean supportStrangerMsg;

    public byte serviceType;

    /**
     * Maps a service name to its binder for getService. It is filled once in the constructor from
     * createExtras.
     */
    public final ArrayMap<String, IBinder> services;

    public final Context context;

    public SeqGenerator msgStore;
    public MessageSender messageSender;
    public MessageReader preloader;
    public MessageChecker statusDispatcher;
    public ProtocolAdapter protoConfig;
    public final LinkdClient protoHelper;

    public static MessageManager getProvider() {
        return sProvider;
    }

    public ServiceMessageManager(Context context
            , MessageBatchCallback preloadHandler
            , LinkdClient evneRelHelper
            , byte serviceType
            , boolean supportStrangerMsg
            , byte getMsgsProtoVersion
            , ServiceContext serviceContext
            , int mode
            , boolean groupFetchEnable) {
        this.context = context;
        this.serviceType = serviceType;
        this.supportStrangerMsg = supportStrangerMsg;
        // The construction order matters because each object is passed to the next. msgStore and
        // protoConfig go to messageSender, protoConfig goes to preloader, and preloader goes to
        // statusDispatcher.
        msgStore = new SeqGenerator(context, serviceType);
        this.protoHelper = evneRelHelper;
        protoConfig = new ProtocolAdapter(mode, serviceType, evneRelHelper, supportStrangerMsg, getMsgsProtoVersion, (byte) 50);
        preloader = new MessageReader(context, preloadHandler, serviceType, protoConfig);
        messageSender = new MessageSender(context, msgStore, supportStrangerMsg, protoConfig);
        statusDispatcher = new MessageChecker(preloader);
        // The SDK account's service context is replaced only when one is supplied.
        if (serviceContext != null) {
            SdkAccount.setServiceContext(serviceContext);
        }

        scheduleUpdate();

        // The uid is captured now, so the queued statistic task uses the uid from construction
        // time rather than from when it runs.
        final long uid = getUid();
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                DbErrorHandler.sendStatIfDue(uid);
            }
        });
        /**
         * 初始化 service 集合
         */
        services = new ArrayMap<>();
        // The base createExtras returns an empty map. Subclasses override it, calling super, to
        // add binders keyed by name.
        services.putAll(createExtras(groupFetchEnable));
        // Registration comes last, so every field is already set when a link state callback
        // arrives.
        evneRelHelper.registerListener(this);
    }

    @CallSuper
    @NonNull
    public Map<String, IBinder> createExtras(boolean groupInfoEnabled) {
        final Map<String, IBinder> extras = new HashMap<>();
        return extras;
    }

    public long getUid() {
        return SdkAccount.getUid();
    }

    /**
     * Each call advances the generator; ServiceCommonProvider serves this value for op 3.
     */
    public final long getSendSeq() {
        return msgStore.nextSeq();
    }

    public final long getSendTime() {
        return messageSender.nextSendTime();
    }

    public final boolean isSupportStrangerMsg() {
        return supportStrangerMsg;
    }

    @Override
    public void onStateChange(int state) {
        // State 1 triggers a sync and a resend 5 s later, and state 0 resets the reader. Any other
        // state only refreshes the uid and notifies the checker.
        LogFacadeLite.debug("imsdk-message", "ServiceMessageManager#onLinkdConnStat, state=" + state + ", uid=" + SdkAccount.getUid());
        scheduleUpdate();
        if (state == 1) {
            preloader.scheduleSync(0L, 2);
            scheduleResend();
        } else if (state == 0) {
            preloader.reset();
        }

        statusDispatcher.onLinkdConnStat(state);
    }

    public final void requestSync() {
        preloader.scheduleSync(0L, 4);
    }

    @CallSuper
    public void notifyStart() {
        statusDispatcher.checkNow(6);
    }

    @Override
    public final boolean sendMessage(BigoMessage msg, byte addition) {
        // Sends with no listener and with saveToOuterDb false, through the same sender path as
        // sendMessageWithListener.
        return messageSender.sendMessage(msg, addition, null, false);
    }

    public final boolean sendMessageWithListener(BigoMessage msg,
                                                 byte addition,
                                                 ISendMessageInternalListener listener,
                                                 boolean saveToOuterDb) {
        return messageSender.sendMessage(msg, addition, listener, saveToOuterDb);
    }

    public final boolean resendMessage(BigoMessage message) {
        // Delegates to MessageSender.readMsg; resendTask calls this for each failed message.
        return messageSender.readMsg(message);
    }

    @Override
    public final void postMessage(final BigoMessage msg) {
        // A null message is ignored. A single message is wrapped in a one-element array so that it
        // shares the batch save path.
        if (msg == null) {
            return;
        }
        postMessages(new BigoMessage[] {msg});
    }

    public final void postMessages(final BigoMessage[] msgArray) {
        // Null or empty arrays return without queuing any work.
        if (msgArray == null || msgArray.length <= 0) {
            return;
        }
        // Saving runs on the message handler rather than the Binder thread. The uid is read when
        // the task runs, not when it is posted.
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BigoMessage> msgs = Arrays.asList(msgArray);
                DatabaseOperator.saveMessages(context, SdkAccount.getUid(), msgs);
            }
        });
    }

    @Override
    public final void removeBySendSeqs(long[] sendSeqs) {
        messageSender.revokeMsgs(sendSeqs);
    }

    @Override
    public final void removeChats(IMChatKey[] chatKeys) {
        messageSender.revokeChatMsgs(chatKeys);
    }

    @Override
    public final void clearCache() {
        messageSender.revokeAllMsgs();
    }

    public IBinder getService(String type) {
        return services.get(type);
    }

    /**
     * Loads every failed message for the current uid and passes each one to resendMessage, in list
     * order.
     */
    public Runnable resendTask = new Runnable() {
        @Override
        public void run() {
            List<BigoMessage> msgList = DatabaseOperator.queryAllFailedReadMessages(context, SdkAccount.getUid());

            if (msgList.size() > 0) {
                LogFacadeLite.debug("imsdk-message", "resend: " + msgList.size() + " message(s)");

                for (BigoMessage msg : msgList) {
                    LogFacadeLite.debug("imsdk-message", "resend: " + msg);
                    resendMessage(msg);
                }
            } else {
                LogFacadeLite.debug("imsdk-message", "resend: no message need to resend");
            }
        }
    };

    public final void scheduleResend() {
        // Removing the task before posting it collapses repeated calls: calls at t=0 s and t=3 s
        // give a single run at t=8 s.
        ImHandlers.getMessageHandler().removeCallbacks(resendTask);
        ImHandlers.getMessageHandler().postDelayed(resendTask, 5000L);
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            DatabaseOperator.updateUid(context, getUid());
        }
    };

    /**
     * Any refresh still pending is dropped first, so at most one uid refresh is queued at a time.
     */
    public final void scheduleUpdate() {
        ImHandlers.getMessageHandler().removeCallbacks(refreshTask);
        ImHandlers.getMessageHandler().post(refreshTask);
    }

}
