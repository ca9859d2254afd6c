package loginbase;

import android.content.Context;

import app.login3.LoginListener;
import app.login3.LoginUserInfo;
import sg.bigo.fire.constant.AccountType;
import sg.bigo.fire.thirdparty.base.LoginConfiguration;
import sg.bigo.fire.thirdparty.base.LoginUserAuth;
import sg.bigo.fire.thirdparty.base.ThirdPartyLogin;

/**
 * Base of the QQ and WeChat sign-in handlers: keeps the context, the platform settings and the
 * listener of the login in progress, and turns the platform's answer into listener callbacks.
 */
public abstract class LoginHandler implements ThirdPartyLogin {
    /** The platform reported an error. */
    public static final int ERROR_PLATFORM = 3001;
    /** The platform gave no usable credential. */
    public static final int ERROR_NO_AUTH = 3005;

    protected final Context mContext;
    protected final LoginConfiguration mConfiguration;
    protected final AccountType mAccountType;
    protected LoginListener mCallback;

    public LoginHandler(Context context, LoginConfiguration configuration, AccountType accountType) {
        mContext = context;
        mConfiguration = configuration;
        mAccountType = accountType;
    }

    protected void prepareLogin(AccountType accountType) {
        if (mCallback != null) {
            mCallback.onStart(accountType);
        }
    }

    /**
     * Hands the credential on: the authorisation code, or the platform's user id where the
     * platform gives a token instead of a code (QQ), with the access token.
     */
    protected void dispatchAuth(LoginUserAuth auth) {
        if (auth == null) {
            dispatchFailure("no auth from platform", ERROR_NO_AUTH);
            return;
        }
        LoginUserInfo userInfo = new LoginUserInfo();
        userInfo.uid = auth.uid != null ? auth.uid : auth.openId;
        userInfo.nickName = auth.name;
        userInfo.headImgUrl = auth.headimgurl;
        userInfo.gender = auth.gender;
        String code = auth.code != null ? auth.code : auth.openId;
        if (mCallback != null) {
            mCallback.onSuccess(mAccountType, code, auth.token, userInfo);
        }
    }

    protected void dispatchError(String message) {
        dispatchFailure(message, ERROR_PLATFORM);
    }

    protected void dispatchFailure(String message, int code) {
        if (mCallback != null) {
            mCallback.onError(mAccountType, code, new Exception(message));
        }
    }

    protected void dispatchCancel() {
        if (mCallback != null) {
            mCallback.onCancel(mAccountType);
        }
    }

    @Override
    public void release() {
        mCallback = null;
    }
}
