/*
 * Receives data messages and tokens from the HMS push service and passes them to the SDK. A
 * non-empty data string is wrapped in a Bundle under "extra_message", parsed by
 * BaseMessage.parseV1 with code 3, and handed to the upstream callbacks, which are cast to
 * MessageDispatcher. New non-empty tokens go to the downstream callbacks, cast to TokenDispatcher,
 * with the same code 3.
 */
package sg.bigo.sdk.push.hwpush;

import android.os.Bundle;
import android.text.TextUtils;

import app.push.downstream.BaseMessage;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.push.MessageDispatcher;
import app.push.PushSdk2;
import app.push.TokenDispatcher;

public class MyHmsMessageService
    extends HmsMessageService {

  public MyHmsMessageService() {
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    // Any exception while reading or dispatching is logged and swallowed, so it never leaves the
    // service callback.
    try {
      String data = message.getData();
      PushSdk2.logInfo("nimbus-push", "HwPushMessageReceiver#onMessageReceived : "
          + ", msgId = " + message.getMessageId()
          + ", sendTs = " + message.getSentTime()
          + ", msg = " + data);
      if (!TextUtils.isEmpty(data)) {
        Bundle extras = new Bundle();
        extras.putString("extra_message", data);
        dispatchMessage(data, extras);
      } else {
        PushSdk2.logError("nimbus-push", "receive empty message.");
      }
    } catch (Exception e) {
      PushSdk2.logError("nimbus-push", "HwPushMessageReceiver#onMessageReceived error.");
    }
  }

  /**
   * @param token 华为token
   */
  @Override
  public void onNewToken(String token) {
    PushSdk2.logInfo("nimbus-push", "HwPushMessageReceiver#onNewToken : " + "token = " + token);
    // An empty or null token is only logged and never dispatched.
    if (!TextUtils.isEmpty(token)) {
      TokenDispatcher dispatcher = (TokenDispatcher) PushSdk2.getDownstreamCallbacks();
      dispatcher.dispatchToken(token, 3);
    }
  }

  @Override
  public void onTokenError(Exception e) {
    super.onTokenError(e);
    PushSdk2.logInfo("nimbus-push", "HwPushMessageReceiver#onTokenError: " + e);
  }


  public void dispatchMessage(String content, Bundle extras) {
    PushSdk2.logDebug("nimbus-push", "PushHwChannel#onReceiveMessage hw"
        + ", content=" + content + ", extras=" + extras);
    BaseMessage message = BaseMessage.parseV1(3, content, extras);
    // parseV1 gives null for content it cannot parse; such messages are reported with code 103 and
    // the bundle instead of being dispatched.
    if (message != null) {
      // 下发
      MessageDispatcher msgDispatcher = (MessageDispatcher) PushSdk2.getUpstreamCallbacks();
      msgDispatcher.onRemoteMessage(message);
    } else {
      PushSdk2.reportError(103,
          "Hw message content is invalid, bundle=" + extras);
    }
  }
}
