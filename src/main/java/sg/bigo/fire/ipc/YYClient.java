/*
 * Serves the IYYClient interface to other processes and owns this process's linkd link and message
 * service. The constructor first installs the linkd callbacks and attempts a connection. It then
 * creates store and registers it, plus a MessageManager, in registry, where getService looks them
 * up for remote callers. Linkd login failures and kicks become broadcasts, and a refreshed cookie
 * is saved into AuthInfo.
 */
package sg.bigo.fire.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.util.List;
import java.util.Map;

import ch.AuthInfo;
import app.binder.LocalServiceBridge;
import app.net2.HttpUtil;
import app.linkd3.LbsLinkd;
import app.log.LogFacade;
import app.message.db.MessageBatchCallback;
import app.message.db.MessageManager;
import ipc2.IpcHelper;
import push.PushSdkBridge;
import services.ServiceLocator;
import sg.bigo.fire.utils.StorageManager;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.service.IServiceMessageManager;
import app.ipc.AppIpcWrapper;
import titan.TitanSdk;
import app.util7.BroadcastUtils;
import app.util7.NetworkUtils;
import app.context.SafeContextWrapper;

public class YYClient extends IYYClient.Stub implements MessageBatchCallback {
    public final LocalServiceBridge registry = new LocalServiceBridge();
    public final Context context;

    public final AppIpcWrapper store;

    public YYClient(Context context) {
        LogFacade.debug("YYClient", "YYClient instantiate");
        // Holding the application context keeps this long-lived binder from pinning the
        // shorter-lived context it was given.
        this.context = context.getApplicationContext();

        initLinkd();
        // store must be assigned before registerServices runs, because that method registers it.
        store = new AppIpcWrapper();

        registerServices();
    }

    @Override
    public void ping() {
    }

    @Override
    public void checkConnection(String msg) {
        LogFacade.debug("YYClient", "checkConnection msg: " + msg);
        // Both flags are only logged. Reconnection is attempted whatever the network state, and
        // connectLinkd itself skips it when there is no cookie.
        boolean isNetWorkAvailable = NetworkUtils.isConnected();
        boolean isCookieValid = AuthInfo.getInstance().hasCookie();

        LogFacade.info("YYClient", "isNetWorkAvailable = " + isNetWorkAvailable + ", isCookieValid = " + isCookieValid);

        connectLinkd("checkConnection");
    }

    @Override
    public IBinder getPushBinder() throws RemoteException {
        PushSdkBridge pushSdkImpl = ServiceLocator.get(PushSdkBridge.class);
        // This is null when ServiceLocator has no PushSdkBridge; the Stub then writes a null
        // binder and the proxy returns null.
        return pushSdkImpl != null ? pushSdkImpl.getBinder() : null;
    }

    @Override
    public IBinder getPushBinderCompat() throws RemoteException {
        PushSdkBridge pushSdkImpl = ServiceLocator.get(PushSdkBridge.class);
        return pushSdkImpl != null ? pushSdkImpl.getBinderCompat() : null;
    }

    @Override
    public void flushLog() throws RemoteException {
        LogFacade.flush();
    }

    @Override
    public void onPrivacyAgreed() throws RemoteException {
        // This runs on every consent, without the guard applied to the push part below.
        TitanSdk.getInstance().startPhoneStateMonitor();
        // this process's push part (the push server over its link) waits for the consent too; it
        // starts once, though each login page tells the consent again
        if (app.push.PushServer.getInstance().evneRelHelper == null) {
            ServiceLocator.get(PushSdkBridge.class).onPrivacyAgreed(false);
        }
    }


    public final void registerServices() {
        registry.registerBinder(EvneRelAccountBinder.class, store);

        SafeContextWrapper bigoMessageServiceContext = new SafeContextWrapper(context);
        // The manager receives this object as its MessageBatchCallback, so the callback methods
        // below are the ones it can invoke.
        MessageManager serviceMessageManager = new MessageManager(context, this,
                IpcHelper.getInstance().getProtoSource(), (byte) 1, true, (byte) 0,
                bigoMessageServiceContext, 1, false, false);
        registry.registerBinder(IServiceMessageManager.class, serviceMessageManager);
    }

