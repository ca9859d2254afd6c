/*
 * Wraps a native networking core behind an abstract Java API. The static entry points forward
 * straight to static natives on CppProxy, and the two factories return an instance built by native
 * code. Each instance method on CppProxy first checks a shared destroyed flag, then passes its
 * stored native handle and the caller's arguments to a matching private native method. The Java
 * object holds only that handle and the flag. Setup goes through initLbs and initLinkd or their
 * BLES counterparts, traffic through the send, cancel and push methods, and app conditions through
 * the on...Changed calls. The native object is released at most once, by _djinni_private_destroy
 * or by finalize.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class YYEvneRel {

    /**
     * 全局初始化SDK
     * @param testExchangeKey 测试环境
     * @param logger 打印日志
     * @param statManager 数据输出
     */
    public static void globalInitialize(boolean testExchangeKey, Logger logger, @Nullable StatManager statManager) {
        // Static, so it needs no instance; statManager is forwarded as given, null included.
        CppProxy.globalInitialize(testExchangeKey, logger, statManager);
    }

    /**
     * Forwards with no arguments and no handle, so it cannot target a single instance.
     */
    public static void disableTunnel() {
        CppProxy.disableTunnel();
    }

    /**
     * CppProxy answers this from the native core through the instance's handle; the Java side
     * keeps no counter of its own.
     */
    public abstract int getNextSeqId();

    // 添加 yy seq 解析器, 有部分 yy seq 需要通过全局的解析器进行解析
    public abstract void addSeqParseDelegate(YYSeqParseDelegate delegate);

    /**
     * The delegate is nullable; CppProxy passes it to native code unchanged, null included.
     */
    public abstract void sendLbs(YYRequest request, @Nullable YYDelegate delegate);

    /**
     * Same as sendLbs with an extra, nullable SendParams; sendLinkdWithParams below pairs with
     * sendLinkd the same way.
     */
    public abstract void sendLbsWithParams(YYRequest request, @Nullable YYDelegate delegate, @Nullable SendParams params);

    public abstract void sendLinkd(YYRequest request, @Nullable YYDelegate delegate);

    // 发送protocol buffer协议, SDK负责打包
    public abstract void sendLinkdPB(PBRequest request, @Nullable PBDelegate delegate);

    public abstract void sendLinkdWithParams(YYRequest request, @Nullable YYDelegate delegate, @Nullable SendParams params);

    /**
     * Push registration is keyed by resUri; unregisterPush takes the same uri and delegate pair.
     */
    public abstract void registerPush(int resUri, @Nullable YYDelegate delegate);

    public abstract void unregisterPush(int resUri, @Nullable YYDelegate delegate);

    public abstract void addStateListener(LinkdStateListener linkdStateListener);

    public abstract void removeStateListener(LinkdStateListener linkdStateListener);

    public abstract int getState();

    /**
     * Cancellation comes in two forms: the WithUri methods take only resUri, while cancelSendLinkd
     * and cancelSendLbs also take a seq, the same two values a YYRequest carries.
     */
    public abstract void cancelSendLinkdWithUri(int resUri);

    public abstract void cancelSendLinkd(int resUri, int seq);

    public abstract void cancelSendLbsWithUri(int resUri);

    public abstract void cancelSendLbs(int resUri, int seq);

    /**
     * The plain setup takes a HardCodeLbsAddrProvider and a LinkdIPRequest; initBLESLbs below
     * takes a HardCodeLbsIPProvider instead and no LinkdIPRequest.
     */
    public abstract void initLbs(LbsAddrProvider lbsAddrProvider, HardCodeLbsAddrProvider hardCodeLbsAddrProvider, ProxyConfigProvider proxyConfigDefine, LinkdIPRequest linkdIPRequestDefine);

    /**
     * initBLESLinkd differs by taking a SecurityPacketProvider in place of the
     * ProxyConfigProvider.
     */
    public abstract void initLinkd(ProxyConfigProvider proxyConfigDefine, LinkdEventListener linkdEventListenerDefine);

    public abstract void initBLESLbs(LbsAddrProvider lbsAddrProvider, HardCodeLbsIPProvider hardCodeLbsIPProvider, ProxyConfigProvider proxyConfigProvider);

    public abstract void initBLESLinkd(LinkdEventListener linkdEventListener, SecurityPacketProvider securityPacketProvider);

    public abstract void startAndKeepConnected();

    public abstract void disconnect();

    // 强制重连
    public abstract void connectLbs();

    public abstract void disconnectLbs();

    /**
     * The on...Changed methods below report foreground, network, screen and room conditions; each
     * forwards its values unchanged to the native core.
     */
    public abstract void onForegroundChanged(boolean inForground);

    public abstract void onNetworkChanged(NetworkType networkType);

    public abstract void onScreenStateChanged(boolean isScreenOn);

    /**
     * preemptiveFlag and specialIdSet are raw bytes passed through as they are; this class gives
     * them no meaning.
     */
    public abstract void onRoomStateChanged(boolean inRoom, byte preemptiveFlag, byte[] specialIdSet);

    /**
     * Takes no arguments; CppProxy forwards only the handle.
     */
    public abstract void onEndBackgroundTask();

    // 配置更新，如LBS地址列表
    public abstract void onSettingsChanged(HashMap<Integer, String> settings);

    /**
     * Builds the standard variant; the last three arguments may be null, and all eight go to the
     * native factory unchanged.
     */
    public static YYEvneRel newInstance(
            AppConfig appConfig,
            VersionConfig versionConfig,
            AuthInfoProvider authInfoProvider,
            CustomLinkdAddrProvider customLinkAddrProvider,
            EnvironmentInfoProvider environmentInfoProvider,
            @Nullable YYSeqParseDelegate seqParseDelegate,
            @Nullable String cacheDir,
            @Nullable BackgroundScheduler backgroundScheduler) {
        return CppProxy.newInstance(appConfig, versionConfig, authInfoProvider, customLinkAddrProvider, environmentInfoProvider, seqParseDelegate, cacheDir, backgroundScheduler);
    }

    /**
     * Differs from newInstance only in taking BLESVersionConfig and BLESAuthInfoProvider; the
     * other six arguments match.
     */
    public static YYEvneRel newBLESInstance(
            AppConfig appConfig,
            BLESVersionConfig versionConfig,
            BLESAuthInfoProvider bleSAuthInfoProvider,
            CustomLinkdAddrProvider customLinkAddrProvider,
            EnvironmentInfoProvider environmentInfoProvider,
            @Nullable YYSeqParseDelegate seqParseDelegate,
            @Nullable String cacheDir,
            @Nullable BackgroundScheduler backgroundScheduler) {
        return CppProxy.newBLESInstance(appConfig, versionConfig, bleSAuthInfoProvider, customLinkAddrProvider, environmentInfoProvider, seqParseDelegate, cacheDir, backgroundScheduler);
    }

    /**
     * Both strings may be null and are forwarded unchanged to a static native, so no instance is
     * needed.
     */
    public static void logEWithStat(@Nullable String msg, @Nullable String error) {
        CppProxy.logEWithStat(msg, error);
    }

    /**
     * Concrete implementation wrapping one native object. Its constructor is private, so Java code
     * outside this class cannot create one, and every instance method is a thin bridge to a native
     * counterpart.
     */
    @Keep
    public static final class CppProxy extends YYEvneRel
    {
        /**
         * Opaque handle to the native object; final and checked non-zero at construction, so every
         * native call from this proxy receives the same non-zero value.
         */
        private final long nativeRef;
        /**
         * Set on the first destroy. Instance methods read it to refuse use after release, and
         * getAndSet on it makes the release happen at most once even if several threads call
         * destroy together.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so later native calls never see zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object; it may be called directly or through finalize.
         */
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value: the first call sees false and frees the
            // handle, and any later call, whether direct or from finalize, sees true and does
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Garbage-collection fallback: if _djinni_private_destroy was never called, the native
         * object is freed here; if it was, the flag turns this into a no-op.
         */
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            // The superclass finalizer runs only after the native release.
            super.finalize();
        }

        public static native void globalInitialize(boolean testExchangeKey, Logger logger, StatManager statManager);

        public static native void disableTunnel();

        @Override
        public int getNextSeqId()
        {
            // Guard shared by every instance method: once destroyed is set, the call throws
            // AssertionError instead of handing a released handle to native code.
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The int comes straight from native code and is returned unchanged.
            return native_getNextSeqId(this.nativeRef);
        }
        private native int native_getNextSeqId(long _nativeRef);

        @Override
        public void addSeqParseDelegate(YYSeqParseDelegate seqParseDelegate)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // Like the other bridges, it passes this proxy's handle first, then the caller's
            // arguments in order.
            native_addSeqParseDelegate(this.nativeRef, seqParseDelegate);
        }

        private native void native_addSeqParseDelegate(long nativeRef, YYSeqParseDelegate seqParseDelegate);

        @Override
        public void sendLbs(YYRequest request, YYDelegate delegate)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // delegate is forwarded even when null, as the abstract method allows.
            native_sendLbs(this.nativeRef, request, delegate);
        }
        private native void native_sendLbs(long _nativeRef, YYRequest request, YYDelegate delegate);

        @Override
        public void sendLbsWithParams(YYRequest request, YYDelegate delegate, SendParams params)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // params may be null, as declared on the abstract method.
            native_sendLbsWithParams(this.nativeRef, request, delegate, params);
        }
        private native void native_sendLbsWithParams(long _nativeRef, YYRequest request, YYDelegate delegate, SendParams params);

        @Override
        public void sendLinkd(YYRequest request, YYDelegate delegate)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_sendLinkd(this.nativeRef, request, delegate);
        }
        private native void native_sendLinkd(long _nativeRef, YYRequest request, YYDelegate delegate);

        @Override
        public void sendLinkdPB(PBRequest request, PBDelegate delegate) {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_sendLinkdPB(this.nativeRef, request, delegate);
        }
        private native void native_sendLinkdPB(long _nativeRef, PBRequest request, PBDelegate delegate);

        @Override
        public void sendLinkdWithParams(YYRequest request, YYDelegate delegate, SendParams params)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_sendLinkdWithParams(this.nativeRef, request, delegate, params);
        }
        private native void native_sendLinkdWithParams(long _nativeRef, YYRequest request, YYDelegate delegate, SendParams params);

        @Override
        public void registerPush(int uri, YYDelegate delegate)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // uri here is the resUri of the abstract declaration.
            native_registerPush(this.nativeRef, uri, delegate);
        }
        private native void native_registerPush(long _nativeRef, int uri, YYDelegate delegate);

        @Override
        public void unregisterPush(int uri, YYDelegate delegate)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_unregisterPush(this.nativeRef, uri, delegate);
        }
        private native void native_unregisterPush(long _nativeRef, int uri, YYDelegate delegate);

        @Override
        public void addStateListener(LinkdStateListener listener)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_addStateListener(this.nativeRef, listener);
        }
        private native void native_addStateListener(long _nativeRef, LinkdStateListener listener);

        @Override
        public void removeStateListener(LinkdStateListener listener)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_removeStateListener(this.nativeRef, listener);
        }
        private native void native_removeStateListener(long _nativeRef, LinkdStateListener listener);

        @Override
        public int getState()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The int is returned unchanged; its values are set by the native core, not by this
            // class.
            return native_getState(this.nativeRef);
        }
        private native int native_getState(long _nativeRef);

        @Override
        public void cancelSendLinkdWithUri(int resUri)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_cancelSendLinkdWithUri(this.nativeRef, resUri);
        }
        private native void native_cancelSendLinkdWithUri(long _nativeRef, int resUri);

        @Override
        public void cancelSendLinkd(int resUri, int seq)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // Forwards both resUri and seq, whereas cancelSendLinkdWithUri forwards the uri alone.
            native_cancelSendLinkd(this.nativeRef, resUri, seq);
        }
        private native void native_cancelSendLinkd(long _nativeRef, int resUri, int seq);

        @Override
        public void cancelSendLbsWithUri(int resUri)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_cancelSendLbsWithUri(this.nativeRef, resUri);
        }
        private native void native_cancelSendLbsWithUri(long _nativeRef, int resUri);

        @Override
        public void cancelSendLbs(int resUri, int seq)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_cancelSendLbs(this.nativeRef, resUri, seq);
        }
        private native void native_cancelSendLbs(long _nativeRef, int resUri, int seq);

        @Override
        public void initLbs(LbsAddrProvider lbsAddrProvider, HardCodeLbsAddrProvider hardCodeLbsAddrProvider, ProxyConfigProvider proxyConfigDefine, LinkdIPRequest linkdIPRequestDefine)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // All four providers are forwarded as given; nothing is checked for null on the Java
            // side.
            native_initLbs(this.nativeRef, lbsAddrProvider, hardCodeLbsAddrProvider, proxyConfigDefine, linkdIPRequestDefine);
        }
        private native void native_initLbs(long _nativeRef, LbsAddrProvider lbsAddrProvider, HardCodeLbsAddrProvider hardCodeLbsAddrProvider, ProxyConfigProvider proxyConfigDefine, LinkdIPRequest linkdIPRequestDefine);

        @Override
        public void initLinkd(ProxyConfigProvider proxyConfigDefine, LinkdEventListener linkdEventListenerDefine)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_initLinkd(this.nativeRef, proxyConfigDefine, linkdEventListenerDefine);
        }
        private native void native_initLinkd(long _nativeRef, ProxyConfigProvider proxyConfigDefine, LinkdEventListener linkdEventListenerDefine);

        @Override
        public void initBLESLbs(LbsAddrProvider lbsAddrProvider, HardCodeLbsIPProvider hardCodeLbsAddrProvider, ProxyConfigProvider proxyConfigProvider)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The parameter named hardCodeLbsAddrProvider is typed HardCodeLbsIPProvider here.
            native_initBLESLbs(this.nativeRef, lbsAddrProvider, hardCodeLbsAddrProvider, proxyConfigProvider);
        }
        private native void native_initBLESLbs(long _nativeRef, LbsAddrProvider lbsAddrProvider, HardCodeLbsIPProvider hardCodeLbsAddrProvider, ProxyConfigProvider proxyConfigProvider);

        @Override
        public void initBLESLinkd(LinkdEventListener linkdEventListenerDefine, SecurityPacketProvider securityPacketProvider)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_initBLESLinkd(this.nativeRef, linkdEventListenerDefine, securityPacketProvider);
        }
        private native void native_initBLESLinkd(long _nativeRef, LinkdEventListener linkdEventListenerDefine, SecurityPacketProvider securityPacketProvider);

        @Override
        public void startAndKeepConnected()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // Forwards only the handle; there are no arguments to pass.
            native_startAndKeepConnected(this.nativeRef);
        }
        private native void native_startAndKeepConnected(long _nativeRef);

        @Override
        public void disconnect()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_disconnect(this.nativeRef);
        }
        private native void native_disconnect(long _nativeRef);

        @Override
        public void connectLbs()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_connectLbs(this.nativeRef);
        }
        private native void native_connectLbs(long _nativeRef);

        @Override
        public void disconnectLbs()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_disconnectLbs(this.nativeRef);
        }
        private native void native_disconnectLbs(long _nativeRef);

        @Override
        public void onForegroundChanged(boolean inForground)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_onForegroundChanged(this.nativeRef, inForground);
        }
        private native void native_onForegroundChanged(long _nativeRef, boolean inForground);

        @Override
        public void onNetworkChanged(NetworkType networkType)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_onNetworkChanged(this.nativeRef, networkType);
        }
        private native void native_onNetworkChanged(long _nativeRef, NetworkType networkType);

        @Override
        public void onScreenStateChanged(boolean isScreenOn)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_onScreenStateChanged(this.nativeRef, isScreenOn);
        }
        private native void native_onScreenStateChanged(long _nativeRef, boolean isScreenOn);

        @Override
        public void onRoomStateChanged(boolean inRoom, byte preemptiveFlag, byte[] specialIdSet)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The flag byte and the array go through unchanged.
            native_onRoomStateChanged(this.nativeRef, inRoom, preemptiveFlag, specialIdSet);
        }
        private native void native_onRoomStateChanged(long _nativeRef, boolean inRoom, byte preemptiveFlag, byte[] specialIdSet);

        @Override
        public void onEndBackgroundTask()
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            native_onEndBackgroundTask(this.nativeRef);
        }
        private native void native_onEndBackgroundTask(long _nativeRef);

        @Override
        public void onSettingsChanged(HashMap<Integer, String> settings)
        {
            if (this.destroyed.get()) throw new AssertionError("trying to use a destroyed object");
            // The map keeps its HashMap<Integer, String> type across the call; keys and values are
            // not checked here.
            native_onSettingsChanged(this.nativeRef, settings);
        }
        private native void native_onSettingsChanged(long _nativeRef, HashMap<Integer, String> settings);

        /**
         * Native factory behind YYEvneRel.newInstance; it returns a YYEvneRel built on the native
         * side.
         */
        public static native YYEvneRel newInstance(AppConfig appConfig, VersionConfig version, AuthInfoProvider authInfo,
                                                  CustomLinkdAddrProvider customLinkdAddr, EnvironmentInfoProvider environmentInfo,
                                                  YYSeqParseDelegate seqParseDelegate, String cacheDir, BackgroundScheduler bgScheduler);

        /**
         * BLES counterpart of newInstance, with the same trailing arguments.
         */
        public static native YYEvneRel newBLESInstance(
                AppConfig appConfig,
                BLESVersionConfig version,
                BLESAuthInfoProvider bleSAuthInfoProvider,
                CustomLinkdAddrProvider customLinkdAddr,
                EnvironmentInfoProvider environmentInfo,
                YYSeqParseDelegate seqParseDelegate,
                String cacheDir,
                BackgroundScheduler bgScheduler);

        /**
         * Static native behind logEWithStat; it needs no handle.
         */
        public static native void logEWithStat(String msg, String error);
    }
}
