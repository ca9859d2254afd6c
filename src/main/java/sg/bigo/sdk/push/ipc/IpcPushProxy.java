/*
 * Wraps a PushBinder that may be absent or dead and checks isBinderAlive before each remote call.
 * Connection-state listeners are kept in a local list so setBinder can add them again to every new
 * binder. The token methods behave differently when the binder is dead. uploadTokens and
 * removeTokens report -1 to their listener, while uploadMultiToken and removeMultiToken only log
 * and return, and then their callback is never called. RemoteExceptions are printed, not rethrown.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.LinkdConnStatListener;
import sg.bigo.sdk.push.PushBinder;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.MultiTokenCallback;
import sg.bigo.sdk.push.token.MultiTokenUploadCallback;

import app.push.PushSdk2;
import app.push.token.TokenRemoveCallback;
import app.push.token.TokenService;
import app.push.token.TokenUploadCallback;

public class IpcPushProxy
    extends PushBinder.PushBinderStub implements TokenService {

  /**
   * Replaced through setBinder and may be null.
   */
  public PushBinder binder;
  /**
   * An ArrayList, so adding the same listener twice stores it twice, and remove drops one
   * occurrence. It is changed only in synchronized methods.
   */
  public List<LinkdConnStatListener> listeners = new ArrayList<>(); // store listener for unattached.

  /**
   * Gives false both when the binder is dead and when the remote call throws.
   */
  @Override
  public boolean isConnected() {
    if (!isBinderAlive()) {
      return false;
    }
    try {
      return binder.isConnected();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public synchronized void addConnStatListener(LinkdConnStatListener listener) {
    // Kept in the list even while the binder is dead, so setBinder can register it later.
    listeners.add(listener);
    if (isBinderAlive()) {
      try {
        binder.addConnStatListener(listener);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public synchronized void removeConnStatListener(LinkdConnStatListener listener) {
    listeners.remove(listener);
    if (isBinderAlive()) {
      try {
        binder.removeConnStatListener(listener);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Passing null keeps the stored listeners. A non-null binder gets every stored listener
   * registered on it, and a failure for one listener does not stop the rest.
   */
  public synchronized void setBinder(PushBinder binder) {
    this.binder = binder;
    if (binder == null) {
      return;
    }
    for (LinkdConnStatListener listener : listeners) {
      try {
        this.binder.addConnStatListener(listener);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean isBinderAlive() {
    // Alive means the binder is non-null and its underlying IBinder still reports alive.
    return binder != null && binder.asBinder().isBinderAlive();
  }

  @Override
  public void uploadTokens(UidWrapper delAccount, int selectType, int appId, int remoteOsId, List<ClientToken> appTokens, MultiTokenUploadCallback listener) {
    // With a dead binder the listener gets onUploadError(-1) on the calling thread instead of a
    // remote reply.
    if (!isBinderAlive()) {
      try {
        listener.onUploadError(-1);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      return;
    }
    try {
      binder.uploadTokens(delAccount, selectType, appId, remoteOsId, appTokens, listener);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void removeTokens(UidWrapper account, MultiTokenCallback listener) {
    // With a dead binder the listener gets onError(-1) on the calling thread.
    if (!isBinderAlive()) {
      try {
        listener.onError(-1);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      return;
    }
    try {
      binder.removeTokens(account, listener);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void uploadMultiToken(UidWrapper delAccount, int selectType, int appId, int remoteOsId, List<ClientToken> appTokens, TokenUploadCallback callback) {
    if (!isBinderAlive()) {
      PushSdk2.logError("nimbus-push", "uploadTokenToServer but binder is dead");
      return;
    }
    // Both an alive binder and a connected link are required; in either failing case only a log
    // line is written.
    if (!isConnected()) {
      PushSdk2.logError("nimbus-push", "uploadTokenToServer but linkd not connected");
      return;
    }
    PushSdk2.logInfo("nimbus-push", "upload token to server");
    // The caller's callback is wrapped in a MultiTokenUploadCallback.Stub so the result can come
    // back over binder. A null callback is allowed and then results are only logged.
    uploadTokens(delAccount, selectType, appId, remoteOsId, appTokens,
        new MultiTokenUploadCallback.Stub() {
          @Override
          public void onUploadResult(int resCode, List<ClientToken> duplicatedTokens) {
            PushSdk2.logInfo("nimbus-push", "uploadMultiTokenToServer, onResponse:" + resCode);
            if (callback != null) {
              callback.onUploaded(resCode, duplicatedTokens);
            }
          }

          @Override
          public void onUploadError(int code) throws RemoteException {
            PushSdk2.logError("nimbus-push", "uploadMultiTokenToServer, onError:" + code);
            if (callback != null) {
              callback.onError(code);
            }
          }
        });
  }

  @Override
  public void removeMultiToken(UidWrapper account, TokenRemoveCallback callback) {
    // Unlike uploadMultiToken, this does not check isConnected before sending.
    if (!isBinderAlive()) {
      PushSdk2.logError("nimbus-push", "removeTokenFromServer but binder is dead!");
      return;
    }
    PushSdk2.logInfo("nimbus-push", "remove token from server " + account);

    removeTokens(account, new MultiTokenCallback.Stub() {
      @Override
      public void onRemoved(int resCode) {
        PushSdk2.logInfo("nimbus-push", "remove multi tokens resCode=" + resCode);
        if (callback != null) {
          callback.onRemoved(resCode);
        }
      }

      @Override
      public void onError(int code) {
        PushSdk2.logError("nimbus-push", "remove multi tokens onError:" + code);
        if (callback != null) {
          callback.onError(code);
        }
      }
    });
  }
}
