/*
 * Wraps a BindHandler as an XMPushService.i_2 task: a() returns a fixed description, and b()
 * passes the held handler to BindHandler.processBindStats.
 */
package gc;

import com.xiaomi.push.service.XMPushService;

public class BindStatsTask extends XMPushService.i_2 {

    public final BindHandler bindHandler;

    public BindStatsTask(BindHandler bindHandler, int i) {
        super(i);
        this.bindHandler = bindHandler;
    }

    @Override
    public String a() {
        return "Handling bind stats";
    }

    @Override
    public void b() {
        BindHandler.processBindStats(bindHandler);
    }
}
