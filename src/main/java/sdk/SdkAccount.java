package sdk;

import java.util.concurrent.atomic.AtomicInteger;

import callback.ServiceContext;
import ch.AuthInfo;

/**
 * The signed-in account as the message service sees it: uid and login time from the link's
 * credentials (AuthInfo), the app id and clock from the service context that the service hands in.
 */
public final class SdkAccount {

    public static volatile ServiceContext serviceContext;

    public static final AtomicInteger seqNum = new AtomicInteger();

    public static void setServiceContext(ServiceContext context) {
        serviceContext = context;
    }

    public static ServiceContext getAccountExtra() {
        return serviceContext;
    }

    public static long getUid() {
        return AuthInfo.getInstance().getUid();
    }

    public static int getAppId() {
        ServiceContext context = serviceContext;
        return context != null ? context.getAppId() : 0;
    }

    /**
     * Server time of the last login, in seconds.
     */
    public static long getLoginTime() {
        return AuthInfo.getInstance().getTimeStamp() & 0xFFFFFFFFL;
    }

    /**
     * Base of the request sequences of this login: its server login time.
     */
    public static int getSeqBase() {
        return AuthInfo.getInstance().getTimeStamp();
    }

    /**
     * The next request sequence number.
     */
    public static int getSeqNum() {
        return seqNum.incrementAndGet();
    }

    /**
     * Server time in milliseconds.
     */
    public static long getServerTime() {
        return AuthInfo.getInstance().getServerTimeMillis();
    }

    /**
     * Re-reads the credentials, which the login may have saved from another process.
     */
    public static void refresh() {
        AuthInfo.getInstance().loadFromFile();
    }
}
