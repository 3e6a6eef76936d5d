// Stand-in for Firebase JobDispatcher's JobParameters (firebase-jobdispatcher is not served here).
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * What a running job is given: its tag and its extras (empty when the job has none).
 */
public class JobParameters {

    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
