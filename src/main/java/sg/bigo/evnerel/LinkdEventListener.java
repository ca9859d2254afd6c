/*
 * Callback surface for linkd events: address-request failure, login failure, global kick, and
 * cookie check. Each callback receives an int code. The int constants here are grouped by name
 * prefix into kick causes, address-request failures, login failures and session-token results.
 * Several values repeat across groups, so a code is only meaningful together with the callback
 * that delivered it. The CppProxy forwards each callback into native code through nativeRef and
 * refuses all of them once destroyed.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class LinkdEventListener {
    /**
     * The KICK_CAUSE_ values run 1 to 7 here. KICK_CAUSE_DELETE_ACCOUNT, declared further down, is
     * 11.
     */
    @Keep
    public static final int KICK_CAUSE_OTHER_LOGIN = 1;
    @Keep
    public static final int KICK_CAUSE_BLACKLIST = 2;
    @Keep
    public static final int KICK_CAUSE_COOKIE_EXPIRE = 3;
    @Keep
    public static final int KICK_CAUSE_FREEZE_USER_KICK = 4;
    @Keep
    public static final int KICK_CAUSE_FREEZE_ACCOUNT_KICK = 5;
    @Keep
    public static final int KICK_CAUSE_LOW_LEVEL_LOGIN = 6;
    @Keep
    public static final int KICK_CAUSE_WEB_LOGIN = 7;

    /**
     * Address-request failure codes mix decimal and hex literals. The decimal ones (401, 404, 407,
     * 414) are unique within the class.
     */
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_EAUTH = 401;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_ENONEXIST = 404;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_EPARAM = 414;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_EVOLATILE = 407;
    /**
     * Same value as LINKD_LOGIN_FAIL_INVALID_COOKIE below, and USER_AUTH_FAIL likewise shares
     * 0x210 with its login counterpart. A switch on the int alone cannot tell the two groups
     * apart.
     */
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_INVALID_COOLIE = 0x20f;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_APP_BLACKLIST = 0x212;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_USER_AUTH_FAIL = 0x210;
    /**
     * A kick cause placed among the address-request codes. Its value 11 clashes with no other
     * constant in this class.
     */
    @Keep
    public static final int KICK_CAUSE_DELETE_ACCOUNT = 11;
    @Keep
    public static final int LINKD_ADDR_REQ_FAIL_USER_BLACKLIST = 0x213;

    /**
     * The login failure codes reuse the address-request hex values for cookie and auth failures
     * and add 0x214 and 0x215. SPECIAL_IP_BLACKLIST is the decimal 10.
     */
    @Keep
    public static final int LINKD_LOGIN_FAIL_INVALID_COOKIE = 0x20f;
    @Keep
    public static final int LINKD_LOGIN_FAIL_USER_AUTH_FAIL = 0x210;
    @Keep
    public static final int LINKD_LOGIN_FAIL_SPECIAL_IP_BLACKLIST = 10;
    @Keep
    public static final int LINKD_LOGIN_FAIL_USER_WHITELIST = 0x214;
    @Keep
    public static final int LINKD_LOGIN_FAIL_EXCEED_USER_LIMITS = 0x215;

    /**
     * Session-token results run contiguously from 0 to 7. Values 1 to 7 coincide with the kick
     * causes, which is another reason the receiving callback decides the meaning.
     */
    @Keep
    public static final int SESSIONTOKEN_SUCCESS = 0;
    @Keep
    public static final int SESSIONTOKEN_UIDERR = 1;
    @Keep
    public static final int SESSIONTOKEN_DEVICEIDERR = 2;
    @Keep
    public static final int SESSIONTOKEN_TOKENERR = 3;
    @Keep
    public static final int SESSIONTOKEN_DBERR = 4;
    @Keep
    public static final int SESSIONTOKEN_RENEW = 5;
    @Keep
    public static final int SESSIONTOKEN_INVALID = 6;
    @Keep
    public static final int SESSIONTOKEN_GENERATE_ERR = 7;

    public abstract void onLinkdAddrRequestFail(int errCode);

    public abstract void onLinkdLoginFail(int errCode);

    public abstract void onGlobalKick(int errCode);

    /**
     * The only callback carrying data beyond the code: the new cookie bytes.
     */
    public abstract void onCheckCookie(int errCode, byte[] newCookie);

    @Keep
    public static final class CppProxy extends LinkdEventListener {
        /**
         * Starts false and is flipped to true exactly once, by _djinni_private_destroy. Each on*
         * method reads it before touching nativeRef.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public void onLinkdAddrRequestFail(int errCode) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onLinkdAddrRequestFail(this.nativeRef, errCode);
            }
        }

        private native void native_onLinkdAddrRequestFail(long nativeRef, int errCode);

        public void onLinkdLoginFail(int errCode) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onLinkdLoginFail(this.nativeRef, errCode);
            }
        }

        private native void native_onLinkdLoginFail(long nativeRef, int errCode);

        public void onGlobalKick(int errCode) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onGlobalKick(this.nativeRef, errCode);
            }
        }

        private native void native_onGlobalKick(long nativeRef, int errCode);

        /**
         * errCode and newCookie go to native code exactly as given. No null or length check is
         * made in Java.
         */
        public void onCheckCookie(int errCode, byte[] newCookie) {
            if (this.destroyed.get()) {
                throw new AssertionError("trying to use a destroyed object");
            } else {
                native_onCheckCookie(this.nativeRef, errCode, newCookie);
            }
        }

        private native void native_onCheckCookie(long nativeRef, int errCode, byte[] newCookie);
    }
}
