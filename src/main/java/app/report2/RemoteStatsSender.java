package app.report2;

import app.stats4.StatsSender;

/**
 * The sender that hands the stats to the link's TCP channel (remote.CallbackRegistryImpl).
 */
public interface RemoteStatsSender extends StatsSender {
}
