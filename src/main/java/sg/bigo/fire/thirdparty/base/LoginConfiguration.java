package sg.bigo.fire.thirdparty.base;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.fire.constant.AccountType;

/**
 * The developer settings of each sign-in platform (such as its "app_id"), by account type.
 */
public class LoginConfiguration {
    private final Map<AccountType, Map<String, String>> platformDevInfo = new HashMap<>();

    public void addPlatformDevInfo(AccountType type, String key, String value) {
        Map<String, String> info = platformDevInfo.get(type);
        if (info == null) {
            info = new HashMap<>();
            platformDevInfo.put(type, info);
        }
        info.put(key, value);
    }

    /** The settings of one platform; empty when none were added. */
    public Map<String, String> getPlatformDevInfo(AccountType type) {
        Map<String, String> info = platformDevInfo.get(type);
        return info != null ? info : new HashMap<>();
    }
}
