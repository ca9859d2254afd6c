/*
 * Runs a WeChat login. login registers the app with the WeChat SDK, registers a broadcast receiver
 * for the result, then sends an auth request. The result arrives later as a broadcast, and the
 * receiver turns its error code into an auth, error or cancel dispatch on the base LoginHandler.
 * release unregisters the receiver before the base cleanup.
 */
package app.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.LogFacade;
import app.login3.LoginListener;
import loginbase.LoginHandler;

import sg.bigo.base.exception.LoginException;
import sg.bigo.fire.constant.AccountType;
import sg.bigo.fire.thirdparty.base.LoginConfiguration;
import sg.bigo.fire.thirdparty.base.LoginUserAuth;

public class WeChatLoginHandler extends LoginHandler {

    private IWXAPI api;

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The code defaults to -1 when absent. Any code other than 200, 1005 and 1002,
            // including -1, is ignored, so no dispatch happens.
            int errCode = intent.getIntExtra("error_code", -1);
            String resp = intent.getStringExtra("wx_code");
            if (errCode == 200) {//成功
                LogFacade.info("WeChatLoginHandler", "get result from broadcast: success");
                // The auth carries the WeChat code from the broadcast, with the configured app ID
                // placed in its openId field.
                String appId = mConfiguration.getPlatformDevInfo(AccountType.WeChat).get("app_id");
                LoginUserAuth loginUserAuth = new LoginUserAuth();
                loginUserAuth.code = resp;
                loginUserAuth.openId = appId;
                dispatchAuth(loginUserAuth);
            } else if (errCode == 1005) {//失败
                LogFacade.error("WeChatLoginHandler", "get result from broadcast: failed");
                // On failure, the wx_code extra is passed as the error text and may be null.
                dispatchError(resp);
            } else if (errCode == 1002) {//取消
                LogFacade.info("WeChatLoginHandler", "get result from broadcast: cancel");
                dispatchCancel();
            }
        }
    };

    public WeChatLoginHandler(Context context, LoginConfiguration configuration, AccountType type) {
        super(context, configuration, type);
    }

    @Override
    public void login(LoginListener loginListener) throws Exception {
        // Order matters. The install check throws before a receiver is registered or prepareLogin
        // fires, and the receiver is registered before the request so the result is not missed.
        try {
            mCallback = loginListener;
            registerWeChat();
            registerResultReceiver();
            sendAuthRequest();
        } catch (LoginException e) {
            e.printStackTrace();
            // A LoginException, such as the not-installed code 3002 from registerWeChat, is
            // reported as a failure with its code instead of propagating.
            dispatchFailure("register to weixin error", e.getCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        unregisterResultReceiver();
        super.release();
    }

    private boolean registerWeChat() throws LoginException {
        String appId = mConfiguration.getPlatformDevInfo(AccountType.WeChat).get("app_id");
        // The SDK handle is created once per handler. registerApp runs only on that first
        // creation, and only when WeChat is installed.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mContext, appId, true);
            if (api.isWXAppInstalled()) {
                api.registerApp(appId);
                return true;
            }
        }
        // Every call re-checks installation, so a handler whose first check failed throws 3002
        // again on later calls while WeChat is still missing.
        if (!api.isWXAppInstalled()) {
            throw new LoginException("wechat not install", 3002);
        }
        return false;
    }

    private void registerResultReceiver() {
        // Unregistering first keeps at most one registration of the receiver. The unregister call
        // throws when the receiver was not registered, and the helper swallows that.
        unregisterResultReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter("lib.share.wechat.result");
            // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to the receiver.
            ContextCompat.registerReceiver(mContext, resultReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            LogFacade.info("WeChatLoginHandler", "broadcast has register");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void unregisterResultReceiver() {
        try {
            mContext.unregisterReceiver(resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAuthRequest() {
        // prepareLogin runs before the request goes out; the scope and state sent to WeChat are
        // fixed values.
        prepareLogin(mAccountType);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "social_wx_login";
        api.sendReq(req);
    }
}
