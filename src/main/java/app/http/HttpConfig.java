package app.http;

import java.util.HashMap;
import java.util.HashSet;

/**
 * What the HTTP client TitanSdk builds is set up from: the user agent it sends, the HTTP version
 * (1 for HTTP/1.1 only), and the known hosts with the ports their URLs go to.
 */
public abstract class HttpConfig {
    /** scheme://host to the port its requests use. */
    public abstract HashMap<String, Integer> getKnownHostPortMap();

    /** The hosts the stats reports go to. */
    public abstract HashSet<String> getKnownHosts();

    public abstract int getProtocolVersion();

    public abstract String getUserAgent();
}
