package com.zalterel.chip.apps.ereading.kissmanga;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen.
 */
public class HomeActivity extends AppCompatActivity {

    public void changeToolbarTitle(String title) {
    }

    public void updateVideoAds(boolean isLoaded) {
    }
}
