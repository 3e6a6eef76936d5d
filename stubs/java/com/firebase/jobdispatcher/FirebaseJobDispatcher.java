// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (firebase-jobdispatcher is not served here).
package com.firebase.jobdispatcher;

/**
 * Builds jobs and hands them to the driver, which runs them.
 */
public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Returns 0, success: the driver has started the job's service.
     */
    public int schedule(Job job) {
        driver.schedule(job);
        return 0;
    }
}
