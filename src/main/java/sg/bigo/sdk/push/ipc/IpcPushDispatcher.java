/*
 * Routes push messages, upstream sends and acks between a UI process and a non-UI process over
 * binders. One process-wide instance from getInstance runs in one of two modes. In UI mode it
 * holds a listener and a UiClient that reaches the other side. In non-UI mode it holds a
 * MessageDispatcher, a ReceiveMessageBinder exposed through getBinder, and a SendMessageBinder.
 * The other mode's fields stay null. deliver decides for each message whether it goes to local
 * callbacks through the superclass, across the process boundary, or both. The PushCallback methods
 * bring messages arriving from the other side into local delivery only.
 */
package sg.bigo.sdk.push.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import app.push.PushDispatcher;
import app.push.PushSdk2;
import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.FinishMessage;
import app.push.downstream.MessageCollection;
import app.push.downstream.PushCallback;
import app.push.downstream.PushMessageBase;
import push2.PushAckImpl;
import sg.bigo.sdk.push.IReceiveMessageBinder;
import push2.PushMsg;

public class IpcPushDispatcher
    extends PushDispatcher implements PushCallback {

  /**
   * The uiProcess argument to getInstance only matters on the first call; later calls return the
   * existing instance whatever they pass.
   */
  public volatile static IpcPushDispatcher instance;

  public final boolean uiProcess;

  // only ui process
  public final ReceiveMessageListener uiHandler;
  public final UiClient uiBinderManager;
  // only non-ui process
  public final ReceiveMessageBinder remoteBridge;
  public final SendMessageBinder infoProvider;
  public final MessageDispatcher remoteBinder;

  public static IpcPushDispatcher getInstance(boolean uiProcess) {
    if (instance == null) {
      synchronized (IpcPushDispatcher.class) {
        if (instance == null) {
          instance = new IpcPushDispatcher(uiProcess);
        }
      }
    }
    return instance;
  }

  public IpcPushDispatcher(boolean uiProcess) {
    this.uiProcess = uiProcess;
    if (uiProcess) {
      uiHandler = new ReceiveMessageListener(this);
      new SendUpstreamListener();
      uiBinderManager = new UiClient();
      remoteBridge = null;
      infoProvider = null;
      remoteBinder = null;
    } else {
      uiHandler = null;
      uiBinderManager = null;
      remoteBinder = new MessageDispatcher();
      remoteBridge = new ReceiveMessageBinder(this, remoteBinder);
      infoProvider = new SendMessageBinder();
    }
  }

  /**
   * A null binder is logged and ignored before the mode check, so only a non-null binder in a
   * non-UI process throws.
   */
  public void attachBinder(IBinder bridge) {
    if (bridge == null) {
      PushSdk2.logError("nimbus-push", "onReceiveBind binder=null");
      return;
    }
    if (!uiProcess) {
      throw new IllegalStateException("non-ui process no need binder");
    }
    uiBinderManager.onReceiveBind(bridge, uiHandler);
  }

  public void startListening() {
    if (uiProcess) {
      uiBinderManager.clearService();
    }
  }

  public void stopListening() {
    if (uiProcess) {
      uiBinderManager.clearListener();
    }
  }

  /**
   * Valid only in the non-UI process, where the ReceiveMessageBinder stub itself is the IBinder
   * handed out.
   */
  public IBinder getBinder() {
    if (uiProcess) {
      throw new IllegalStateException("ui process does not have binder");
    }
    IReceiveMessageBinder.Stub binder = remoteBridge;
    binder.asBinder();
    return binder;
  }

  @Override
  public void sendMessage(@NonNull PushMsg upstream) {
    if (uiProcess) {
      super.sendMessage(upstream);
    } else if (checkInitializedOrCache(upstream)) {
      remoteBinder.sendUpstream(upstream, infoProvider.getListener());
    }
  }

  @Override
  public void onAck(@NonNull PushAckImpl feedback) {
    // In the UI process, acks flagged as not from the UI process are sent across through
    // uiBinderManager, and the rest are handled locally. The non-UI process always handles acks
    // locally.
    if (uiProcess) {
      if (feedback.isUiProcess()) {
        super.onAck(feedback);
      } else {
        uiBinderManager.sendAck(feedback);
      }
    } else {
      super.onAck(feedback);
    }
  }

  @Override
  public synchronized void register(CallbackKey key, PushCallback callback) {
    // Local registration comes first and stays even if mirroring the key to the other process
    // throws RemoteException.
    super.register(key, callback);
    try {
      if (uiProcess) {
        uiBinderManager.registerKey(key);
      } else {
        remoteBinder.addKeyListener(key, remoteBridge.getListener());
      }
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void deliver(@NonNull PushMessageBase msg, boolean local, boolean remote) {
    // Local delivery happens when local is true, or in the UI process for types 0 and 1 even when
    // local is false. Remote forwarding differs by side. The UI process forwards only a
    // DownstreamMessage whose key uiHandler has registered. The non-UI process forwards types 0
    // and 1 or registered messages. For example, a type 0 message in the UI process with
    // local=false and remote=true is delivered locally and is forwarded only if it is a registered
    // DownstreamMessage.
    if (local || (uiProcess && (msg.getType() == 0 || msg.getType() == 1))) {
      Log.v("nimbus-push", "dispatchMessage local, msg=" + msg);
      super.deliver(msg, true, remote);
    }
    if (remote) {
      if (uiProcess) {
        if (msg instanceof DownstreamMessage && uiHandler.isRegistered(msg)) {
          Log.v("nimbus-push", "dispatchMessage remote, msg=" + msg);
          uiBinderManager.sendMessage((DownstreamMessage) msg);
        }
      } else if (msg.getType() == 0 || msg.getType() == 1 || remoteBridge.isRegistered(
          msg)) {
        PushSdk2.logInfo("nimbus-push", "dispatchMessage remote, msg=" + msg);
        remoteBinder.receiveMessage(msg, remoteBridge.getListener());
      }
    }
  }

  /**
   * Calling super.deliver skips the override above, so messages that came from the other process
   * are delivered locally and never forwarded back.
   */
  @Override
  public synchronized void onPush(boolean local, boolean remote, @NonNull CallbackKey key, @NonNull DownstreamMessage msg) {
    super.deliver(msg, true, false);
  }

  @Override
  public void onPull(boolean local, boolean remote, @NonNull CallbackKey key, @NonNull MessageCollection msg) {
    super.deliver(msg, true, false);
  }

  @Override
  public void onFinish(boolean local, boolean remote, @NonNull CallbackKey key, @NonNull FinishMessage msg) {
    super.deliver(msg, true, false);
  }
}
