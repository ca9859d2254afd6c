/*
 * Runs a QQ sign-in through the Tencent SDK and reports the outcome through the dispatch methods
 * inherited from LoginHandler. login stores the listener, builds the SDK callback and then starts
 * the flow, so uiListener exists before tencent.login or onActivityResult use it. startLogin reads
 * the QQ app id from the configuration and creates the SDK instance. It fails with code 3002 when
 * QQ is not installed; otherwise it clears any valid session and opens the login screen on the top
 * activity. The result returns through onActivityResult, which forwards matching request codes to
 * the same listener, whose onComplete builds a LoginUserAuth via QQLoginHelper.
 */
package qqlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import app.log.LogFacade;
import app.login3.LoginListener;
import loginbase.LoginHandler;
import app.util7.AppContext;

import sg.bigo.fire.constant.AccountType;
import sg.bigo.fire.thirdparty.base.LoginConfiguration;
import sg.bigo.fire.thirdparty.base.LoginUserAuth;

public class QQLoginHandler extends LoginHandler {


    /**
     * tencent obj
     */
    public Tencent tencent;

    /**
     * ui listener
     */
    public IUiListener uiListener;

    public QQLoginHandler(Context context, LoginConfiguration configuration, AccountType accType) {
        super(context, configuration, accType);
    }

    @Override
    public void login(LoginListener loginListener) throws Exception {
        mCallback = loginListener;
        // Must run before startLogin, because tencent.login and later onActivityResult both pass
        // uiListener to the SDK.
        createUiListener();
        startLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the SDK; any other result is ignored by this
        // handler.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
            LogFacade.info("QQLoginHandler", "-->onActivityResult handle logindata");
        }
    }

    /**
     * create ui listener
     */
    public final void createUiListener() {
        // Login listener
        uiListener = new IUiListener() {

            /**
             * sdk success
             */
            @Override
            public void onComplete(Object response) {
                if(response != null) {
                    LogFacade.info("QQLoginHandler", "mUiListener onComplete() response received");
                } else {
                    LogFacade.info("QQLoginHandler", "mUiListener onComplete() response == null");
                }

                // A JSON response sets the SDK's open id and token and is copied into the auth,
                // while a null response falls back to what the SDK instance already holds; either
                // helper can return null, and that null is still passed to dispatchAuth.
                LoginUserAuth auth;
                if(response != null) {
                    auth = QQLoginHelper.authFromJson(tencent, response);
                } else {
                    auth = QQLoginHelper.authFromSdk(tencent);
                }

                dispatchAuth(auth);
            }


            /**
             * sdk error
             */
            @Override
            public void onError(UiError e) {
                if(e != null) {
                    LogFacade.error("QQLoginHandler", "mUiListener onError() e " + e.toString());
                } else {
                    LogFacade.error("QQLoginHandler", "mUiListener onError() e == null");
                }

                // A null error is reported with an empty message rather than dereferenced.
                dispatchError(e != null ? e.errorMessage : "");
            }

            /**
             * sdk cancel
             */
            @Override
            public void onCancel() {
                dispatchCancel();
            }

            @Override
            public void onWarning(int i) {
                LogFacade.info("QQLoginHandler", "onWarning: " + i);
            }

        };
    }

    public final void startLogin() {
        prepareLogin(mAccountType);

        // get platform info => QQ
        final Map<?, ?> info = mConfiguration.getPlatformDevInfo(AccountType.QQ);
        // The cast expects a String under app_id; if the key is absent, appId is null and goes to
        // createInstance as is.
        final String appId = (String) info.get("app_id");

        // create sdk instance
        tencent = Tencent.createInstance(appId, mContext.getApplicationContext());

        // When QQ is absent, this fails with an empty message and code 3002, and tencent.login is
        // never called.
        if(!tencent.isQQInstalled(mContext.getApplicationContext())) {
            // QQ is not installed
            dispatchFailure("", 3002);
            return;
        }

        Activity activity = AppContext.getTopActivity();
        // With no top activity the method returns without opening a login screen and without
        // dispatching anything here.
        if(activity != null) {
            // A still-valid session is logged out first, so the SDK session is cleared before a
            // new login is requested.
            if(tencent.isSessionValid()) {
                tencent.logout(activity);
            }

            // Requests the get_simple_userinfo scope; the answer arrives later through
            // onActivityResult and then uiListener.
            tencent.login(activity, "get_simple_userinfo", uiListener);
        }
    }
}
