/*
 * Backs BackgroundScheduler with the app's WorkScheduler. Each ScheduleAction gets its own
 * handler: scheduleNext queues the action to run after a delay, and cancel removes it. The
 * handler's identity hash serves as the work ID, so scheduling and cancelling on one handler
 * target the same work.
 */
package app.evnerel;

import android.content.Context;

import app.work.WorkScheduler;
import app.work.Worker;

import sg.bigo.evnerel.BackgroundScheduler;
import sg.bigo.evnerel.ScheduleAction;
import sg.bigo.evnerel.ScheduleHandler;

import titan.Logger2;

public class ScheduleAdapter extends BackgroundScheduler {
    private final Context context;

    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ScheduleHandler newHandler(ScheduleAction action) {
        return new ScheduleHandlerImpl(action);
    }



    private class ScheduleHandlerImpl extends ScheduleHandler {
        private final ScheduleAction action;
        private final Worker runnable;

        public ScheduleHandlerImpl(ScheduleAction action) {
            this.action = action;
            // One Worker is built per handler and reused for every scheduleNext, and it calls the
            // action each time it runs.
            runnable = new Worker() {
                @Override
                public void attach(Attachment callback) {

                }

                @Override
                public void run() {
                    Logger2.getInstance().i("EvneRelImpl", "invoke scheduleAction.doAction");
                    action.doAction();
                }
            };
        }

        // interval 以秒为单位
        @Override
        public void scheduleNext(int interval) {
            Logger2.getInstance().i("EvneRelImpl", "scheduleNext:" + interval);
            // Seconds become milliseconds, so 30 becomes 30000. The product is computed in int, so
            // intervals above 2147483 seconds overflow.
            WorkScheduler.getInstance().schedule(context, this.hashCode(), interval * 1000, runnable);
        }

        @Override
        public void cancel() {
            Logger2.getInstance().i("EvneRelImpl", "cancel");
            WorkScheduler.getInstance().cancel(context, this.hashCode());
        }
    }
}
