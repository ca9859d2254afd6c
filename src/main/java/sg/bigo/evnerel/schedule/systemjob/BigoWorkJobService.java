package sg.bigo.evnerel.schedule.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.work.WorkScheduler;
import app.work.Worker;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BigoWorkJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        int jobId = params.getJobId();
        Worker worker = WorkScheduler.getInstance().getRegistry().take(jobId);
        // A job id with no registered worker means nothing to run, so false ends the job at once.
        if (worker == null) {
            return false;
        }

        worker.attach(new Worker.Attachment() {
        });
        worker.run();
        // The worker has run to its end in run(), so false tells the system the job is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
