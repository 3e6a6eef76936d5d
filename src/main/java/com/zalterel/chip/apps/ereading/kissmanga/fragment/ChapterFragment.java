/*
 * Shows the chapter list of one comic that is passed in as a serialized argument. handerData asks
 * IDataNetWorkBiz for film_id rows sorted DESC at the current page and derives the next page from
 * the row count. A pull-to-refresh instead runs updateData, which sends an "item" network request,
 * parses it with Gson and saves it through ISaveDatabaseBiz. Both paths feed parserData, which
 * appends rows and notifies the inserted range. isLoading, hastNextPage and lastRequest coordinate
 * these paths with the endless-scroll listener.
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
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.listener.IDataNetworkListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.ChapRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.biz.IDataNetWorkBiz;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class ChapterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String COMIC_ITEM_ARG = "comicitem";

    @Override
    public void selfhandlerData() {

    }

    public ComicItem mComicItem;
    RecyclerView my_recycler_view;
    public boolean hastNextPage;
    /**
     * Hides BaseFragment's mAdapter, so the inherited updateAdapter works on the base field rather
     * than this chapter adapter.
     */
    private ChapRecyleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by updateData and cleared by the network listener; handerData returns while it is set.
     */
    boolean isLoading;
    EndlessRecyclerViewScrollListener scrollListener;
    private SwipeRefreshLayout mSwipeRefresh;
    private long lastRequest = 0;

    public static ChapterFragment newFragment(ComicItem mItem) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle args = new Bundle();
        args.putSerializable(COMIC_ITEM_ARG, mItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chapter_fragment_layout, container, false);
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        my_recycler_view = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new ChapRecyleAdapter(new ArrayList<>(), getActivity());
        my_recycler_view.setLayoutManager(mLayoutManager);
        mAdapter = new ChapRecyleAdapter(new ArrayList<>(), getActivity());
        my_recycler_view.getRecycledViewPool().clear();
        my_recycler_view.setAdapter(mAdapter);
        // A further page is loaded only while the last batch was non-empty, the RecyclerView is
        // not mid-layout and the adapter holds at least limit rows; a first batch shorter than
        // limit stops paging.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                try {
                    if (hastNextPage && !my_recycler_view.isComputingLayout()) {
                        if (mAdapter != null && mAdapter.getItemCount() < limit)
                            return;
                        handerData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        my_recycler_view.addOnScrollListener(scrollListener);
        // The comic must be set here before onActivityCreated calls handerData; without it
        // handerData does nothing.
        if (getArguments().getSerializable(COMIC_ITEM_ARG) != null) {
            mComicItem = (ComicItem) getArguments().getSerializable(COMIC_ITEM_ARG);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handerData();
    }

    public void handerData() {
        if (isLoading) return;
        if (mComicItem != null) {
            IDataNetWorkBiz mIDataNetWorkBiz = new IDataNetWorkBiz(getContext(), new IDataNetworkListener() {
                @Override
                public void onSucces(Object mModel) {
                    if (mModel != null) {
                        List<ChapterItem> list = (List<ChapterItem>) mModel;
                        // Derives the next page from the row count. Example with limit 100: 80
                        // rows moves page from 1 to 2; 300 rows gives 300/100 = 3 with no
                        // remainder, so page 4; 250 rows gives 2 with remainder 50, so page 4.
                        int countEntry = list.size();
                        if (countEntry <= limit)
                            page = page + 1;
                        if (countEntry > limit) {
                            page = countEntry / limit;
                            if (countEntry % limit == 0) {
                                page = page + 1;
                            } else {
                                if (page > 0) page += 2;
                            }
                        }
                        parserData(list);
                    }
                }

                @Override
                public void onFail(int errCode) {
                    // Error code 0 is passed over silently; any other code is shown as a toast.
                    if (errCode == 0) return;
                    ToastUtils.show(getContext(), errCode);
                }
            });
            // Only page 1 is loaded asynchronously.
            mIDataNetWorkBiz.setAsyn(page == 1);
            mIDataNetWorkBiz.execute(String.valueOf(page), String.valueOf(limit), "film_id", mComicItem.id, "sort", "DESC");
        }
    }

    private void parserData(List<ChapterItem> list) {
        if (list == null) return;

        // Any non-empty batch keeps paging open; only an empty one closes it.
        if (list == null || list.size() == 0) hastNextPage = false;
        else hastNextPage = true;
        int itemTotal = mAdapter.getItemCount();
        mAdapter.updateDataSet(list);
        int newItemTotal = mAdapter.getItemCount();
        // The insertion is notified from the old count for the rows added: old 100 and new 150
        // pass (100, 50); a total of 1 passes (old, 1). If notifying throws, the whole list is
        // rebound instead.
        try {
            if (newItemTotal == 1)
                mAdapter.notifyItemRangeInserted(itemTotal, 1);
            else
                mAdapter.notifyItemRangeInserted(itemTotal, newItemTotal - itemTotal);
        } catch (Exception ex) {
            mAdapter.notifyDataSetChanged();
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefresh.setRefreshing(false);
        // The spinner is hidden at once, and a refresh within 5000 ms of the last network request
        // is dropped without checking isLoading.
        if (System.currentTimeMillis() - lastRequest < 5000) {
            return;
        }
        page = 1;
        mAdapter.clearDataSet();
        mAdapter.notifyDataSetChanged();
        // Resets the endless-scroll counters and re-attaches the listener, so its counts start
        // again from the emptied list.
        scrollListener.resetState();
        my_recycler_view.removeOnScrollListener(scrollListener);
        my_recycler_view.addOnScrollListener(scrollListener);

        // page++ passes 1 and leaves page at 2 for the next load; onFail undoes that increment.
        updateData(listener, page == 1, page++);

    }

    private void updateData(INetWorkListener listener, boolean async, int pageRequest) {
        lastRequest = System.currentTimeMillis();
        // Requests the comic's chapters by its id with the given page number and page size.
        String url = GlobalUtils.buildStringRequest("item", mComicItem.id, pageRequest + "", limit + "");
        INetWorkBiz biz = new INetWorkBiz(getContext(), listener);
        biz.setAsyn(async);
        biz.execute(url);

        isLoading = true;
    }

    private INetWorkListener listener = new INetWorkListener() {
        @Override
        public void onSucces(BaseEntity mEntity) {
            try {
                ChapterItem.ListChapterWraper wraper = new Gson().fromJson(mEntity.raw, ChapterItem.ListChapterWraper.class);
                // A non-empty data array is shown and then saved in the background into
                // ChapterItemDataSource; an empty or missing one ends paging.
                if (wraper != null && wraper.data != null && wraper.data.size() > 0) {
                    parserData(wraper.data);
                    ISaveDatabaseBiz mBiz = new ISaveDatabaseBiz(getContext(), null);
                    mBiz.setSaveList(wraper.data);
                    mBiz.execute(ChapterItemDataSource.getInstance(getContext()));

                } else {
                    hastNextPage = false;
                }
                isLoading = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFail(int errCode) {
            ToastUtils.show(getContext(), errCode);
            isLoading = false;
            // Rolls back the increment made when the request was sent, so the same page is
            // requested next time.
            page--;
        }
    };

    public void updateReadChapterInList(ChapterItem mChapter) {
        // A null chapter or a missing adapter is ignored; otherwise every row is rebound so the
        // current-reading mark moves to this chapter.
        if (mChapter == null || mAdapter == null) return;
        mAdapter.setCurrentReadingId(mChapter.id);
        mAdapter.notifyDataSetChanged();
    }
}
