package com.zalterel.chip.apps.ereading.kissmanga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.BaseFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.ContentRatingOptionDialog;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.FavDismisFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.GenreFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.HomeFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.OfflineDismisFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.PopularFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.RecentDismisFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.TopFilterFragment;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

/**
 * Main screen: hosts the list screens, chosen in the row under the toolbar. The search icon's click
 * goes to the shown list, which opens the search. A comic's detail (TabActivity) returns here
 * with its id, and the shown list takes the comic's new state.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code the list adapters open TabActivity with; its result holds "comic_id".
     */
    public static final int REQUEST_FOR_COMIC = 3108;

    BaseFragment mFragment;
    View selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size and the image loader are set before any list shows an image.
        AppData.width = (int) GlobalUtils.width(this);
        AppData.height = (int) GlobalUtils.height(this);
        AppData.initImageLoader(getApplicationContext());

        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        int[] clickable = {R.id.imSearchIcon, R.id.navLatest, R.id.navPopular, R.id.navGenre, R.id.navTop,
                R.id.navRecent, R.id.navFavourite, R.id.navOffline, R.id.navRating};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        onClick(findViewById(R.id.navLatest));
    }

    public void changeToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Called when a rewarded video is loaded or lost; this screen offers no video.
     */
    public void updateVideoAds(boolean isLoaded) {
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.imSearchIcon:
                // Every list screen handles the search icon's id in its own onClick.
                if (mFragment instanceof View.OnClickListener)
                    ((View.OnClickListener) mFragment).onClick(sender);
                return;
            case R.id.navRating:
                new ContentRatingOptionDialog().show(getSupportFragmentManager(), "ContentRating");
                return;
            case R.id.navLatest:
                mFragment = HomeFragment.newInstance(0);
                break;
            case R.id.navPopular:
                mFragment = PopularFragment.newInstance(1);
                break;
            case R.id.navGenre:
                mFragment = GenreFragment.newInstance(2);
                break;
            case R.id.navTop:
                mFragment = TopFilterFragment.newInstance(3);
                break;
            case R.id.navRecent:
                mFragment = RecentDismisFragment.newInstance(4);
                break;
            case R.id.navFavourite:
                mFragment = FavDismisFragment.newInstance(5);
                break;
            case R.id.navOffline:
                mFragment = OfflineDismisFragment.newInstance(6);
                break;
        }
        if (selectedTab != null) selectedTab.setActivated(false);
        selectedTab = sender;
        sender.setActivated(true);
        changeToolbarTitle(((TextView) sender).getText().toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, mFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FOR_COMIC || data == null || mFragment == null)
            return;
        ComicItem item = ComicItemDataSource.getInstance(this).get_by_id(data.getStringExtra("comic_id"));
        if (item != null)
            mFragment.updateAdapter(item);
    }
}
