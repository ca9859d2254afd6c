/*
 * Schedules work through Android's JobScheduler, which runs the BigoWorkJobService component under
 * a job ID chosen by the caller. cancel removes the job with that ID.
 */
package app.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.RequiresApi;

import app.log.LogFacade;
import app.work.Scheduler;
import app.work.Worker;

import sg.bigo.evnerel.schedule.systemjob.BigoWorkJobService;

@RequiresApi(api = 21)
public class JobServiceScheduler implements Scheduler {
    public JobServiceScheduler() {
    }

    @Override
    public void schedule(Context context, int workId, long delayMills, Worker runnable) {
        LogFacade.debug("BigoWorkManager", "JobServiceScheduler schedule workId:" + workId + ", delayMs:" + delayMills);
        ComponentName mServiceComponent = new ComponentName(context, BigoWorkJobService.class);
        // workId becomes the job ID, and JobScheduler replaces a pending job with the same ID, so
        // rescheduling one ID keeps a single job.
        JobInfo.Builder builder = new JobInfo.Builder(workId, mServiceComponent);
        // Setting the minimum latency and the override deadline to the same delay makes the job
        // due at that delay whatever the other constraints; for example, 5000 ms is used for both.
        builder.setMinimumLatency(delayMills);
        builder.setOverrideDeadline(delayMills);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A missing system service is skipped silently and a scheduling exception is only logged;
        // the caller gets no signal either way.
        if (jobScheduler != null) {
            try {
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                LogFacade.warnWithThrowable("BigoWorkManager", "JobServiceScheduler schedule exception", e);
            }
        }
    }

    @Override
    public void cancel(Context context, int workId) {
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(workId);
        }
    }
}
