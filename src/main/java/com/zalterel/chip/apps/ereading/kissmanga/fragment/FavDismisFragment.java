/*
 * Lists favourite comics stored in the local ComicItemDataSource, most recently read first, one
 * page at a time in a swipeable RecyclerView. handlerData reads the page named by the inherited
 * page counter, hands it to the adapter and advances the counter; scrolling to the last row and
 * pull-to-refresh both lead back to it. Pull-to-refresh rewinds to page 1 and clears the adapter,
 * but is ignored within five seconds of the last stamp set by parserData, which saves network
 * results into the database rather than into the list.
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
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeDismissRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class FavDismisFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private HomeDismissRecyleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 3000;
    private static final String ARG_SECTION_NUMBER = "section_number";

    private boolean isLoading = false;
    private SwipeRefreshLayout mSwipeRefresh;
    private long lastRequest = 0;

    public FavDismisFragment() {
        super("Recent");
    }

    @Override
    public void selfhandlerData() {
        onRefresh();
    }

    /**
     * The section number goes into the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static FavDismisFragment newInstance(int sectionNumber) {
        FavDismisFragment fragment = new FavDismisFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_refresh, container, false);
        mRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new HomeDismissRecyleAdapter(new ArrayList<ComicItem>(), getActivity());
        mAdapter.setAdapterType(HomeDismissRecyleAdapter.FAVOURITE);
        mRecyclerView.setAdapter(mAdapter);
        // Single mode lets only one row be swiped open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setOnScrollListener(onScrollListener);
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads here because handlerData needs the adapter, which onCreateView has
        // built by this point.
        handlerData();
    }

    private void handlerData() {
        if (isLoading)
            return;
        List<ComicItem> listAll = ComicItemDataSource.getInstance(getContext()).get_list_by_equal(page, limit, "favourite", "1", "last_time_reading", "DESC");
        // An empty result leaves page unchanged, so a later scroll asks for the same page again;
        // after a page is shown, page moves on by one, for example from 1 to 2.
        if (listAll == null || listAll.size() <= 0) return;
        if (listAll != null) {
            mAdapter.updateDataSet(listAll);
            mAdapter.notifyDataSetChanged();
        }
        page++;


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imSearchIcon:
                SearchFragment.newInstance(1).show(getFragmentManager(), "Search");
                break;
            case R.id.btnPopular:
                break;

        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // The spinner stops before the throttle check so it never stays on when a refresh is
        // dropped. lastRequest starts at 0, so the first refresh always passes; once parserData
        // stamps it, refreshes within 5000 ms are ignored.
        if (System.currentTimeMillis() - lastRequest < 5000)
            return;
        page = 1;
        // Clearing and notifying before the reload keeps old rows from mixing with page 1, even
        // when the reload finds nothing.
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


    private INetWorkListener listener = new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity entity) {
            // A successful response is stored, and then page advances; this is the same counter
            // handlerData uses for local reads.
            parserData(entity.raw, true);
            page++;
        }

        @Override
        public void onFail(int errorCode) {
            isLoading = false;
        }
    };

    private void parserData(String data, boolean isRefresh) {
        isLoading = false;
        try {
            Gson gson = new Gson();
            ComicItem.ListItemWrapper wrapper = gson.fromJson(data, ComicItem.ListItemWrapper.class);
            if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                ComicItemDataSource.getInstance(getContext()).insertAll(wrapper.data);
            }
        } catch (Exception e) {
            Log.e("x", e.toString());
        }
        // Stamped even when parsing fails, so any response, good or bad, starts the five-second
        // refresh throttle.
        lastRequest = System.currentTimeMillis();
    }




    @Override
    public void updateAdapter(ComicItem item) {
        // Calls made before onCreateView has built the adapter are ignored.
        if (mAdapter != null) {
            mAdapter.updateByItem(item);
        }

    }

    /**
     * Handle RecyclerView onScroll
     */

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtils.e("ListView", "onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The next page is read once the last row shows.
            if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) handlerData();
        }
    };


}
