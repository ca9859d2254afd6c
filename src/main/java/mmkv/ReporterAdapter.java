/*
 * Forwards each MMKV report key and its parameter map unchanged to StatisticsProxy.reportEvent.
 */
package mmkv;

import com.tencent.mmkv.IReporter;

import java.util.Map;

import app.stats.StatisticsProxy;

public class ReporterAdapter implements IReporter {
    @Override
    public void report(String key, Map<String, String> params) {
        StatisticsProxy.reportEvent(key,params);
    }
}
