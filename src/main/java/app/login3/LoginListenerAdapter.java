package app.login3;

import androidx.annotation.Nullable;

import sg.bigo.fire.constant.AccountType;

/**
 * Sends success, error and cancel into notifyResult. onStart and onProgress do nothing unless
 * overridden.
 */
public abstract class LoginListenerAdapter implements LoginListener{

    @Override
    public void onStart(AccountType accountType) {
    }

    @Override
    public void onProgress(AccountType accountType, String progressDesc) {
    }

    @Override
    public final void onSuccess(AccountType accountType, String code, String appAccessToken, LoginUserInfo userInfo) {
        notifyResult(accountType, code, appAccessToken,userInfo, null);
    }

    @Override
    public void onError(AccountType accountType, int errorCode, @Nullable Throwable throwable) {
        // errorCode is dropped. An error with a null throwable reaches notifyResult just like a
        // cancel.
        notifyResult(accountType,null,null,null, throwable);
    }

    @Override
    public void onCancel(AccountType accountType) {
        notifyResult(accountType, null, null,null, null);
    }

    /**
     * 最后触发的地方，代表最终的登陆操作完成
     * @param throwable 如果是错误的时候返回
     */
    public abstract void notifyResult(AccountType accountType, String code, String appAccessToken,LoginUserInfo userInfo, @Nullable Throwable throwable);
}
