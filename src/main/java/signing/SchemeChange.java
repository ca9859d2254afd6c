package signing;

import java.util.HashMap;

/**
 * The HTTP/HTTPS switch's port table: "scheme://host" to the port requests of that scheme go to
 * (PortCache reads it).
 */
public interface SchemeChange {
    HashMap<String, Integer> getConfigCounts();
}
