package com.zalterel.chip.apps.ereading.kissmanga.service;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job for the StartApp ad network. No ad network is built into this app, so the job has nothing to
 * do and ends at once.
 */
public class StartAppService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
