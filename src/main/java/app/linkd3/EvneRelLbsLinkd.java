/*
 * Runs the EvneRel networking engine in the current process and exposes it as an LbsLinkd. Loading
 * the class loads three native libraries. The constructor then initializes EvneRel globally, wraps
 * the dispatcher's and config's providers in adapters, creates one BLES instance, initializes its
 * LBS and linkd parts, and wraps that instance in an EvneRelRequestManager. Requests, push
 * handlers, state listeners and connect calls go through the manager, while foreground, screen and
 * network changes go straight to the instance. Linkd login events reach whichever callback was
 * last set on the shared listeners object.
 */
package app.linkd3;

import android.content.Context;

import androidx.annotation.NonNull;

import titan.Logger2;
import titan.ModuleDispatcher;
import titan.ReportDelegate;
import titan.TitanModule;

import app.net.packet.SeqUriMessage;
import app.evnerel.AppConfigAdapter;
import app.evnerel.AuthInfoAdapter;
import app.evnerel.BlesVersionConfigAdapter;
import app.evnerel.CustomLinkdAddrAdapter;
import app.evnerel.EnvironmentInfoAdapter;
import app.evnerel.HardCodeLbsIpAdapter;
import app.evnerel.LbsAddrAdapter;
import app.evnerel.EvneRelConnectionListeners;
import app.evnerel.ProxyConfigAdapter;
import app.evnerel.ScheduleAdapter;
import app.evnerel.SecurityPacketAdapter;
import app.evnerel.SeqParseAdapter;

import evnerel.EvneRelRequestManager;

import ipc2.IpcHelper;

import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.RequestCallback;

import ch.HostRouteConfig;

import sg.bigo.evnerel.YYEvneRel;
import sg.bigo.titan.NetworkType;

/**
 * Runs EvneRel in this process, set up from LbsLinkdConfig and the module dispatcher, and forwards
 * LbsLinkd calls to a EvneRelRequestManager.
 */
public class EvneRelLbsLinkd extends TitanModule implements LbsLinkd {

    static {
        // Start time for the load-duration log written after the loop.
        long ts = System.currentTimeMillis();
        String[] soList = new String[] { "zstd-jni", "evnerel_shared", "rtmexchangekey" };
        // Libraries load in array order. A failed load is logged as fatal and the loop goes on, so
        // the later libraries are still tried and loading the class does not fail here.
        for (int i = 0; i < soList.length; i++) {
            try {
                System.loadLibrary(soList[i]);
                Logger2.getInstance().i("EvneRelImpl", "load " + soList[i] + " success");
            } catch (Throwable e) {
                Logger2.getInstance().fatalWithStack("EvneRelImpl", "load " + soList[i] + " fail", e);
            }
        }

        Logger2.getInstance().i("EvneRelImpl", "load EvneRel so cost " + (System.currentTimeMillis() - ts) + "ms");
    }

    // Calling this makes sure the static initializer, which loads the native libraries, has run.
    public static void init() {
    }

    /**
     * The EvneRel instance built in the constructor; foreground, screen and network events are
     * sent to it directly rather than through adapter.
     */
    public final YYEvneRel evneRel;
    /**
     * Request manager around evneRel, used for requests, push handlers, state listeners and
     * connect or disconnect.
     */
    public final EvneRelRequestManager adapter;

    /**
     * Created with the object and handed to initBLESLinkd, so a callback installed later through
     * setConnectionListener lands in the same object EvneRel was given, without reinitializing.
     */
    public EvneRelConnectionListeners listeners = new EvneRelConnectionListeners();

