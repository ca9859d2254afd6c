package app.httpstat;

import java.util.ArrayList;

import sg.bigo.quavonex.stat.HttpStatUnit;

/**
 * Receives the HTTP SDK's request statistics, a batch at a time.
 */
public interface HttpStatConfig {
    void reportStats(ArrayList<HttpStatUnit> statsList);
}
