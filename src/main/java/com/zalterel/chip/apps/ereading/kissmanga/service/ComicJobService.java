/*
 * Runs the job that an "ads" push schedules. It reads the MyMessage stored in the job extras and
 * looks up the comic whose id is the message body. It then reports the job finished at once.
 */
package com.zalterel.chip.apps.ereading.kissmanga.service;

import android.util.Log;
import android.view.WindowManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.android.gms.ads.InterstitialAd;
import com.zalterel.base.entity.MyMessage;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;

public class ComicJobService extends JobService {

    private static final String TAG = "MyJobService";

    InterstitialAd mInterstitialAd;
    private WindowManager windowManager;


    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        Log.d(TAG, jobParameters.getTag());
        try {
            MyMessage message = (MyMessage) jobParameters.getExtras().getSerializable("message");
            // A missing message is skipped; any exception is logged, and the job still finishes.
            if (message != null) {
                String comicId = message.body;
                ComicItemDataSource.getInstance(getApplicationContext()).get_by_id(comicId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(TAG, "errror " + ex.toString());
        }

        // false tells the dispatcher that no work continues in the background, so the job ends
        // here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks the dispatcher not to reschedule the job if it is stopped.
        return false;
    }

}
