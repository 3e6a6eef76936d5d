/*
 * Lists favourite comics from the local ComicItemDataSource sorted by view count, highest first,
 * paging them into a RecyclerView through the inherited page and limit fields and the inherited
 * adapter. The initial load, the endless scroll listener and pull-to-refresh all go through
 * handlerData, which reads one page, passes it to the adapter and advances page. Refresh rewinds
 * to page 1 after clearing the adapter, but is skipped within five seconds of the last stamp
 * written by parserData.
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
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String tagName;
    private String endCursor;
    private boolean hasNextPage;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private int currentDisplay = 0 ;
    private boolean isLoading = false;
    private SwipeRefreshLayout mSwipeRefresh;
    private long lastRequest = 0;

    public FavouriteFragment() {
        super("Favourite");
    }

    @Override
    public void selfhandlerData() {
        onRefresh();
    }

    public static FavouriteFragment newInstance(int sectionNumber) {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.my_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Assigns the adapter field inherited from BaseFragment, which handlerData and onRefresh
        // use.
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handlerData();
    }

    private void handlerData() {
        if (isLoading)
            return;
        List<ComicItem> listAll = ComicItemDataSource.getInstance(getContext()).get_list_by_equal(page, limit, "favourite", "1", "views", "DESC");
        // An empty page returns before page++, so the counter stops at the first page with no
        // rows; with two full pages, for example, it stays at 3.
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
        // The spinner is turned off first so a throttled refresh does not leave it running; while
        // lastRequest is still 0, the first refresh goes through.
        mSwipeRefresh.setRefreshing(false);
        if (System.currentTimeMillis() - lastRequest < 5000)
            return;
        page = 1;
        // The adapter is cleared here without its own notify, so the list redraws only when
        // handlerData finds rows and notifies.
        mAdapter.clearDataSet();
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


    private INetWorkListener listener = new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity entity) {
            parserData(entity.raw, true);
            page++;
        }

        @Override
        public void onFail(int errorCode) {
            // Shows the error code to the user, then clears isLoading so later loads are not
            // blocked.
            ToastUtils.show(getContext(), errorCode);
            isLoading = false;
        }
    };

    private void parserData(String data, boolean isRefresh) {
        // isLoading is cleared before parsing so a JSON failure cannot leave it set; parse errors
        // are logged and dropped, and lastRequest is stamped either way, which starts the
        // five-second refresh throttle.
        isLoading = false;
        try {
            Gson gson = new Gson();
            ComicItem.ListItemWrapper wrapper = gson.fromJson(data, ComicItem.ListItemWrapper.class);
            if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                ComicItemDataSource.getInstance(getContext()).insertAll(wrapper.data);
            }
        } catch (Exception e) {
            LogUtils.e("x", e.toString());
        }
        lastRequest = System.currentTimeMillis();
    }
}
