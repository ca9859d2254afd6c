/*
 * Mutable per-request trace that the statistics code fills as a request moves through start,
 * connection, retries, token refresh and completion. Flags record which stages happened, while the
 * numeric fields carry addresses, status code, timing and experiment context. invalidate() marks a
 * trace so that isValid() returns false. clone() makes a separate copy, and toString() renders a
 * readable dump.
 */
package sg.bigo.quavonex.stat;

import android.text.TextUtils;

public class RequestStat {

    public boolean hasStarted;
    public boolean bodyReadFinished;
    public boolean hasRetry;
    public boolean hasUpdateToken;
    public boolean hasConnected;
    public boolean invalid;
    public boolean hasFinished;


    public String statType;
    /**
     * Both IPs are signed ints holding packed address bytes; toString masks them to unsigned, e.g.
     * -1 prints as 4294967295.
     */
    public int clientIp;
    public int serverIp;
    public int statusCode;
    public String hostName;
    public String exceptionClassName;         //如果有的话
    /**
     * startElapsed and startUtcTs are separate start times; toString prints only startUtcTs and
     * during.
     */
    public long startElapsed;
    public long startUtcTs;
    public long during;

    public boolean hasReplied200;
    public int retryCount = 0;
    public int tokenReqCount = 0;
    public boolean hasSsl;      //https

    public int cronetInstall;
    public int quicGroup;
    /**
     * Starts at -1, a value that checkRequestable never returns, so an unset state stays
     * distinguishable from every reported code.
     */
    public int proxyState = -1;
    public String resProtocol;

    public String getStatType() {
        return statType;
    }

    public boolean isValid() {
        return !invalid;
    }

    public void invalidate() {
        invalid = true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("#mStatType: " + statType + "\n");
        builder.append("#mClientIp: " + ((long)clientIp & 0xffffffffL) + "\n");
        builder.append("#mServerIp: " + ((long)serverIp & 0xffffffffL) + "\n");
        builder.append("#mStatusCode: " + ((long)statusCode & 0xffffffffL) + "\n");
        builder.append("#mHostName: " + hostName + "\n");
        builder.append("#mExceptionClassName: " + exceptionClassName + "\n");
        builder.append("#mStartUtcTs: " + startUtcTs + "\n");
        builder.append("#mDuring: " + during + "\n");

        builder.append("#mHasStarted: " + hasStarted + "\n");
        builder.append("#mBodyReadFinish: " + bodyReadFinished + "\n");
        builder.append("#mHasRetry: " + hasRetry + "\n");
        builder.append("#mHasUpdateToken: " + hasUpdateToken + "\n");
        builder.append("#mIsInvalid: " + invalid + "\n");

        builder.append("#mCronetInstall: " + cronetInstall + "\n");
        builder.append("#mQuicExperimentGroup: " + quicGroup + "\n");
        builder.append("#mProxyState: " + proxyState + "\n");
        builder.append("#mResProtocol: " + resProtocol + "\n");

        return builder.toString();
    }

    @Override
    public RequestStat clone() {
        // Copies field by field into a new object rather than calling Object.clone(), so no
        // Cloneable contract is involved; string fields share references, except
        // exceptionClassName, which is copied into a new String.
        RequestStat clone = new RequestStat();

        clone.hasStarted = hasStarted;
        clone.bodyReadFinished = bodyReadFinished;
        clone.hasRetry = hasRetry;
        clone.hasUpdateToken = hasUpdateToken;
        clone.hasConnected = hasConnected;
        clone.invalid = invalid;
        clone.hasFinished = hasFinished;

        clone.statType = statType;
        clone.clientIp = clientIp;
        clone.serverIp = serverIp;
        clone.statusCode = statusCode;
        // A null or empty hostName or exceptionClassName becomes "" in the copy, so readers of a
        // clone need no null checks for these two fields.
        clone.hostName = TextUtils.isEmpty(hostName) ? "" : hostName;
        clone.startElapsed = startElapsed;
        clone.startUtcTs = startUtcTs;
        clone.during = during;

        clone.exceptionClassName = TextUtils.isEmpty(exceptionClassName) ? "" : new String(exceptionClassName);
        clone.tokenReqCount = tokenReqCount;
        clone.retryCount = retryCount;
        clone.hasReplied200 = hasReplied200;

        clone.cronetInstall = cronetInstall;
        clone.quicGroup = quicGroup;
        clone.proxyState = proxyState;
        clone.resProtocol = resProtocol;
        return clone;
    }
}
