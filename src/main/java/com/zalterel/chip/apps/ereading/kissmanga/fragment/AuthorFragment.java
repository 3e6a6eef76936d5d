/*
 * Lists the comics of one licensor in a paged, pull-to-refresh RecyclerView. The section-number
 * argument becomes a "/licensor_<value>/" keyword. handlerUpdateData builds a "list" request from
 * that keyword with the inherited page and limit. The shared listener parses the JSON reply,
 * appends it to the adapter, stores it through ComicItemDataSource and advances page. isLoading
 * keeps the first load, scrolling and refresh from overlapping, and lastRequest throttles refresh.
 * onCreateView must run before onActivityCreated, because it creates the adapter and the keyword.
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

import com.google.gson.Gson;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class AuthorFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private String tagName;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private String endCursor;
    /**
     * Set true only when a page comes back with exactly limit rows; set false for short, empty,
     * null or unparsable replies.
     */
    private boolean hasNextPage;
    /**
     * True from the moment a request is sent until the listener reports success or failure;
     * handlerData, handlerUpdateData, the scroll callback and onRefresh all return early while it
     * is set.
     */
    private boolean isLoading = false;
    /**
     * Time in milliseconds of the last request sent or reply parsed; onRefresh compares against
     * it.
     */
    private long lastRequest = 0;

    private LinearLayoutManager mLayoutManager;
    private int currentDisplay = 0;

    public AuthorFragment() {
        super(AppData.APP_NAME);
    }

    @Override
    public void selfhandlerData() {
        // Goes through onRefresh, so an outside reload is subject to the same 5000 ms and
        // in-flight checks.
        onRefresh();
    }

    boolean updateFirstTime;

    public static AuthorFragment newInstance(String sectionNumber) {
        AuthorFragment fragment = new AuthorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeRecyleAdapter(new ArrayList<>(), getActivity());
        mRecyclerView.setAdapter(mAdapter);


        // The scroll listener's own page number is ignored; the fragment's page field decides
        // which page is requested next.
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

        if (getArguments() != null) {
            // Example: argument "abc" gives keyword "/licensor_abc/". Without arguments keyword
            // stays null, and handlerUpdateData turns it into an empty string.
            keyword = "/licensor_" + getArguments().getString(ARG_SECTION_NUMBER) + "/";
        }
        return rootView;
    }

    public String keyword;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handlerData();

    }

    private void handlerData() {
        if (isLoading) return;
        // Only the first page (page == 1) is requested asynchronously; later pages pass false to
        // setAsyn.
        handlerUpdateData(listener, page == 1, page);
    }

    private void handlerUpdateData(INetWorkListener listener, boolean async, int pageRequest) {
        if (isLoading) return;
        lastRequest = System.currentTimeMillis();
        // Spaces are encoded as %20 and the result is stored back, so later calls start from the
        // encoded value.
        keyword = keyword == null ? "" : keyword.replace(" ", "%20");
        String url = GlobalUtils.buildStringRequest("list", "", pageRequest + "", limit + "", "", "", "", keyword);
        INetWorkBiz biz = new INetWorkBiz(getActivity(), listener);
        biz.setAsyn(async);
        biz.execute(url);

        isLoading = true;

    }

    /**
     * Shared callback for every list request. On success it clears isLoading, parses the body and
     * only then increments page, so a failure leaves page unchanged and the same page is requested
     * again.
     */
    private INetWorkListener listener = new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity mModel) {
            isLoading = false;
            parserData(mModel.raw);
            page++;

        }

        @Override
        public void onFail(int errCode) {
            isLoading = false;
        }
    };

    private void parserData(List<ComicItem> list) {
        if (list == null) {
            hasNextPage = false;
            return;
        }

        // Example with limit 100: a batch of 100 rows sets hasNextPage true, and a batch of 40
        // sets it false.
        if (list == null || list.size() == 0 || list.size() < limit) {
            hasNextPage = false;
        } else if (list.size() == limit) {
            hasNextPage = true;
        }
        mAdapter.updateDataSet(list);
    }

    private void parserData(String raw) {
        try {
            ComicItem.ListItemWrapper listWrapper = new Gson().fromJson(raw, ComicItem.ListItemWrapper.class);
            // An empty or missing data array changes nothing and is not saved; only a non-empty
            // list is shown and written locally with saveAllMassive.
            if (listWrapper != null && listWrapper.data != null && listWrapper.data.size() > 0) {
                parserData(listWrapper.data);
                ComicItemDataSource.getInstance(getContext()).saveAllMassive(listWrapper.data, false);
            }
        } catch (Exception ex) {
            // A parse failure is logged and ends paging.
            hasNextPage = false;
            Log.e("x", ex.toString());
        }
        lastRequest = System.currentTimeMillis();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imSearchIcon) {
            SearchFragment.newInstance(1).show(getFragmentManager(), "Search");
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // Refreshes within 5000 ms of the last request or response, or while a request is
        // outstanding, are ignored.
        if (System.currentTimeMillis() - lastRequest < 5000 || isLoading) {
            return;
        }
        // A refresh drops all rows and restarts from page 1 with an asynchronous request.
        mAdapter.clearDataSet();
        page = 1;
        handlerUpdateData(listener, true, 1);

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
}
