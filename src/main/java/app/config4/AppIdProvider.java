/*
 * Maps an account type to its fixed app id or key string, returning an empty string for null and
 * for every type other than QQ, WeChat and Phone.
 */
package app.config4;

import sg.bigo.fire.constant.AccountType;

public class AppIdProvider {

    public static String getAppId(AccountType accountType) {
        if (accountType == null) {
            return "";
        }
        switch (accountType) {
            case QQ:
                return "YOUR_QQ_APP_ID";
            case WeChat:
                return "YOUR_WECHAT_APP_ID";
            case Phone:
                return "YOUR_PHONE_APP_KEY";
            default:
                return "";
        }
    }
}
