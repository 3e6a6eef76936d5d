/*
 * Shows a ranked list of comics, one page at a time, for a chosen time range. handlerUpdateData
 * builds a "rank" request from the range (top), page, limit, order_by and sortType and sends it
 * through INetWorkBiz. parserData turns the JSON reply into ComicItem entries with Gson and gives
 * them to the adapter. Two listeners share that path. listener handles the first load and range
 * changes, replaces the list and sets the toolbar title. updatelistener handles pull-to-refresh
 * and appends. isLoading allows one request at a time: it is set when a request starts and cleared
 * in parserData or onFail. page, limit and mAdapter are not declared here and come from
 * BaseFragment.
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
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class TopFilterFragment extends BaseFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefresh;
    private String endCursor;
    /**
     * Set to false when a reply is empty or holds fewer items than limit; set to true otherwise.
     */
    private boolean hasNextPage;
    /**
     * Set after execute is called and cleared by parserData or by either onFail. Both handlerData
     * and handlerUpdateData return early while it is true.
     */
    private boolean isLoading = false;
    /**
     * Updated when a request starts and again after each parse. onRefresh ignores any refresh
     * within 5000 ms of it.
     */
    private long lastRequest = 0;
    private int currentDisplay = 0;
    /**
     * top is the range id sent as the second request field and starts as "day". order_by stays
     * "views". sortType is "desc" and is set back to "desc" whenever the range changes.
     */
    String top, order_by, sortType;
    /**
     * Passed to TopFilterDialog so that the current range shows as checked. After a confirm it is
     * replaced by the dialog's list.
     */
    List<TagItem> selectSort;
    boolean updateFirstTime;
    private String tagName;

    public TopFilterFragment() {
        super("Filters");
    }

    /**
     * Goes through onRefresh, so it is subject to the same 5-second and isLoading checks.
     */
    @Override
    public void selfhandlerData() {
        onRefresh();
    }

    public static TopFilterFragment newInstance(int sectionNumber) {
        TopFilterFragment fragment = new TopFilterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_filter,
                container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeRecyleAdapter(new ArrayList<>(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        top = "";
        rootView.findViewById(R.id.imSort).setOnClickListener(this);
        order_by = "views";
        // The starting selection is one item with id "day". It matches the dialog's "Best of day"
        // option, whose id is the same, so that option opens checked.
        selectSort = new ArrayList<TagItem>(4);
        TagItem bestOfDay = new TagItem();
        bestOfDay.name = "Top Of The Day";
        bestOfDay.id = "day";
        bestOfDay.isCheck = true;
        selectSort.add(bestOfDay);
        sortType = "desc";
        top = "day";
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has created mAdapter, which the
        // listener's parse step writes into.
        handlerData();
    }

    private void handlerData() {


        if (isLoading) {
            return;

        }
        // Passes true for the isAsyn argument only when page is 1.
        handlerUpdateData(listener, page == 1, page);
    }


    /**
     * The fields go to GlobalUtils.buildStringRequest in this order. On first load with the
     * defaults they are "rank", "day", "1", limit, "views", "desc". isLoading is set only after
     * execute, and the check at the start stops a second request from starting.
     */
    private void handlerUpdateData(INetWorkListener listener, boolean isAsyn, int pageRequest) {
        if (isLoading) {
            return;

        }
        this.lastRequest = System.currentTimeMillis();
        String params = GlobalUtils.buildStringRequest("rank", top, String.valueOf(pageRequest),
                String.valueOf(limit), order_by, sortType);
        INetWorkBiz biz = new INetWorkBiz(getActivity(), listener);
        biz.setAsyn(isAsyn);
        biz.execute(params);
        isLoading = true;

    }


    private void parserData(String data, boolean isFirstLoad) {
        // isLoading is cleared before parsing, so a reply that fails to parse still allows the
        // next request.
        isLoading = false;
        try {
            Gson parser = new Gson();
            ComicItem.ListItemWrapper wrapper = parser.fromJson(data,
                    ComicItem.ListItemWrapper.class);
            // A null or empty reply leaves the adapter as it is and marks that there is no next
            // page. A first load replaces the adapter's data, and later loads add to it.
            if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                if (isFirstLoad)
                    mAdapter.updateDataSet(wrapper.data);
                else
                    mAdapter.updateNewList(wrapper.data);

                // For example, with limit 20 a reply of 12 items sets hasNextPage to false, and a
                // reply of 20 sets it to true.
                if (wrapper.data.size() < limit) {
                    hasNextPage = false;
                } else {
                    hasNextPage = true;
                }
            } else {
                hasNextPage = false;
            }
        } catch (Exception e) {
            Log.e("x", e.toString());
        }
        // Set even when parsing throws, so the refresh throttle counts from when the reply
        // arrived.
        lastRequest = System.currentTimeMillis();
    }

    /**
     * Used for the first load and for range changes. After parsing it sets the toolbar title from
     * top, and "all" or any id it does not recognise gives "Best Of All". It then moves page
     * forward so the next fetch asks for the following page.
     */
    private INetWorkListener listener = new INetWorkListener() {

        @Override
        public void onSucces(BaseEntity mEntity) {
            parserData(mEntity.raw, true);
            String toolBar = "Best Of All";
            switch (top) {
                case "day":
                    toolBar = "Best Of Day";
                    break;
                case "week":
                    toolBar = "Best Of Week";
                    break;
                case "month":
                    toolBar = "Best Of Month";
                    break;
            }
            try {
                ((HomeActivity) getActivity()).changeToolbarTitle(toolBar);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            page += 1;
        }

        @Override
        public void onFail(int err) {
            // Shows the error code as a toast and clears isLoading so that later requests are not
            // blocked.
            ToastUtils.show(getContext(), err);
            isLoading = false;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imSearchIcon) {
            SearchFragment.newInstance(1).show(getFragmentManager(),
                    "Search");
        } else if (v.getId() == R.id.btnPopular) {

        } else if (v.getId() == R.id.btnRecent) {

        } else if (v.getId() == R.id.imSort) {
            openSortChooser();
        }
    }

    /**
     * Opens TopFilterDialog with the current selection. On confirm, only the first selected item's
     * id counts. selectSort and page are updated even if the range has not changed, but a new
     * fetch happens only when it has. For example, if top is "day" and "week" is picked, top
     * becomes "week", the list is cleared, page 1 is fetched through listener, and the toolbar
     * then reads "Best Of Week". The direction argument is ignored.
     */
    private void openSortChooser() {
        TopFilterDialog filterDialog = new TopFilterDialog();
        filterDialog.setSelectList(selectSort);
        filterDialog.setDialogListen(new DialogListener() {

            @Override
            public void onListen(Object obj, int sortDirect) {
                List<TagItem> list = (List<TagItem>) obj;
                if (list != null && list.size() > 0) {
                    selectSort = list;
                    page = 1;
                    String tagName = list.get(0).id;
                    if (!top.equalsIgnoreCase(tagName)) {
                        sortType = "desc";
                        top = tagName;
                        mAdapter.clearDataSet();
                        handlerUpdateData(listener, true, page);
                    }
                }
            }

            @Override
            public void onListen(String jap, String eng, int position) {

            }

            @Override
            public void onListen(String[] title, int[] selected) {

            }
        });
        filterDialog.setSortDirection(sortType);
        filterDialog.show(getFragmentManager(), "Date");
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped before the checks, so a refresh that gets ignored does not leave
        // it spinning.
        mSwipeRefresh.setRefreshing(false);
        // ignore refreshes that come within 5 seconds of the last request or while one is out
        if (System.currentTimeMillis() - lastRequest < 5000 || isLoading) {
            return;
        }
        // The list is emptied and page 1 fetched again through updatelistener. A failure there
        // shows no toast.
        page = 1;
        mAdapter.clearDataSet();
        mAdapter.notifyDataSetChanged();
        handlerUpdateData(updatelistener, true, 1);
    }

    /**
     * Passes false to parserData, so the rows are added with updateNewList into the list that
     * onRefresh has just cleared. The toolbar title is left as it is.
     */
    private INetWorkListener updatelistener = new INetWorkListener() {

        @Override
        public void onSucces(BaseEntity mEntity) {
            parserData(mEntity.raw, false);
            page += 1;
        }

        @Override
        public void onFail(int err) {
            isLoading = false;
        }
    };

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
