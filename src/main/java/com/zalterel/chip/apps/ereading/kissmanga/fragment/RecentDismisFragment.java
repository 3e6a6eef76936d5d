/*
 * Lists comics whose "reading" column equals "1", latest reading time first, from the local
 * ComicItemDataSource, in swipeable rows where only one row can be open at a time. handlerData
 * reads one page and advances page. It runs when the activity is created, when the scroll listener
 * sees the last row, and after a pull-to-refresh or selfhandlerData has reset page to 1 and
 * emptied the list. The network listener only stores parsed items in the database and does not
 * touch the list. updateAdapter passes a single changed comic on to the adapter.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class RecentDismisFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 3000;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private HomeDismissRecyleAdapter mAdapter;


    /**
     * Read by handlerData and cleared by parserData and onFail.
     */
    private boolean isLoading = false;
    /**
     * Set only by parserData; onRefresh ignores pulls within 5000 ms of it, and while it is still
     * 0 every pull goes through.
     */
    private long lastRequest = 0;


    private SwipeRefreshLayout mSwipeRefresh;


    /**
     * A reload from outside runs the same path as a pull, including the 5-second check.
     */
    @Override
    public void selfhandlerData() {
        onRefresh();

    }


    public RecentDismisFragment() {
        super("Recent");
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RecentDismisFragment newInstance(int sectionNumber) {
        RecentDismisFragment fragment = new RecentDismisFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_refresh, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeDismissRecyleAdapter(new ArrayList<ComicItem>(), getActivity());
        // Attributes.Mode.Single from the swipe library keeps at most one row swiped open at a
        // time.
        mAdapter.setAdapterType(HomeDismissRecyleAdapter.RECENT);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setOnScrollListener(onScrollListener);
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        

        return rootView;
    }
    /**
     * Reads the next page once the last row shows; handlerData also runs from onActivityCreated
     * and onRefresh.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtils.e("ListView","onScrollStateChanged");
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // With no rows, findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1) and
            // the item count minus one is also -1, so the check matches and a scroll callback
            // triggers a read. Each matching callback calls handlerData, which reads whatever page
            // is current.
            super.onScrolled(recyclerView, dx, dy);
            // The next page is read once the last row shows.
            if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) handlerData();
        }
    };

    

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is read once the activity exists, after onCreateView has built the
        // adapter.
        handlerData();
    }

    /**
     * Reads rows whose reading column is "1", ordered by last_time_reading descending, and passes
     * them to updateDataSet. page advances only when rows come back. Example: page 1 returns rows
     * and page becomes 2; if page 2 is empty, page stays 2 and the next call asks for page 2
     * again.
     */
    private void handlerData() {
        if (isLoading) return;
        String sortBy = "last_time_reading";
        String typeOrder = "DESC";
        List<ComicItem> list = ComicItemDataSource.getInstance(getContext()).get_list_by_equal(page, limit, "reading", "1", sortBy, typeOrder);
        if (list != null && list.size() > 0) {
            if (list != null) {
                mAdapter.updateDataSet(list);
                mAdapter.notifyDataSetChanged();
            }
            page++;
        }
    }

    /**
     * page is advanced after a server reply is parsed; onFail only clears the loading flag.
     */
    private INetWorkListener listener = new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity response) {
            parserData(response.raw,true);
            page++;
        }

        @Override
        public void onFail(int msgCode) {
            isLoading = false;
        }
    };


    /**
     * A non-empty parsed list is saved with insertAll; the visible rows change only when
     * handlerData next reads the database. Parse errors are logged and dropped. In either case
     * isLoading is cleared first and lastRequest is stamped last.
     */
    private void parserData(String data, boolean fromServer) {
        isLoading = false;
        try {
            ComicItem.ListItemWrapper listWrapper= new Gson().fromJson(data, ComicItem.ListItemWrapper.class);
            if (listWrapper!= null && listWrapper.data != null &&
                    listWrapper.data.size() > 0) {
                ComicItemDataSource.getInstance(getContext()).insertAll(listWrapper.data);
            }
        } catch (Exception ex) {
            LogUtils.e("x", ex.toString());
        }
        lastRequest = System.currentTimeMillis();
    }


    /**
     * Opens SearchFragment as a dialog only when the search icon is clicked.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imSearchIcon) {
            SearchFragment sd = SearchFragment.newInstance(1);
            sd.show(getFragmentManager(), "Search");

        }
    }

    /**
     * Here a refresh rereads the local database from page 1 rather than calling the server. Within
     * 5000 ms of lastRequest it only hides the spinner.
     */
    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // Ignore refreshes within 5 seconds of the last request
        if (System.currentTimeMillis() - lastRequest < 5000) {
            return;
        }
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
        LogUtils.e("MainF onstop", "1");
    }

    /**
     * Hands one changed comic to updateByItem; the null check skips calls that arrive before
     * onCreateView has built the adapter.
     */
    @Override public void updateAdapter(ComicItem itemTmp) {
        if(mAdapter!=null){
            mAdapter.updateByItem(itemTmp);
        }
    }
}
