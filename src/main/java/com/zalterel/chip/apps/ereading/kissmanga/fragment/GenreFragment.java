/*
 * Shows a comic list filtered by genre and sort order. handlerData first reads a page from the
 * local ComicItemDataSource using the current genres, sort field and direction, and only goes to
 * the network through handlerUpdateData when that page is empty. Network replies come back to
 * listener or updatelistener, which hand the raw JSON to parserData and then advance page. The
 * genre and sort dialogs rewrite genres_include, order_by and sortType, reset page to 1, clear the
 * list and refetch. Each request sets isLoading until a reply or failure clears it, and onRefresh
 * uses lastRequest to throttle pulls.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zalterel.base.views.HorizontalListView;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.GenreAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.listener.EndlessRecyclerViewScrollListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class GenreFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Comma-separated genre names with spaces written as %20, built by openGenreChooser; when
     * empty, handlerData passes an empty array to the database query and no genre filter applies.
     */
    String genres_include;
    /**
     * Sort direction, "desc" or "asc"; set to "desc" in onCreateView and switched by the sort
     * dialog's type, where 1 gives desc and anything else gives asc.
     */
    String sortType;
    /**
     * Field the list is ordered by, taken from the id of the first entry the sort dialog returns;
     * starts as "views".
     */
    String order_by;
    /**
     * Placeholder chip labelled All that stands in the horizontal strip for an empty genre
     * selection.
     */
    TagItem allTag;
    List<TagItem> selectGenre;
    List<TagItem> selectSort;


    /**
     * Lets the host trigger a reload through onRefresh, so the same time throttle and isLoading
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

    public static GenreFragment newInstance(int sectionNumber) {
        GenreFragment fragment = new GenreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public GenreFragment() {
        super("Filters");
    }

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String endCursor;
    private boolean hasNextPage;
    /**
     * True from the moment a network request is sent until parserData or an onFail callback runs;
     * handlerData, handlerUpdateData and onRefresh all return early while it is set.
     */
    private boolean isLoading = false;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Time in ms of the last request start or parsed reply, which onRefresh compares against.
     */
    private long lastRequest = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_gerne, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHorizontalListView = (HorizontalListView) rootView.findViewById(R.id.mHorizontalListView);

        mAdapter = new HomeRecyleAdapter(new ArrayList<ComicItem>(), getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The strip starts with only the All chip checked, so the header shows an unfiltered state
        // before any genre is picked.
        selectGenre = new ArrayList<>();
        allTag = new TagItem();
        allTag.isCheck = true;
        allTag.name = "All";
        allTag.id = "0x0x0x";
        selectGenre.add(allTag);
        mGenreAdapter = new GenreAdapter(getActivity(), R.layout.genre_item, selectGenre);
        mHorizontalListView.setAdapter(mGenreAdapter);
        // Scrolling near the end loads the next page through handlerData unless a request is
        // already outstanding.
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
        // Defaults before the first load in onActivityCreated: no genres, ordered by views
        // descending, with a matching checked Views entry that the sort dialog receives.
        genres_include = "";
        selectGenre = new ArrayList<>();
        mHorizontalListView.setOnClickListener(this);
        rootView.findViewById(R.id.imSort).setOnClickListener(this);
        order_by = "views";
        selectSort = new ArrayList<>(4);
        TagItem byViews = new TagItem();
        byViews.name = "Views";
        byViews.id = "views";
        byViews.isCheck = true;
        selectSort.add(byViews);
        sortType = "desc";
        return rootView;
    }

    boolean updateFirstTime;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has built the adapter that the results are bound
        // to.
        handlerData();
    }

    private void handlerData() {
        if (isLoading) return;
        String[] genres = new String[]{};
        if (!genres_include.equalsIgnoreCase("")) {
            genres = TextUtils.split(genres_include, ",");
        }
        // The local query is tried first with the current page and filters. A non-empty result is
        // shown and page advances without touching the network; only an empty local page falls
        // through to a request, which is asynchronous only when page is 1.
        List<ComicItem> arrayList = ComicItemDataSource.getInstance(getContext()).get_list_by_likes(page, limit, "search", genres, order_by, sortType);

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
        // The request carries the same page, limit, sort field, direction and genre string as the
        // local query, so both sources are filtered alike.
        String request = GlobalUtils.buildStringRequest("list", "", String.valueOf(page), String.valueOf(limit), order_by, sortType, genres_include);
        INetWorkBiz mNetWorkBiz = new INetWorkBiz(getActivity(), listener);
        mNetWorkBiz.setAsyn(isAsyn);
        mNetWorkBiz.execute(request);
        isLoading = true;

    }


    /**
     * Clears isLoading, then parses the body with Gson into a ListItemWrapper; with isUpdate the
     * data goes through updateDataSet, otherwise through updateNewList. hasNextPage stays true
     * only for a full page: with limit 20, a reply of 20 items sets it true and one of 12 sets it
     * false. An empty reply sets it false, while a parse exception is only logged and leaves it as
     * it was.
     */
    private void parserData(String response, boolean isUpdate) {
        isLoading = false;
        try {
            Gson gson = new Gson();
            ComicItem.ListItemWrapper wrapper = gson.fromJson(response, ComicItem.ListItemWrapper.class);
            if (wrapper != null && wrapper.data != null && wrapper.data.size() > 0) {
                if (isUpdate) {
                    mAdapter.updateDataSet(wrapper.data);
                }
                else {
                    mAdapter.updateNewList(wrapper.data);
                }
                if (wrapper.data.size() < limit) {
                    hasNextPage = false;
                }
                else {

                    hasNextPage = true;
                }

            }
            else {
                hasNextPage = false;
            }
        }
        catch (Exception e) {
            Log.e("x", e.toString());
        }
        // Stamped again after parsing so the refresh throttle counts from the reply as well as
        // from the send.
        lastRequest = System.currentTimeMillis();
    }


    /**
     * Used for paging and for filter or sort changes: success parses through updateDataSet and
     * moves page on, and failure shows the message id as a toast and clears isLoading.
     */
    private INetWorkListener listener = new INetWorkListener() {

        @Override
        public void onSucces(BaseEntity entity) {
            parserData(entity.raw, true);
            page++;
        }

        @Override
        public void onFail(int msgId) {
            ToastUtils.show(getContext(), msgId);
            isLoading = false;
        }
    };

    /**
     * Used by onRefresh: success goes through updateNewList, and failure clears isLoading without
     * a toast.
     */
    private INetWorkListener updatelistener = new INetWorkListener() {

        @Override
        public void onSucces(BaseEntity entity) {

            parserData(entity.raw, false);
            page++;
        }

        @Override
        public void onFail(int msgId) {
            isLoading = false;
        }
    };

    @Override
    public void onClick(View view) {

        // In onCreateView only the genre strip and imSort are wired to this listener; the
        // popular/recent branch does nothing.
        if (view.getId() == R.id.imSearchIcon) {
            SearchFragment.newInstance(1).show(getFragmentManager(), "Search");
        }
        else if (view.getId() == R.id.btnPopular || view.getId() == R.id.btnRecent) {


        }
        else if (view.getId() == R.id.mHorizontalListView) {
            openGenreChooser();
        }
        else if (view.getId() == R.id.imSort) {
            openSortChooser();
        }

    }

    private void openSortChooser() {
        SortDialog sortDialog = new SortDialog();
        sortDialog.setSelectList(selectSort);
        sortDialog.setDialogListen(new DialogListener() {
            @Override
            public void onListen(String selectDate, String selectTime, int actionCode) {

            }

            @Override
            public void onListen(Object from, int type) {
                // The dialog returns the chosen entries as a list and the direction as type. Page
                // resets to 1 for any non-empty result, but the list is cleared and refetched only
                // when the field or direction differs: from views/desc, picking Views with type 2
                // yields asc and reloads, while Views with type 1 changes nothing else.
                List<TagItem> item_selected = (List<TagItem>) from;
                if (item_selected != null && item_selected.size() > 0) {
                    String newSortType = "desc";
                    if (type == 1)
                        newSortType = "desc";
                    else newSortType = "asc";
                    selectSort = item_selected;
                    page = 1;
                    String newOrderBy = item_selected.get(0).id;
                    if (!order_by.equalsIgnoreCase(newOrderBy) || !sortType.equalsIgnoreCase(newSortType)) {
                        sortType = newSortType;
                        order_by = newOrderBy;
                        mAdapter.clearDataSet();
                        handlerUpdateData(listener, true, page);
                    }
                }
            }

            @Override
            public void onListen(String[] includes, int[] index) {

            }
        });
        sortDialog.setSortDirection(sortType);
        sortDialog.show(getFragmentManager(), "Date");
    }

    private void openGenreChooser() {

        EditDialog editFragment = new EditDialog();
        editFragment.setSelectList(selectGenre);
        editFragment.setDialogListen(new DialogListener() {
            @Override
            public void onListen(String selectDate, String selectTime, int actionCode) {

            }

            @Override
            public void onListen(Object from, int type) {
                List<TagItem> item_selected = (List<TagItem>) from;
                if (item_selected != null && item_selected.size() > 0) {

                    selectGenre = item_selected;
                    // Names are joined with commas and spaces become %20, so Martial Arts and
                    // Comedy give Martial%20Arts,Comedy. A reload happens only when that string
                    // differs from genres_include, and the strip is then refilled with the new
                    // selection.
                    String mgenre = "";
                    int i = 0;
                    for (TagItem item_list : item_selected) {
                        if (i > 0) {
                            mgenre += ",";
                        }
                        mgenre += item_list.name.replace(" ", "%20");
                        i++;
                    }
                    if (mgenre.equalsIgnoreCase("") == false && !genres_include.equalsIgnoreCase(mgenre)) {
                        genres_include = mgenre;
                        page = 1;
                        mAdapter.clearDataSet();
                        mGenreAdapter.clear();
                        mGenreAdapter.addAll(selectGenre);
                        mGenreAdapter.notifyDataSetChanged();
                        handlerUpdateData(listener, true, page);
                    }

                }
                else {

                    // An empty or null selection falls back to the All chip and an unfiltered
                    // query, and reloads even if no filter was set before.
                    selectGenre.clear();
                    selectGenre.add(allTag);
                    genres_include = "";
                    page = 1;
                    mAdapter.clearDataSet();
                    mGenreAdapter.clear();
                    mGenreAdapter.addAll(allTag);
                    mGenreAdapter.notifyDataSetChanged();
                    handlerUpdateData(listener, true, page);

                }
            }

            @Override
            public void onListen(String[] includes, int[] index) {

            }
        });
        editFragment.show(getFragmentManager(), "Date");
    }

    @Override
    public void onRefresh() {
        // Hides the spinner at once, whether or not a request follows.
        mSwipeRefresh.setRefreshing(false);
        // Ignores refreshes within 5000 ms of the last request start or response, or while a
        // request is outstanding.
        if (System.currentTimeMillis() - lastRequest < 5000 || isLoading)
            return;
        // Refresh empties the list and requests page 1 through updatelistener, so paging starts
        // again after it.
        page = 1;
        mAdapter.clearDataSet();
        mAdapter.notifyDataSetChanged();
        handlerUpdateData(updatelistener, true, 1);
    }


    HorizontalListView mHorizontalListView;
    GenreAdapter mGenreAdapter;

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
