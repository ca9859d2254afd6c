/*
 * Declares the control surface of a native scheduler. Callers report app state (foreground,
 * network, screen, calls, settings) and register tasks with delay and traffic demands, getting
 * back a long id they later use to update or remove the task. The static entry points and CppProxy
 * forward every call through JNI native methods. CppProxy owns a nonzero native handle and a
 * destroyed flag: each instance method checks the flag and then passes the handle as the first
 * native argument. Destruction releases the handle once, either on an explicit call or from
 * finalize, and any later use throws AssertionError.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class Titan {
    public abstract void onForegroundChanged(boolean isForeground);

    public abstract void onNetworkChanged(NetworkType netType);

    public abstract void onScreenStateChanged(boolean screenOn);

    public abstract void onInCallChanged(boolean inCall);

    public abstract void onSettingsChanged(HashMap<String, String> settings);

    public abstract long addTask(DelayDemandLevel delayDemandLevel,
                             TrafficDemand trafficDemand, TaskDelegate taskDelegate,
                             boolean taskControllable, boolean upTrafficControllable,
                             boolean downTrafficControllable);

    public abstract void updateTaskInfo(long taskId, DelayDemandLevel delayDemandLevel,
                                 TrafficDemand trafficDemand);

    public abstract void removeTask(long taskId);

    /**
     * Static pass-through that gives the native side the logging and statistics sinks; the Java
     * side adds no checks or state of its own.
     */
    public static void globalInitialize(Logger logger, StatManager statManager) {
        CppProxy.globalInitialize(logger, statManager);
    }

    public static void logEWithStat(String tag, String msg) {
        CppProxy.logEWithStat(tag, msg);
    }

    /**
     * The returned object comes entirely from the native newInstance; no Java-side construction or
     * validation happens on this path.
     */
    public static Titan newInstance() {
        return CppProxy.newInstance();
    }

    @Keep
    public static final class CppProxy extends Titan {
        /**
         * Native handle that is fixed for the proxy's lifetime and is passed as the leading
         * argument to every instance native call.
         */
        private final long nativeRef;
        /**
         * Flips to true once, on destroy; because it is atomic, the native release runs at most
         * once even if an explicit destroy and finalization overlap.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected up front, so every constructed proxy carries a nonzero
            // reference.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet returns the previous value: the first caller sees false and releases the
            // handle, and every later caller sees true and skips the release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Lets garbage collection release the native object when no explicit destroy happened;
            // if one did, the flag turns this call into a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void onForegroundChanged(boolean foreground) {
            // Every instance method uses this guard: once destroyed, the handle must not reach
            // native code, so the call fails with AssertionError instead.
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onForegroundChanged(this.nativeRef, foreground);
            }
        }

        @Override
        public void onNetworkChanged(NetworkType netType) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onNetworkChanged(this.nativeRef, netType);
            }
        }

        @Override
        public void onScreenStateChanged(boolean screenOn) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onScreenStateChanged(this.nativeRef, screenOn);
            }
        }

        @Override
        public void onInCallChanged(boolean inCall) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onInCallChanged(this.nativeRef, inCall);
            }
        }

        @Override
        public void onSettingsChanged(HashMap<String, String> settings) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onSettingsChanged(this.nativeRef, settings);
            }
        }

        @Override
        public long addTask(DelayDemandLevel delayDemandLevel,
                            TrafficDemand trafficDemand, TaskDelegate taskDelegate,
                            boolean taskControllable, boolean upTrafficControllable,
                            boolean downTrafficControllable) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                // Returns the id assigned on the native side; callers pass that same value as
                // taskId to updateTaskInfo and removeTask.
                return native_addTask(this.nativeRef, delayDemandLevel, trafficDemand,
                        taskDelegate, taskControllable, upTrafficControllable, downTrafficControllable);
            }
        }

        @Override
        public void updateTaskInfo(long taskId, DelayDemandLevel delayDemandLevel,
                                   TrafficDemand trafficDemand) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_updateTaskInfo(this.nativeRef, taskId, delayDemandLevel, trafficDemand);
            }
        }

        @Override
        public void removeTask(long taskId) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_removeTask(this.nativeRef, taskId);
            }
        }

        /**
         * Static natives take no handle, while the private instance natives take the proxy's
         * handle as their first long argument.
         */
        public static native void globalInitialize(Logger logger, StatManager statManager);

        public static native void logEWithStat(String tag, String msg);

        public static native Titan newInstance();

        private native void native_onForegroundChanged(long __this,
                                                       boolean foreground);

        private native void native_onNetworkChanged(long __this, NetworkType netType);

        private native void native_onScreenStateChanged(long __this, boolean screenOn);

        private native void native_onInCallChanged(long __this, boolean inCall);

        private native void native_onSettingsChanged(long __this, HashMap<String, String> settings);

        private native long native_addTask(long __this, DelayDemandLevel delayDemandLevel,
                                           TrafficDemand trafficDemand, TaskDelegate taskDelegate,
                                           boolean taskControllable, boolean upTrafficControllable,
                                           boolean downTrafficControllable);

        private native void native_updateTaskInfo(long __this, long taskId,
                                                  DelayDemandLevel delayDemandLevel,
                                                  TrafficDemand trafficDemand);

        private native void native_removeTask(long __this, long taskId);

        /**
         * Called only from _djinni_private_destroy, and only after the flag has been set for the
         * first time.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
