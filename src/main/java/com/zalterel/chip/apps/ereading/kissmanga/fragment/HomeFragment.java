/*
 * Shows the main comic list, newest updates first, and pages through it on scroll. Page 1 is read
 * from the local ComicItemDataSource ordered by updated_date when it has rows. Later pages, and an
 * empty local page, are fetched through handlerUpdateData; the reply reaches listener and then
 * parserData, which binds the items and writes the first pages back to the database. isLoading
 * blocks overlapping requests, and lastRequest throttles pull-to-refresh, which empties the list
 * and fetches page 1 from the network again.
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

import com.google.gson.Gson;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.biz.ISaveDatabaseBiz;
import com.zalterel.base.db.BaseDataSource;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Lets the host trigger a reload through onRefresh, so the 20-second throttle and isLoading
     * guard apply.
     */
    public void selfhandlerData() {
        onRefresh();
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static HomeFragment newInstance(int sectionNumber) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        super(AppData.APP_NAME);
    }

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String endCursor;
    private boolean hasNextPage;
    /**
     * True from the moment a request is sent until parserData or onFail runs; handlerData,
     * handlerUpdateData and onRefresh return early while it is set.
     */
    private boolean isLoading = false;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Time of the last request start or parsed reply; a failed request resets it to 0 so the next
     * refresh is not throttled.
     */
    private long lastRequest = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_home, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new HomeRecyleAdapter(new ArrayList<ComicItem>(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isLoading) {
                    handlerData();
                }
            }
        });
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);

        return rootView;
    }

    boolean updateFirstTime;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has created the adapter the rows are bound
        // to.
        handlerData();
    }

    private void handlerData() {
        if (isLoading) return;
        LogUtils.e("Page", page + "");
        // Pages after the first always come from the network, with setAsyn(false) because page is
        // not 1; only page 1 may be served from the database.
        if (page > 1) {
            handlerUpdateData(listener, page == 1, page);
            return;
        }

        // A stored first page is shown and page moves to 2 without a request; an empty table falls
        // through to an asynchronous network fetch of page 1.
        List<ComicItem> arrayList = ComicItemDataSource.getInstance(getContext()).get_list_by(page, limit, "updated_date", "DESC");

        if (arrayList != null && arrayList.size() > 0) {
            if (arrayList != null) {
                mAdapter.updateDataSet(arrayList);
                mAdapter.notifyDataSetChanged();
            }
            page++;
            return;
        }
        handlerUpdateData(listener, page == 1, page);

    }

    private void handlerUpdateData(INetWorkListener listener, boolean isAsyn, int page) {
        if (isLoading) return;
        lastRequest = System.currentTimeMillis();
        // Unlike the genre list, the request carries only page and limit, with no sort or filter
        // arguments.
        String request = GlobalUtils.buildStringRequest("list", "", String.valueOf(page), String.valueOf(limit));
        INetWorkBiz mNetWorkBiz = new INetWorkBiz(getActivity(), listener);
        mNetWorkBiz.setAsyn(isAsyn);
        mNetWorkBiz.execute(request);
        isLoading = true;

    }


    /**
     * Clears isLoading, parses the reply with Gson and binds it through updateDataSet. hasNextPage
     * is true only for a full page: with limit 20, a reply of 20 sets it true and one of 15 sets
     * it false. When isSave is set, the items are written through ISaveDatabaseBiz into
     * ComicItemDataSource, the source handlerData reads page 1 from.
     */
    private void parserData(String response, boolean isSave) {
        isLoading = false;
        try {
            Gson gson = new Gson();
            ComicItem.ListItemWrapper wrapper = gson.fromJson(response, ComicItem.ListItemWrapper.class);
            if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                mAdapter.updateDataSet(wrapper.data);
                if (wrapper.data.size() < limit) {

                    hasNextPage = false;
                }
                else
                    hasNextPage = true;
                if (isSave) {
                    ISaveDatabaseBiz saveDatabaseBiz = new ISaveDatabaseBiz(getContext(), null);
                    saveDatabaseBiz.setSaveList(wrapper.data);
                    saveDatabaseBiz.execute(new BaseDataSource[]{ComicItemDataSource.getInstance(getContext())});
                }
            }
            else {
                hasNextPage = false;
            }
        }
        catch (Exception e) {
            LogUtils.e("x", e.toString());
        }
        lastRequest = System.currentTimeMillis();
    }

    private INetWorkListener listener = new INetWorkListener() {

        @Override
        public void onSucces(BaseEntity entity) {
            // page is read before it is incremented, so replies for pages 1 to 4 are saved and
            // replies from page 5 onward are only shown.
            parserData(entity.raw, page < 5);
            page++;
        }

        @Override
        public void onFail(int code) {
            ToastUtils.show(getContext(), code);
            isLoading = false;
            // Zeroing the timestamp lets the user retry by pulling to refresh straight after a
            // failure.
            lastRequest =  0;
        }
    };

    @Override
    public void onClick(View view) {

        // Only the search icon is handled here, opening SearchFragment as a dialog.
        if (view.getId() == R.id.imSearchIcon) {
            SearchFragment.newInstance(1).show(getFragmentManager(), "Search");
        }

    }


    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // Ignores refreshes within 20000 ms of the last request or while one is outstanding.
        // Otherwise the list is emptied before page 1 is requested again.
        if (System.currentTimeMillis() - lastRequest < 20000 || isLoading) return;
        page = 1;
        mAdapter.clearDataSet();
        mAdapter.notifyDataSetChanged();
        // Refresh reuses listener, so the refetched page 1 is also written to the database.
        handlerUpdateData(listener, true, 1);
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



}
