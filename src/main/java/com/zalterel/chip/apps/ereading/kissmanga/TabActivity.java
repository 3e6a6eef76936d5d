/*
 * Shows one comic passed in the intent extras as a two-page pager, with information at 0 and
 * chapters at 1, and two top-bar tabs kept in step with the page. On creation the comic is marked
 * as being read, takes favourite and rotation from any stored copy, is saved, and gets a tracking
 * row if it has none. Chapters come from the local database when found, or else from a network
 * request whose results are stored first, and each opens SimpleImageActivity for a result. On
 * return, the comic and tracking data are reloaded into both pages. onResume moves the shared
 * banner ad here.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.zalterel.base.ads.LipConst;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.ChapterFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.ComicFragment;
import com.zalterel.chip.apps.ereading.kissmanga.fragment.GoToDialog;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the chapter reader; onActivityResult refreshes only for this code.
     */
    public static final int REQUEST_FOR_NEW_CHAPTER = 1221;

    TextView tvInfomation;
    TextView tvChapter;
    /**
     * Holds the page fragments in order, info at 0 and chapters at 1. The adapter serves pages
     * from this list and replaces entries with the fragments actually attached.
     */
    private List<Fragment> pageFragments;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    ComicFragment mComicFragment;
    ChapterFragment mChapterFragment;
    LinearLayout ads_layout;
    /**
     * The comic shown here; it is reassigned from the database after each return from the reader.
     */
    ComicItem mComicItem;
    /**
     * Tracking row for this comic, created in onCreate if missing and reloaded in
     * onActivityResult.
     */
    ReadingTrackingItem trackItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tvChapter = (TextView) findViewById(R.id.tvChapter);
        tvInfomation = (TextView) findViewById(R.id.tvInfomation);

        pageFragments = new ArrayList<>(2);

        // The adapter is created even when no comic arrives, but it is attached to the pager only
        // inside the block below.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);


        try {
            // getExtras() returns null when the intent carries no extras, and an extra of another
            // type fails the cast. Either throws and is caught below, leaving the screen with no
            // pages and no tab listeners.
            mComicItem = (ComicItem) getIntent().getExtras().get(AppData.INPUT_TRACKINGITEM);
            if (mComicItem != null) {
                // The comic is marked as reading, with the current time in milliseconds as text,
                // before it is saved.
                mComicItem.reading = 1;
                mComicItem.last_time_reading = String.valueOf(System.currentTimeMillis());
                ComicItem stored = ComicItemDataSource.getInstance(this).get_by_id(mComicItem.id);
                if (stored != null) { // a list filled by the server hands over its copy without them
                    mComicItem.favourite = stored.favourite;
                    mComicItem.rotation = stored.rotation;
                }
                ComicItemDataSource.getInstance(this).save(mComicItem);
                handlerReadingTrackingItem(mComicItem);
                mComicFragment = ComicFragment.newFragment(mComicItem);
                pageFragments.add(mComicFragment);
                mChapterFragment = ChapterFragment.newFragment(mComicItem);
                pageFragments.add(mChapterFragment);

                mViewPager.setAdapter(mSectionsPagerAdapter);
                // With only two pages this limit keeps both alive, so the chapter fragment exists
                // while the info page is shown.
                mViewPager.setOffscreenPageLimit(2);
                mViewPager.addOnPageChangeListener(pageChangeListener);

                // The info tab starts active to match page 0.
                switchTopBar(true);
                tvInfomation.setOnClickListener(this);
                tvChapter.setOnClickListener(this);
                changeToolbarTitle(mComicItem.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ads_layout = (LinearLayout) findViewById(R.id.ads_layout);

    }

    public void changeToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * @param infoSelected: its change the state active by selectin' top bar
     */
    private void switchTopBar(boolean infoSelected) {
        // Exactly one of the two tabs is activated at a time.
        tvInfomation.setActivated(infoSelected);
        tvChapter.setActivated(!infoSelected);
    }


    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.tvInfomation:
                switchTopBar(true);
                // The tab state is set here and set again by onPageSelected after the scroll; both
                // give the same value.
                mViewPager.setCurrentItem(0, true);
                break;

            case R.id.tvChapter:
                switchTopBar(false);
                mViewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Ready goto that chapter where you wnat
     */
    public void openChapterDailog() {
        final GoToDialog mGoToDialog = GoToDialog.newInstant("Chapter");
        DialogListener mDialogListener = new DialogListener() {
            @Override
            public void onListen(String url, String title, int index) {
            }


            // Only this callback acts: the dialog's selection arrives as an Object and is used as
            // the chapter index text.
            @Override
            public void onListen(Object mActivated, int index) {
                String selectedIndex = (String) mActivated;
                handlerAnyChaper(selectedIndex);
            }

            @Override
            public void onListen(String[] names, int[] activeItemss) {

            }
        };
        mGoToDialog.setDialogListen(mDialogListener);
        mGoToDialog.show(getSupportFragmentManager(), AppData.FRAGMENT_RECENT);
    }

    /**
     * @param selectedIndex: chapter.index
     */
    public void handlerAnyChaper(String selectedIndex) {
        // A local chapter matches when its film_id is this comic's id and its sort column equals
        // the chosen index. A match opens without any request.
        String[] keys = {"film_id", "sort"};
        String[] values = {mComicItem.id, selectedIndex};
        ChapterItem item = ChapterItemDataSource.getInstance(this).find_by(keys, values);
        if (item != null) {
            openComicItemActivity(item);
            return;
        }
        // Otherwise an "episode" request asks for that index. All returned chapters are stored,
        // then the first in the list opens.
        String chapter_request = GlobalUtils.buildChapterStringRequest("episode", String.valueOf(selectedIndex), mComicItem.id);
        INetWorkListener listenerChapter = new INetWorkListener() {
            @Override
            public void onSucces(BaseEntity entity) {
                try {
                    ChapterItem.ListChapterWraper mWraper = new Gson()
                            .fromJson(entity.raw, ChapterItem.ListChapterWraper.class);
                    // A null wrapper, a null list or an empty list shows the not-available toast,
                    // as does any exception while parsing or storing.
                    if (mWraper != null && mWraper.data != null && mWraper.data.size() > 0) {
                        ChapterItemDataSource.getInstance(TabActivity.this).insertAll(mWraper.data);
                        openComicItemActivity(mWraper.data.get(0));
                    } else
                        ToastUtils.show(TabActivity.this, "Chapter is not avaiable");
                } catch (Exception e) {
                    ToastUtils.show(TabActivity.this, "Chapter is not avaiable");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int err) {
                ToastUtils.show(TabActivity.this, err);
            }
        };
        INetWorkBiz net = new INetWorkBiz(this, listenerChapter);
        net.setAsyn(true);
        net.execute(chapter_request);
    }

    public void openComicItemActivity(final ChapterItem item) {
        // The chapter takes the comic's rotation, so the reader receives the value kept for the
        // comic.
        item.rotation = mComicItem.rotation;
        Intent detail = new Intent(this, SimpleImageActivity.class);
        detail.putExtra(AppData.INPUT_TRACKINGITEM, item);
        // Started for a result so that onActivityResult can refresh this screen when the reader
        // closes.
        startActivityForResult(detail, REQUEST_FOR_NEW_CHAPTER);
    }


    /**
     * The author id travels as text under the same extra key used for comic and chapter items.
     */
    public void openAuthorActivity(String authorId) {
        Intent detail = new Intent(this, AuthorActivity.class);
        detail.putExtra(AppData.INPUT_TRACKINGITEM, authorId);
        startActivity(detail);
    }

    public void updateStatus(ComicItem item, View mView) {
        // Any value other than 0 counts as favourite and is cleared to 0, while 0 becomes 1. The
        // view's activated state follows the new value, and the change is written to the database
        // at once.
        if (item.favourite == 0) {
            item.favourite = 1;
            mView.setActivated(true);//Its current state is favorite
        } else {
            item.favourite = 0;
            mView.setActivated(false);
        }
        ComicItemDataSource.getInstance(this).update(item);
    }


    /**
     * Detect your last time reading chapter. In case it never open before, its create new database
     */
    private void handlerReadingTrackingItem(ComicItem mComicItem) {
        if (mComicItem != null) {
            /**
             * Get tracking item
             **/
            trackItem = ReadingTrackingDataSource.getInstance(this).get_by_id(mComicItem.id);
            if (trackItem == null) {//No reading
                trackItem = new ReadingTrackingItem();
                trackItem.id = mComicItem.id;
                // The new row carries only the comic id; its other fields keep the defaults of
                // ReadingTrackingItem.
                ReadingTrackingDataSource.getInstance(this).insert(trackItem);
            }
        }
    }

    /**
     * @param openChapter true: * auto open detail view, false not
     */
    public void handlerLastItem(ReadingTrackingItem mReadingTrackingItem, boolean openChapter) {
        if (mReadingTrackingItem == null)
            return;
        // The tracked chapter is looked up only in the local database; a missing tracking row or
        // chapter returns without touching the list.
        ChapterItem mChapterItem = ChapterItemDataSource.getInstance(this).get_by_id(mReadingTrackingItem.chapter_id);
        if (mChapterItem == null)
            return;
        // The list mark is applied whether or not the chapter opens; onActivityResult uses this
        // path with openChapter false.
        updateReadChapterInList(mChapterItem);
        if (openChapter)
            openComicItemActivity(mChapterItem);
    }

    private void updateReadChapterInList(ChapterItem item) {
        if (item == null)
            return;
        // getItem() returns the stored instance from pageFragments rather than a new fragment,
        // and instantiateItem() keeps there the page the pager shows, so this updates the live
        // chapter page.
        ChapterFragment fragment = (ChapterFragment) mSectionsPagerAdapter.getItem(1);
        fragment.updateReadChapterInList(item);

    }

    public void onRequestFirstChapter(String filmId) {
        String[] keys = {"film_id", "episode_no"};
        String[] values = {filmId, "1"};
        // The local first chapter is looked up for mComicItem.id, while the request below is built
        // from filmId.
        ChapterItem mChapterItem = ChapterItemDataSource.getInstance(this).getFirstChapter(mComicItem.id);
        if (mChapterItem != null) {
            openComicItemActivity(mChapterItem);
            return;
        }
        // The "first" kind sends an empty index. On success all returned chapters are stored, then
        // the first in the list opens.
        String chapter_request = GlobalUtils.buildChapterStringRequest("first", "", filmId);
        INetWorkListener listenerFirstChapter = new INetWorkListener() {
            @Override
            public void onSucces(BaseEntity entity) {
                try {
                    ChapterItem.ListChapterWraper mWraper = new Gson()
                            .fromJson(entity.raw, ChapterItem.ListChapterWraper.class);
                    // An empty or unparseable response says that the chapter is not available.
                    if (mWraper != null && mWraper.data != null && mWraper.data.size() > 0) {
                        ChapterItemDataSource.getInstance(TabActivity.this).insertAll(mWraper.data);
                        openComicItemActivity(mWraper.data.get(0));
                    } else
                        ToastUtils.show(TabActivity.this, "Chapter is not avaiable");
                } catch (Exception e) {
                    ToastUtils.show(TabActivity.this, "Chapter is not avaiable");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int err) {
                ToastUtils.show(TabActivity.this, err);
            }
        };
        INetWorkBiz net = new INetWorkBiz(this, listenerFirstChapter);
        net.setAsyn(true);
        net.execute(chapter_request);
    }


    /**
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Serves the fragments from pageFragments, which then holds the ones shown. The page count
     * is its size, which is 0 when no comic was passed.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored entry rather than a new fragment, so callers get the same
            // instance each time; a position past the list size throws IndexOutOfBoundsException.
            return  pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated screen shows the fragments restored with it, not the new ones in the list.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Without this write-back, getItem() would keep returning the unattached fragment
            // created in onCreate.
            pageFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Swipes update the tabs here: page 0 activates the info tab, and any other page
                // activates the chapter tab.
                switchTopBar(position == 0);
            } catch (Exception e) {
                LogUtils.e("onPageSelected", e.toString());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code and data are ignored, so any return from the reader triggers the
        // refresh.
        switch (requestCode) {
            case REQUEST_FOR_NEW_CHAPTER:
                try{
                    // If the database has no row, mComicItem becomes null; reading its id further
                    // down then throws and is caught, and back later finishes without a result.
                    // Otherwise the info page receives the reloaded comic through initGerne and
                    // handlerReadingTrackingItem.
                    mComicItem = ComicItemDataSource.getInstance(this).get_by_id(mComicItem.id);
                    ComicFragment mComicFragment = (ComicFragment) mSectionsPagerAdapter.getItem(0);
                    mComicFragment.initGerne(mComicItem);

                    mComicFragment.handlerReadingTrackingItem(mComicItem);
                    trackItem = ReadingTrackingDataSource.getInstance(this).get_by_id(mComicItem.id);
                    // The tracking row is re-read, and its chapter is marked in the chapter list
                    // without reopening the reader.
                    handlerLastItem(trackItem, false);

                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no comic, the activity finishes without setting a result.
        if (mComicItem == null) {
            finish();
            return;
        }
        Intent backMain = new Intent();
        backMain.putExtra("comic_id", mComicItem.id);
        // The caller receives the comic id under "comic_id".
        setResult(RESULT_OK, backMain);
        finish();
    }

    /** Bottom navigation */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the navigation view show the item as selected; the dashboard
            // case switches the page but returns false.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mViewPager.setCurrentItem(0,true);
                    return true;
                case R.id.navigation_dashboard:
                    mViewPager.setCurrentItem(1,true);
                    break;

            }
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The banner view is held by LipConst and moved between screens, and its tag is read as an
        // Integer error code.
        if(LipConst.getCurrentAdsUils()==null)return;
        AdView adView = LipConst.getCurrentAdsUils().getAdView();
        if (adView == null)
            return;
        try {
            int error_code = (Integer) adView.getTag();
            // A negative code requests a new banner and hides the container; otherwise the
            // container is shown and takes the banner.
            if (error_code < 0) {
                LipConst.getCurrentAdsUils().requestBannerAds();
                ads_layout.setVisibility(View.GONE);
            } else {

                ads_layout.setVisibility(View.VISIBLE);
                // A view can have only one parent, so the banner leaves its previous container
                // before addView, which would otherwise throw IllegalStateException.
                if (adView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    parent.removeView(adView);
                }
                ads_layout.addView(adView);
            }
        } catch (Exception e) {
            // A missing or non-Integer tag throws on the cast or unboxing; the exception is only
            // logged, and the container keeps its previous state.
            LogUtils.e("ads err", e.toString());
        }
    }


}
