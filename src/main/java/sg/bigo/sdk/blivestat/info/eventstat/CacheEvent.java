package sg.bigo.sdk.blivestat.info.eventstat;

import java.io.Serializable;
import java.util.Map;

/**
 * An event reported before the stats SDK was set up, kept (and stored) until init can report it.
 */
public class CacheEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String eventId;
    public Map<String, String> events;
    public int type;
    public boolean isHightPri;
    public boolean isDefer;
}
