/*
 * Shows comics ordered by view count, most viewed first, in a list that is filled in two ways.
 * When the activity is created, handlerData reads one page from the local ComicItemDataSource. A
 * swipe refresh, or selfhandlerData, empties the list and asks the server for page 1 through
 * INetWorkBiz, and the listener's success callback parses the JSON reply into the adapter. The
 * page counter, isLoading and lastRequest are shared by both paths: isLoading makes the loaders
 * return at once while it is set, and lastRequest lets onRefresh drop pulls that come within 5
 * seconds of the last request or reply.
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
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class PopularFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private String endCursor;
    private boolean hasNextPage;
    /**
     * Set once a server request has been sent and cleared by parserData or onFail; handlerData and
     * handlerUpdateData both return at once while it is true.
     */
    private boolean isLoading = false;
    /**
     * Time in milliseconds of the last request sent or reply parsed; it starts at 0, so the first
     * refresh is never throttled.
     */
    private long lastRequest = 0;

    private String tagName;
    private SwipeRefreshLayout mSwipeRefresh;
    private int currentDisplay=0;


    /**
     * Hook from BaseFragment: a reload asked for from outside takes the same route as a swipe
     * refresh, including its 5-second throttle.
     */
    @Override
    public void selfhandlerData() {
                    onRefresh();

    }


    public PopularFragment() {
        super("Popular");
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PopularFragment newInstance(int sectionNumber) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter starts empty; rows arrive later from handlerData or from the server reply, and
     * pulls on the swipe layout go to onRefresh.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeRecyleAdapter(new ArrayList<ComicItem>(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
         mSwipeRefresh=(SwipeRefreshLayout)rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * The first page is read here, after onCreateView, so the adapter already exists when
     * handlerData uses it.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         handlerData();
    }

    /**
     * Reads the current page from the local database, sorted by the "views" column in descending
     * order, and passes it to updateDataSet. page advances only when rows come back, so an empty
     * page sets hasNextPage false and leaves page as it was; the next call asks for that same page
     * again.
     */
    private void handlerData() {
        if (isLoading) return;
        String sortBy="views";
        String typeOrder="DESC";

        List<ComicItem> list=ComicItemDataSource.getInstance(getContext()).get_list_by(page,limit,sortBy,typeOrder);
       if(list!=null&&list.size()>0){
           if(list!=null) {
               mAdapter.updateDataSet(list);
               mAdapter.notifyDataSetChanged();
           }
           hasNextPage=true;
           page++;
       }else{
           hasNextPage=false;
       }
    }

    /**
     * Server callbacks for handlerUpdateData. On success the reply is parsed before page is
     * advanced, so a refresh that fetched page 1 leaves the counter at 2. On failure the message
     * code is shown and only the loading flag is cleared, so page is unchanged.
     */
    private INetWorkListener listener=new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity response) {
            parserData(response.raw,true);
            page++;
        }

        @Override
        public void onFail(int msgCode) {
            ToastUtils.show(getContext(),msgCode);
            isLoading = false;
        }
    };

    /**
     * Builds a "list" request for pageRequest with page size limit, sorted by views descending,
     * and sends it; fromServer is not read.
     */
    private void handlerUpdateData(INetWorkListener listener, boolean fromServer,int pageRequest) {
        if (isLoading) return;
        // Stamped before sending, so a pull within 5 seconds of starting a request is ignored by
        // onRefresh even if no reply has come yet.
        lastRequest = System.currentTimeMillis();
        String request = GlobalUtils.buildStringRequest("list","",String.valueOf(pageRequest),
                String.valueOf(limit),"views","desc");
        INetWorkBiz biz = new INetWorkBiz(getActivity(), listener);
        // The asynchronous flag is true only for a page-1 request, which is the only page
        // onRefresh asks for.
        biz.setAsyn(pageRequest==1);
        biz.execute(request);
        isLoading = true;
    }

    /**
     * Clears isLoading first, so a reply that fails to parse still frees the loader. A non-empty
     * data list goes to updateNewList; a missing or empty one sets hasNextPage false and leaves
     * the rows as they are. Any exception is logged and swallowed, and fromServer is not read.
     */
    private void  parserData(String data,boolean fromServer){
        isLoading = false;
        try {
            ComicItem.ListItemWrapper listWrapper = new Gson().fromJson(data, ComicItem.ListItemWrapper.class);
            if (listWrapper != null && listWrapper.data != null && listWrapper.data.size() > 0) {
                    mAdapter.updateNewList(listWrapper.data);
                    mAdapter.notifyDataSetChanged();
                hasNextPage = true;
            } else {
                hasNextPage = false;
            }
        }catch (Exception ex){
            LogUtils.e("x",ex.toString());
        }
        // Stamped after parsing, whether or not it succeeded, so the 5-second refresh window
        // restarts from the reply.
        lastRequest = System.currentTimeMillis();
    }


    /**
     * Opens SearchFragment as a dialog only when the clicked view is the search icon; clicks on
     * any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imSearchIcon) {
            SearchFragment sd = SearchFragment.newInstance(1);
            sd.show(getFragmentManager(), "Search");

        }
    }

    /**
     * The spinner is hidden first in every case. Example: with lastRequest 10000 and the clock at
     * 13000, the gap is 3000 < 5000, so the refresh stops there. Otherwise page returns to 1, the
     * list is emptied and page 1 is fetched from the server.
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
        mAdapter.notifyDataSetChanged();
        handlerUpdateData(listener,true,page);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("MainF onstop","1");
    }
}
