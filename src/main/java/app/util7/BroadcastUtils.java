/*
 * Wraps broadcast sending and receiver registration. Actions that are empty or match a prefix in
 * internalActionPrefixes count as internal. Internal broadcasts are sent, and their receivers
 * registered, under the package's safe-broadcast permission; others use the caller's permission or
 * none. The receivers set stops a receiver from being registered twice through this class, and
 * unregistering an untracked one only logs.
 */
package app.util7;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 广播工具类 避免发送广播和接受广播时抛出的异常
 */
public class BroadcastUtils {

    private static final String TAG = "BroadcastUtils";
    public static final java.util.Set<BroadcastReceiver> receivers = new java.util.concurrent.CopyOnWriteArraySet<BroadcastReceiver>();
    /**
     * Built when the class loads, so AppContext must already return a Context by then, or class
     * initialization fails with a NullPointerException.
     */
    public static final String safeBroadcastPermission = AppContext.getAppContext().getPackageName() + ".permission.PERMISSION_SAFE_BROADCAST";
    /**
     * Plain HashSet filled by callers; while it is empty only blank actions count as internal.
     */
    public static final Set<String> internalActionPrefixes = new HashSet<>();

    /**
     * Example: with prefix "app.event." the action "app.event.login" is internal and
     * "android.intent.action.SCREEN_ON" is not.
     */
    public static final boolean isInternalAction(String action) {
        if (TextUtils.isEmpty(action)) { // 是内部的，不允许外部广播触发
            return true;
        }
        for (String prefix : internalActionPrefixes) {
            if (action.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In debug mode every action must agree with the first, else IllegalArgumentException; outside
     * debug only the first action decides. A filter with no actions is not internal.
     */
    public static final boolean isInternalFilter(Iterator<String> actions) {
        if (AppContext.isDebugMode()) {
            int i = 0;
            boolean isFirstInternal = false;
            for (; actions.hasNext(); ) {
                if (i == 0) {
                    isFirstInternal = isInternalAction(actions.next());
                } else {
                    if (isInternalAction(actions.next()) != isFirstInternal) {
                        throw new IllegalArgumentException("don't register intentFilter mixing system and app internal intent!!!");
                    }
                }
                i++;
            }
            return isFirstInternal;
        } else {
            if (actions.hasNext()) {
                return isInternalAction(actions.next());
            }
            return false;
        }
    }

    // 避免发送广播时系统进程死亡抛出的异常
    public static final void sendBroadcastSafely(Intent intent) {
        try {
            if (isInternalAction(intent.getAction())) {
                getContext().sendBroadcast(intent, safeBroadcastPermission);
            } else {
                getContext().sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            // Only a dead system process is swallowed and logged, seen as DeadSystemException from
            // API 24 and DeadObjectException before; any other cause is rethrown.
            Throwable cause = e.getCause();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cause instanceof DeadSystemException) {
                    Log.e(TAG, e.getMessage());
                } else {
                    throw e;
                }
            } else {
                if (cause instanceof DeadObjectException) {
                    Log.e(TAG, e.getMessage());
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Unwraps the Application to its base Context, so sends and registrations go through that
     * Context.
     */
    public static final Context getContext() {
        if (AppContext.getAppContext() instanceof Application) {
            return ((Application) AppContext.getAppContext()).getBaseContext();
        }
        return AppContext.getAppContext();
    }

    public static final Intent registerReceiver(BroadcastReceiver receiver,
                                                 IntentFilter filter) {
        return registerReceiverWithPermission(receiver, filter, null, null);
    }


    // 避免重复注册相同的广播
    public static Intent registerReceiverWithPermission(BroadcastReceiver receiver,
                                                        IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // A null receiver skips tracking and goes straight to registration.
        if (BroadcastUtils.receivers.contains(receiver) && receiver != null) {
            Log.e(TAG, receiver + " has been register");
            if (AppContext.isDebugMode()) { // 测开包开启出示
                ToastUtils.showShortToast(receiver + " has been register");
            }
            return null;
        } else {
            if (receiver != null) {
                receivers.add(receiver);
            }
            // 注册内部动作广播接收器时，使用私有权限。
            return getContext().registerReceiver(receiver, filter, isInternalFilter(filter.actionsIterator())
                    ? safeBroadcastPermission : broadcastPermission, scheduler);
        }
    }

    /**
     * Unregistering only tracked receivers avoids the IllegalArgumentException the framework
     * throws for an unknown receiver.
     */
    public static final void unregisterReceiver(BroadcastReceiver receiver) {
        if (receivers.contains(receiver)) {
            receivers.remove(receiver);
            getContext().unregisterReceiver(receiver);
        } else {
            Log.e(TAG, receiver + " may has been unregistered");
        }
    }
}
