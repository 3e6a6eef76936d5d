// Stand-in for Firebase JobDispatcher's GooglePlayDriver (firebase-jobdispatcher is not served here).
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Runs a job by starting its JobService at once through Android's service machinery, with the
 * job's tag and extras in the intent.
 */
public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        intent.setAction(JobService.ACTION_EXECUTE);
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        intent.putExtra(JobService.EXTRA_EXTRAS, job.getExtras());
        context.startService(intent);
    }
}
