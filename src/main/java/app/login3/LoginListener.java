package app.login3;

import androidx.annotation.Nullable;

import sg.bigo.fire.constant.AccountType;

/**
 * 登录接口的回调监听
 */
public interface LoginListener {

    /**
     * 开始登陆了
     */
    void onStart(AccountType accountType);

    /**
     * 正在登陆中的回调
     * @param progressDesc 当前进度文案描述
     */
    void onProgress(AccountType accountType, String progressDesc);

    /**
     * 登陆成功的回调
     */
    void onSuccess(AccountType accountType,String code, String appAccessToken, LoginUserInfo userInfo);

    /**
     * 登陆错误回调
     * @param errorCode 登陆错误码
     * @param throwable 如果有 throwable 那么就是该throwable表示错误信息
     */
    void onError(AccountType accountType, int errorCode, @Nullable Throwable throwable);

    /**
     * 取消登陆的回调
     */
    void onCancel(AccountType accountType);
}
