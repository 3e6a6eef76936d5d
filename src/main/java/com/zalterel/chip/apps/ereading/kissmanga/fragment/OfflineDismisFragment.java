/*
 * Lists locally stored comics in a RecyclerView, reading ComicItemDataSource page by page with the
 * inherited page and limit fields. The next page is read when the last row becomes visible. A
 * swipe refresh empties the adapter and starts again from page 1, unless lastRequest was stamped
 * under five seconds earlier. parserData and the network listener write downloaded comics into the
 * same data source and not into the adapter.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeDismissRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineDismisFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Checked by handlerData; only parserData and the network failure callback assign it, both
     * times to false.
     */
    private boolean isLoading = false;
    private RecyclerView mRecyclerView;
    private HomeDismissRecyleAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayoutManager mLayoutManager;
    /**
     * Time in ms of the last parsed response; it is 0 at start, so the first refresh is never
     * throttled.
     */
    private long lastRequest = 0;


    /**
     * Refresh hook that goes through onRefresh, so the five-second throttle applies to it too.
     */
    @Override
    public void selfhandlerData() {
        onRefresh();
    }

    public OfflineDismisFragment() {
        super("Offline");
    }

    public static OfflineDismisFragment newInstance(int sectionNumber) {
        OfflineDismisFragment fragment = new OfflineDismisFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_refresh, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // Row changes do not resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeDismissRecyleAdapter(new ArrayList<ComicItem>(), getActivity());
        mAdapter.setAdapterType(HomeDismissRecyleAdapter.OFFLINE);
        mRecyclerView.setAdapter(mAdapter);
        // Single mode lets only one swipe row be open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        // setOnScrollListener replaces any earlier listener instead of adding one.
        mRecyclerView.setOnScrollListener(onScrollListener);
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads once the activity exists.
        handlerData();
    }

    private void handlerData() {
        if (isLoading) return;
        // Reads page `page` of `limit` rows; the string arguments name the rotation filter "1" and
        // the last_time_reading DESC ordering.
        List<ComicItem> comicItemList = ComicItemDataSource.getInstance(getContext()).get_list_by_equal(page, limit, "rotation", "1", "last_time_reading", "DESC");
        // An empty or null result leaves page unchanged, so the next call asks for the same page
        // again and each scroll at the end repeats the query.
        if (comicItemList == null || comicItemList.size() <= 0) return;
        if (comicItemList != null) {
            mAdapter.updateDataSet(comicItemList);
            mAdapter.notifyDataSetChanged();
        }
        // Incremented only after rows arrive: loading page 1 sets it to 2 for the next scroll.
        page++;
    }

    /**
     * Parses a JSON body into ComicItem.ListItemWrapper and inserts a non-empty data list into the
     * data source; the adapter is not touched. Any parse or insert exception is logged and
     * dropped, and lastRequest is still stamped afterwards.
     */
    private void parserData(String data, boolean isCache) {
        isLoading = false;
        try {
            ComicItem.ListItemWrapper listItemWrapper = new Gson().fromJson(data, ComicItem.ListItemWrapper.class);
            if (listItemWrapper != null && listItemWrapper.data != null && listItemWrapper.data.size() > 0) {
                ComicItemDataSource.getInstance(getContext()).insertAll(listItemWrapper.data);
            }
        } catch (Exception x) {
            Log.e("x", x.toString());
        }
        lastRequest = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imSearchIcon) {
            SearchFragment fr = SearchFragment.newInstance(1);
            fr.show(getFragmentManager(), "Search");
        } else if (v.getId() == R.id.btnPopular) {
        } else {
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped first, so it also stops when the refresh is throttled.
        mSwipeRefresh.setRefreshing(false);
        // Example: a refresh 3000 ms after lastRequest returns here, and one 6000 ms after it
        // reloads.
        if ((System.currentTimeMillis() - lastRequest) < 5 * 1000) return;
        // Starts over: page 1, adapter emptied and redrawn before the first page is read.
        page = 1;
        mAdapter.clearDataSet();
        mAdapter.notifyDataSetChanged();
        handlerData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("MainF onstop", "1");
    }

    /**
     * onScrolled also runs after layout changes. With an empty adapter both sides of the check are
     * -1 (NO_POSITION and 0 - 1), so handlerData runs again.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("ListView", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The next page is read once the last row shows.
            if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) handlerData();
        }
    };

    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 3000;
    private INetWorkListener listener = new INetWorkListener() {
        // Success parses the raw body and advances page; failure only clears isLoading.
        @Override
        public void onSucces(BaseEntity entity) {
            parserData(entity.raw, true);
            page++;
        }

        @Override
        public void onFail(int errorCode) {
            isLoading = false;
        }
    };
}
