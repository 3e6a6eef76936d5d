/*
 * Shows the detail page of one comic passed in as a serialized argument. It covers title, excerpt,
 * status, cover image, genres, licensor, views, last chapter, update date and reading progress.
 * onCreateView binds the views in initLayout and then fills them in setData. The button handlers
 * cast getActivity() to TabActivity, so that activity must host this fragment. Reading progress
 * comes from ReadingTrackingDataSource: a stored chapter switches the main button from Read to
 * Resume, and a comic without a record gets an empty record inserted.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.base.utils.DateTimeHelper;
import com.zalterel.base.utils.NumberHelper;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.TabActivity;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.AuthorItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ComicFragment extends BaseFragment implements View.OnClickListener {
    public static final String COMIC_ITEM_ARG = "comicitem";

    @Override
    public void selfhandlerData() {
    }

    /**
     * These hide BaseFragment's limit and page, which this class leaves untouched.
     */
    int limit;
    int page;
    ComicItem mComicItem;
    AuthorItem mAuthorItem;
    boolean isLoading;
    public static final int REQUEST_FOR_NEW_CHAPTER = 1221;
    public ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public static ComicFragment newFragment(ComicItem mItem) {
        ComicFragment fragment = new ComicFragment();
        Bundle args = new Bundle();
        args.putSerializable(COMIC_ITEM_ARG, mItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.comic_fragment_layout, container, false);
        // Without a comic argument no view is bound or filled, and the bare layout is returned.
        if (getArguments().getSerializable(COMIC_ITEM_ARG) != null) {
            mComicItem = (ComicItem) getArguments().getSerializable(COMIC_ITEM_ARG);
            initLayout(mComicItem, rootView);
            setData(mComicItem, rootView);
        }
        return rootView;
    }

    TextView tvItemTitle;
    TextView tvItemGerne;
    TextView tvItemLastUpdate;
    public TextView tvItemLikes;
    TextView tvItemLastReading;
    public TextView tvItemViews;
    public ImageView imImageItem;
    Button btnContinue;
    ImageView btnLove;
    Button btnGoto;
    public TextView tvStatus;
    public TextView tvItemShortDesc;
    TextView tvUpdate;

    private void initLayout(ComicItem mItem, View view) {
        if (mItem == null) return;
        tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
        tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvItemShortDesc = (TextView) view.findViewById(R.id.tvItemShortDesc);
        imImageItem = (ImageView) view.findViewById(R.id.imImageItem);
        tvItemViews = (TextView) view.findViewById(R.id.tvItemViews);
        tvItemGerne = (TextView) view.findViewById(R.id.tvItemGerne);
        tvItemLastUpdate = (TextView) view.findViewById(R.id.tvItemLastUpdate);
        tvItemLastReading = (TextView) view.findViewById(R.id.tvItemLastReading);
        tvItemLikes = (TextView) view.findViewById(R.id.tvItemLikes);
        btnContinue = (Button) view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        btnLove = (ImageView) view.findViewById(R.id.btnLove);
        btnGoto = (Button) view.findViewById(R.id.btnGoto);
    }

    private void setData(ComicItem mItem, View view) {
        if (mItem == null) return;
        tvItemTitle.setText(mItem.name);
        tvItemShortDesc.setText(mItem.excerpt);
        tvStatus.setText(mItem.status);
        // The licensor text that initGerne puts into tvItemLikes is passed to openAuthorActivity
        // when the view is clicked.
        tvItemLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabActivity) getActivity()).openAuthorActivity(tvItemLikes.getText().toString());
            }
        });
        // Tag 0 marks the Read state, and showContinueButton switches it to Resume with tag 1.
        // onClick decides by the tracking item, not by the tag.
        btnContinue.setText("Read");
        btnContinue.setTag(0);
        btnGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabActivity) getActivity()).openChapterDailog();
            }
        });
        // The love button is activated only when favourite is 1; any other value shows it
        // inactive.
        if (mItem.favourite == 1) {

            btnLove.setActivated(true);
        } else btnLove.setActivated(false);

        btnLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabActivity) getActivity()).updateStatus(mItem, v);
            }
        });

        // initGerne must run before handlerReadingTrackingItem, because the latter appends the
        // chapter name to the last-reading text that initGerne sets.
        handlerImage(mItem.image);
        initGerne(mItem);
        handlerReadingTrackingItem(mItem);
    }

    boolean hastNextPage = true;
    private long lastRequest = 0;

    private void handlerImage(String mUrl) {
        // The stored image path is joined to AppData.APP_URL with a slash.
        String url = AppData.APP_URL + "/" + mUrl;
        ImageLoader.getInstance().displayImage(url, imImageItem, options, animateFirstListener);
    }

    public void initGerne(ComicItem mItem) {
        // Returns without change if the item is null or any of the views it writes is missing, as
        // happens before initLayout has run.
        if (tvItemGerne == null || tvItemLastUpdate == null || mItem == null || tvItemLastReading == null || tvItemViews == null || tvUpdate == null)
            return;
        String listGerne = "";
        if (mItem != null && mItem.search != null) {
            // search is a slash-separated path. Example:
            // "/genre_action/genre_comedy/genre_all/licensor_abc/" gives "action, comedy, ", which
            // is trimmed at the last comma to "action, comedy"; genre_all is skipped and the
            // author becomes "abc".
            String split[] = TextUtils.split(mItem.search, "/");
            if (split != null && split.length > 0) {
                String author = "";
                for (String item : split) {
                    if (item.startsWith("genre_") && !item.equalsIgnoreCase("genre_all"))
                        listGerne = listGerne + item.replace("genre_", "") + ", ";
                    if (item.startsWith("licensor_")) {
                        author = item.replace("licensor_", "");
                    }
                }
                if (!listGerne.equalsIgnoreCase("")) {
                    int lastDelt = listGerne.lastIndexOf(",");
                    if (lastDelt > 0)
                        listGerne = listGerne.substring(0, lastDelt);
                }
                // With no genre segments the text is "Category: " followed by nothing.
                tvItemGerne.setText("Category: " + listGerne);
                tvItemGerne.setVisibility(View.VISIBLE);
                // author is still the same empty literal when no licensor_ segment appears, so
                // this identity check shows N/A in that case.
                if (author == "")
                    author = "N/A";
                tvItemLikes.setText(author);
            }
            if (mItem.metadata != null) {
                tvItemLastUpdate.setVisibility(View.VISIBLE);
                tvItemLastUpdate.setText("Last chapter: " + mItem.metadata);
            }
            try {
                // If formatting the view count throws, a fixed text is shown instead.
                tvItemViews.setText(NumberHelper.convertNumber(mItem.views));
            } catch (Exception e) {
                tvItemViews.setText("505");
            }
            // A last reading time of "0" leaves the line hidden; any other value is parsed as a
            // long and divided by 1000 before being formatted as elapsed time.
            if (!mItem.getLastTimeReading().equalsIgnoreCase("0")) {
                String readingTime = DateTimeHelper.calculateTimeLeft(Long.parseLong(mItem.getLastTimeReading()) / 1000);
                tvItemLastReading.setText("Last active: " + readingTime);
                tvItemLastReading.setVisibility(View.VISIBLE);
            }
            // The update date is shown only when it is non-null and non-empty.
            if (mItem.updated_date != null && !mItem.updated_date.equalsIgnoreCase("")) {
                tvUpdate.setText("Update: " + mItem.updated_date);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            // A tracking record with a chapter id resumes that chapter; otherwise the first
            // chapter of this comic is requested.
            if (trackItem != null && trackItem.chapter_id != null && !trackItem.chapter_id.equalsIgnoreCase(""))
                ((TabActivity) getActivity()).handlerLastItem(trackItem, true);
            else
                ((TabActivity) getActivity()).onRequestFirstChapter(mComicItem.id);
        }
    }

    ReadingTrackingItem trackItem;

    public void handlerReadingTrackingItem(ComicItem mItem) {
        if (mItem == null) return;
        // Loads the stored reading record for this comic by its id.
        trackItem = ReadingTrackingDataSource.getInstance(getContext()).get_by_id(mItem.id);
        if (trackItem != null) {
            if (trackItem.chapter_id != null && !trackItem.chapter_id.equalsIgnoreCase("")) {
                tvItemLastReading.setText(tvItemLastReading.getText().toString() + " - " + trackItem.chapter_name);
                showContinueButton();
            }
        } else {
            // A comic without a record gets one holding only its id, so later visits find a
            // record, and the button stays Read until a chapter id is stored.
            trackItem = new ReadingTrackingItem();
            trackItem.id = mItem.id;
            ReadingTrackingDataSource.getInstance(getContext()).insert(trackItem);
        }
    }

    private void showContinueButton() {
        btnContinue.setText("Resume");
        btnContinue.setTag(1);
    }
}