    @Override
    public IBinder getService(String serviceName) {
        try {
            // A RemoteException from the lookup is printed and becomes a null result, so remote
            // callers see null rather than an exception.
            return registry.lookupBinder(serviceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the voice files of the given messages into the voice cache directory.
     */
    @Override
    public void onMessagesLoaded(List<BigoMessage> msgList) {
        for (BigoMessage message : msgList) {
            // Only msgType 3 messages are copied into a BigoVoiceMessage to get their URL. Each
            // file is named from that URL inside the r_voice cache directory, with an .amr suffix.
            if (message.msgType == 3) {
                BigoVoiceMessage voiceMessage = new BigoVoiceMessage();
                voiceMessage.copyFrom(message);
                File cacheDir = StorageManager.getCacheSubDir(context, "r_voice");
                String url = voiceMessage.getUrl();
                File voiceFile = new File(cacheDir, StorageManager.createUrlFileName(url, ".amr"));

                // Download the voice file.
                HttpUtil.downloadFile(url, voiceFile, null);
            }
        }
    }

    @Override
    public boolean handleMessage(BigoMessage message) {
        return false;
    }

    @Override
    public boolean saveMessageMap(Map<IMChatKey, List<BigoMessage>> map) {
        return true;
    }

    public final void connectLinkd(String msg) {
        // msg only labels the log line. Without a cookie, no reconnect is attempted.
        LogFacade.info("YYClient", "doConnectLinkd: " + msg);
        if (AuthInfo.getInstance().hasCookie()) {
            TitanSdk.getInstance().getLbsLinkd().reconnect();
        } else {
            LogFacade.info("YYClient", "cookie invalid");
        }
    }

    public final void initLinkd() {
        // The listener is installed before the first connectLinkd call so that callbacks from that
        // first attempt are not missed.
        TitanSdk.getInstance().getLbsLinkd().setConnectionListener(new LbsLinkd.LinkdCallback() {
            @Override
            public void onLinkdAddrRequestFail(final int resCode) {
                LogFacade.info("YYClient", "onLinkdAddrRequestFail: " + resCode);
            }

            @Override
            public void onLinkdLoginFail(final int resCode) {
                LogFacade.error("YYClient", "onLinkdLoginFail: " + resCode);

                Intent intent;
                // Code 527 goes out as the same KICKOFF broadcast that onGlobalKick uses, with
                // reason 3. Any other code goes out as LOGIN_LINKD_FAILED carrying the code
                // itself, so receivers tell the two apart by action.
                if (resCode == 527) {
                    intent = new Intent("sg.bigo.fire.action.KICKOFF");
                    intent.putExtra("sg.bigo.fire.GLOBAL_KICKOFF.reason", 3);
                } else {
                    intent = new Intent("sg.bigo.fire.action.LOGIN_LINKD_FAILED");
                    intent.putExtra("sg.bigo.fire.GLOBAL_LOGIN_LINKD_FAILED.reason", resCode);
                }
                BroadcastUtils.sendBroadcastSafely(intent);
            }

            @Override
            public void onGlobalKick(final int reason) {
                LogFacade.warn("YYClient", "onGlobalKick:" + reason);
                final Intent intent = new Intent("sg.bigo.fire.action.KICKOFF");
                intent.putExtra("sg.bigo.fire.GLOBAL_KICKOFF.reason", reason);
                BroadcastUtils.sendBroadcastSafely(intent);
            }

            @Override
            public void onCheckCookie(final int resCode, final byte[] newCookie) {
                LogFacade.warn("YYClient", "onCheckCookie:" + resCode);
                // store the new cookie returned by the check
                if (resCode == 5) {
                    // Only resCode 5 saves anything. Account and uid are re-read from AuthInfo, so
                    // only the cookie changes.
                    AuthInfo.getInstance().saveCredentials(AuthInfo.getInstance().getAuthAccount(),
                            AuthInfo.getInstance().getUid(), newCookie);
                }
            }
        });
        connectLinkd("Linkd Init");
    }
}
