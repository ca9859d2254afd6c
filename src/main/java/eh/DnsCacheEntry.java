package eh;

import java.net.InetAddress;
import java.util.List;

/**
 * One entry of the DNS cache: a host's addresses and when they were resolved (ms since the epoch),
 * from which the cache tells whether they have expired.
 */
public class DnsCacheEntry {

    private final List<InetAddress> addresses;

    private final long createTime;

    public DnsCacheEntry(List<InetAddress> addresses, long createTime) {
        this.addresses = addresses;
        this.createTime = createTime;
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }

    public long getCreateTime() {
        return createTime;
    }
}
