/*
 * Lists comics whose "reading" column equals "1", newest last_time_reading first, one page at a
 * time from the local ComicItemDataSource. handlerData runs when the activity is created, when the
 * endless-scroll listener asks for more rows, and after a pull-to-refresh or selfhandlerData has
 * reset page to 1 and emptied the adapter. The page counter and isLoading are shared by these
 * paths. The network listener and parserData only store parsed server items in the database, and
 * lastRequest, set by parserData, drives the 5-second refresh throttle.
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
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private String endCursor;
    private boolean hasNextPage;
    private boolean isLoading = false;
    private long lastRequest = 0;

    private String tagName;
    private SwipeRefreshLayout mSwipeRefresh;
    private int currentDisplay=0;


    /**
     * A reload asked for from outside follows the pull-to-refresh path, including its 5-second
     * check.
     */
    @Override
    public void selfhandlerData() {
                    onRefresh();

    }


    public RecentFragment() {
        super("Recent");
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RecentFragment newInstance(int sectionNumber) {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeRecyleAdapter(new ArrayList<ComicItem>(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // onLoadMore's own page argument is not used; the fragment's page field picks the rows,
        // and nothing is read while isLoading is set.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if ( !isLoading) {
                        handlerData();
                }
            }
        });
         mSwipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * Reads the first page once the activity exists, after onCreateView has created the adapter.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handlerData();
    }

    /**
     * page advances only when the query returns rows, so past the last page the counter stays put.
     * Example: with pages 1 and 2 filled, page ends at 3, and every later onLoadMore call queries
     * page 3 again.
     */
    private void handlerData() {
        if (isLoading) return;
               String sortBy="last_time_reading";
               String typeOrder="DESC";
               List<ComicItem> list =ComicItemDataSource.getInstance(getContext()).get_list_by_equal(page,limit,"reading","1",sortBy,typeOrder);
       if(list!=null&&list.size()>0){
           if(list!=null) {
               mAdapter.updateDataSet(list);
               mAdapter.notifyDataSetChanged();
           }
            page++;
       }
    }

    /**
     * On success the reply is stored, then page is advanced; on failure only isLoading is cleared.
     */
    private INetWorkListener listener=new INetWorkListener() {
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
     * Parses the JSON reply into ComicItem.ListItemWrapper and inserts a non-empty data list into
     * the database without touching the adapter. Errors are logged and dropped. isLoading is
     * cleared first and lastRequest is stamped last, whatever happens.
     */
    private void  parserData(String data,boolean fromServer){
        isLoading = false;
        try {
            ComicItem.ListItemWrapper listWrapper = new Gson().fromJson(data, ComicItem.ListItemWrapper.class);
            if (listWrapper != null && listWrapper.data != null && listWrapper.data.size() > 0) {
                ComicItemDataSource.getInstance(getContext()).insertAll(listWrapper.data);
            }
        }catch (Exception ex){
            Log.e("x",ex.toString());
        }
        lastRequest = System.currentTimeMillis();
    }


    /**
     * Opens SearchFragment as a dialog only for clicks on the search icon.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imSearchIcon) {
            SearchFragment sd = SearchFragment.newInstance(1);
            sd.show(getFragmentManager(), "Search");

        }
    }

    /**
     * Within 5000 ms of the last parsed reply it only hides the spinner. Otherwise page returns to
     * 1, the adapter is cleared and the first page is read; the adapter is notified from
     * handlerData, which does so only when that page has rows.
     */
    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // Ignore refreshes within 5 seconds of the last request
        if (System.currentTimeMillis() - lastRequest < 5000) {
            return;
        }
        page=1;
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
        Log.e("MainF onstop","1");
    }
}