    public EvneRelLbsLinkd(Context context, ModuleDispatcher titanSDK, @NonNull LbsLinkdConfig lbsLinkdConfig, int processType) {
        super(titanSDK);
        // The custom route is applied before any EvneRel setup below. Its result is ignored.
        applyCustomLbs(lbsLinkdConfig.lbsProvider);
        EvneRelLogger logger = new EvneRelLogger();
        ReportDelegate reportDelegate = titanSDK.getReportDelegate();
        // Global initialization runs before the instance is created. Statistics go to the
        // dispatcher's report delegate through EvneRelStatManager, and logs go to Logger2 through
        // EvneRelLogger.
        YYEvneRel.globalInitialize(false, logger, new EvneRelStatManager(reportDelegate));
        AppConfigAdapter appConfig = new AppConfigAdapter(titanSDK.getAppConfig());
        BlesVersionConfigAdapter protoXBLESConfig =
                new BlesVersionConfigAdapter(lbsLinkdConfig.blesConfig, titanSDK.getAppConfig(),
                        titanSDK.getNetworkInfoProvider());
        AuthInfoAdapter authInfoProvider = new AuthInfoAdapter(titanSDK.getAuthInfoProvider());
        CustomLinkdAddrAdapter linkdAddrProvider = new CustomLinkdAddrAdapter(lbsLinkdConfig.lbsProvider);
        EnvironmentInfoAdapter environmentInfoProvider = new EnvironmentInfoAdapter(context, titanSDK.getNetworkInfoProvider());
        SeqParseAdapter yySeqParseDelegate = new SeqParseAdapter(null);
        LbsAddrAdapter lbsAddrProvider = new LbsAddrAdapter(lbsLinkdConfig.lbsProvider);
        HardCodeLbsIpAdapter hardCodeLbsIPProvider = new HardCodeLbsIpAdapter(lbsLinkdConfig.lbsProvider);
        ProxyConfigAdapter proxyConfigProvider = new ProxyConfigAdapter(lbsLinkdConfig.lbsProvider);
        SecurityPacketAdapter securityPacketAdapter = new SecurityPacketAdapter(lbsLinkdConfig.securityProvider);
        // EvneRel is given the app's private files directory for storage.
        String storageDir = context.getFilesDir().getAbsolutePath();
        ScheduleAdapter backgroundScheduler = new ScheduleAdapter(context);
        // The instance is built from the adapters above, then its LBS and linkd parts are
        // initialized on it before the request manager wraps it.
        evneRel = YYEvneRel.newBLESInstance(appConfig, protoXBLESConfig, authInfoProvider,
                linkdAddrProvider, environmentInfoProvider, yySeqParseDelegate, storageDir, backgroundScheduler);
        evneRel.initBLESLbs(lbsAddrProvider, hardCodeLbsIPProvider, proxyConfigProvider);
        evneRel.initBLESLinkd(listeners, securityPacketAdapter);

        // Every LbsLinkd call below goes through adapter, which wraps evneRel.
        adapter = new EvneRelRequestManager(evneRel);
        // disableTunnel is a static call, so it is not tied to this instance.
        if (!lbsLinkdConfig.tunnelEnabled) {
            YYEvneRel.disableTunnel();
        }
        // In process type 3 the request manager is also registered as IpcHelper's proto source.
        if (processType == 3) {
            IpcHelper.setProtoSource(adapter);
        }

        // Report parameters are read once, here; later changes in the provider are not forwarded
        // by this class.
        if (lbsLinkdConfig.statEventMap != null) {
            evneRel.onSettingsChanged(lbsLinkdConfig.statEventMap.getReportParams());
        }
    }

    /**
     * Applies the custom gray route only when both the provider and its custom LBS config are
     * non-null; a null at either level does nothing. The return value is always false.
     */
    public final boolean applyCustomLbs(LbsConfigProvider lbsLinkdAddrProvider) {
        if (lbsLinkdAddrProvider != null) {
            LbsConfigProvider.GrayRouteConfig customLbsProvider = lbsLinkdAddrProvider.getCustomLbsProvider();
            if (customLbsProvider != null) {
                ((HostRouteConfig.GrayRoute) customLbsProvider).apply();
            }
        }
        return false;
    }

    /**
     * post uses sendLbsRequest, unlike send, which goes over linkd.
     */
    @Override
    public <E extends SeqUriMessage> void post(SeqUriMessage packet,
                                          RequestCallback<E> callback) {
        adapter.sendLbsRequest(packet, callback);
    }

    @Override
    public <E extends SeqUriMessage> void send(SeqUriMessage packet,
                                        RequestCallback<E> callback) {
        adapter.send(packet, callback);
    }

    @Override
    public <E extends SeqUriMessage> void addPushHandler(int uri, ProtoCallback<E> callback) {
        adapter.addPushHandler(uri, callback);
    }

    @Override
    public <E extends SeqUriMessage> void removePushHandler(int uri, ProtoCallback<E> callback) {
        adapter.removePushHandler(uri, callback);
    }

    @Override
    public void addStateListener(LinkdConnectionListener callback) {
        adapter.addStateListener(callback);
    }

    @Override
    public void removeStateListener(LinkdConnectionListener callback) {
        adapter.removeStateListener(callback);
    }

    @Override
    public int getLinkdState() {
        return adapter.getLinkdState();
    }

    @Override
    public void reconnect() {
        // reconnect maps to startAndKeepConnected, which keeps the link up rather than making a
        // single connect attempt.
        adapter.startAndKeepConnected();
    }

    @Override
    public void disconnect() {
        adapter.disconnect();
    }

    @Override
    public void setConnectionListener(LinkdCallback listener) {
        listeners.setConnectionListener(listener);
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        evneRel.onForegroundChanged(isForeground);
    }

    @Override
    public void onNetworkChanged(NetworkType networkType, boolean isConnected) {
        // Starts at N_NONE, so any titan network type that the switch does not list is reported as
        // no network. isConnected is not passed on to EvneRel.
        sg.bigo.evnerel.NetworkType network = sg.bigo.evnerel.NetworkType.N_NONE;
        switch (networkType) {
            case N_NONE:
                network = sg.bigo.evnerel.NetworkType.N_NONE;
                break;
            case N_2G:
                network = sg.bigo.evnerel.NetworkType.N_2G;
                break;
            case N_3G:
                network = sg.bigo.evnerel.NetworkType.N_3G;
                break;
            case N_4G:
                network = sg.bigo.evnerel.NetworkType.N_4G;
                break;
            case N_5G:
                network = sg.bigo.evnerel.NetworkType.N_5G;
                break;
            case N_WIFI:
                network = sg.bigo.evnerel.NetworkType.N_WIFI;
                break;
        }
        evneRel.onNetworkChanged(network);
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        evneRel.onScreenStateChanged(isScreenOn);
    }

    @Override
    public void onInCallChanged(boolean isInCall) {

    }

    @Override
    public void onClientIpChanged(int ip) {

    }
}
