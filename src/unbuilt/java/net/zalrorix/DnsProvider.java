package net.zalrorix;

import android.util.Pair;

import fronting.DnsSource;
import fronting.DomainFrontingHelper;

import java.util.Map;

public class DnsProvider implements DnsSource {

    @Override
    public Map<String, Pair<String, String>> getHostsPrimary() {
        DomainFrontingHelper.getDefaultDomainFrontingHostMap();
        return null;
    }

    @Override
    public Map<String, Pair<String, String>> getHostsBackup() {
        DomainFrontingHelper.getDomainFrontingHostMap();
        return null;
    }


}
