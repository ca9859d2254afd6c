/*
 * Gives the HTTP layer its host settings: a host-to-port map with one crash-report entry, a set
 * with one report host, protocol version 1 and the user agent from ReportConfig.
 */
package ch;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;

import app.http.HttpConfig;
import app.net2.ReportConfig;

/**
 * 上报统计的域名配置
 */
public class KnownHostsConfig extends HttpConfig
{
    @Override
    public HashMap<String, Integer> getKnownHostPortMap()
    {
        // A new map is built on each call, so callers may modify it freely.
        HashMap<String, Integer> knowHostPortMap = new HashMap<>();
        knowHostPortMap.put("http://crash.bigo.sg", 8000);
        return knowHostPortMap;
    }

    @NonNull
    @Override
    public HashSet<String> getKnownHosts()
    {
        HashSet<String> knownHosts = new HashSet<>();
        knownHosts.add("report.stats.example");
        return knownHosts;
    }

    @Override
    public int getProtocolVersion()
    {
        return 1;
    }

    @Override
    public String getUserAgent()
    {
        return ReportConfig.userAgent;
    }
}
