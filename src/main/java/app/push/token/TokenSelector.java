/*
 * Chooses which push channel's token to use, checking Mi (2), Huawei (3), Oppo (32), Vivo (31) and
 * FCM (1) in that order. It returns the first channel that is ready and has a non-empty token, or
 * -1. A selectedType of -1 lets every channel compete; any other value limits the check to that
 * one channel.
 */
package app.push.token;

import android.text.TextUtils;

import java.util.Map;

import sg.bigo.sdk.push.token.ClientToken;

import app.push.PushConfig;
import app.push.PushDeviceInfo;
import app.push.PushSdk2;

public class TokenSelector {
    // 优先级 Xiaomi, HMS, Oppo, Vivo
    public static int selectTokenType(int selectedType, Map<Integer, ClientToken> tokens) {

        // With no preselected type, the Vivo support check runs early when isChinaMobileSim is
        // true and an FCM token exists; the FCM branch runs it again before reading that token.
        if (-1 == selectedType) {
            if (isChinaMobileSim()) {
                String token = TokenStore.getTokenFromMap(1, tokens);
                if (!TextUtils.isEmpty(token)) {
                    PushConfig.checkVivoSupport(PushSdk2.getAppContext());
                }

            }
        }

        // 1. xiaomi
        if ((-1 == selectedType || 2 == selectedType) && PushConfig.isMiReady()) {
            String token = TokenStore.getTokenFromMap(2, tokens);
            if (!TextUtils.isEmpty(token) && PushConfig.isMiReady()) {
                return 2;
            }
        }

        // 2. huawei
        if ((-1 == selectedType || 3 == selectedType) && PushConfig.isHuaweiReady()) {
            String token = TokenStore.getTokenFromMap(3, tokens);
            if (!TextUtils.isEmpty(token) && PushConfig.isHuaweiReady()) {
                return 3;
            }
        }

        // 3. oppo
        if ((-1 == selectedType || 32 == selectedType) && PushConfig.isOppoReady()) {
            String token = TokenStore.getTokenFromMap(32, tokens);
            if (!TextUtils.isEmpty(token)) {
                return 32;
            }
        }

        // 4. vivo
        if ((-1 == selectedType || 31 == selectedType) && PushConfig.isVivoEnabled()) {
            // Unlike the other channels, the Vivo token comes from the stored saved-token JSON,
            // not from the tokens map.
            String token = TokenStore.getUploadToken(31);
            if (!TextUtils.isEmpty(token)) {
                return 31;
            }
        }

        // 5. fcm
        if (-1 == selectedType || 1 == selectedType) {
            PushConfig.checkVivoSupport(PushSdk2.getAppContext());
            String token = TokenStore.getTokenFromMap(1, tokens);
            if (!TextUtils.isEmpty(token)) {
                return 1;
            }
        }

        return -1;
    }

    // 运营商编码不以 460 开头时返回 true
    public static boolean isChinaMobileSim() {
        String ims = PushDeviceInfo.getRomName();
        // Returns true when getRomName is empty or does not start with "460"; e.g. "46001" gives
        // false.
        return !(!TextUtils.isEmpty(ims) && ims.startsWith("460"));
    }
}
