/*
 * Runs a keyword search for comics inside a dialog. On start it loads every comic already stored
 * locally into a SearchAdapter list, and each change to the search box filters that list.
 * Submitting through the keyboard search key, the search icon or the More Result button cleans up
 * the text, saves it as a suggestion and sends one network request. The reply is parsed, stored
 * locally and appended to the same list. The isLoading and lastSearch fields link a request to its
 * listener: they block a second request while one is pending and refuse a repeat of the last
 * query. Saved suggestions are reloaded into the autocomplete dropdown on every resume.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalterel.base.biz.IDatabaseBiz;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.db.SearchSugestDataSource;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.entity.SearchSuggestItem;
import com.zalterel.base.listener.IDatabaseListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.ToastUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.adapter.SearchAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends DialogFragment implements View.OnClickListener {
    ArrayAdapter<String> suggestAdapter;
    AutoCompleteTextView edtSearchBox;
    ListView lvSearchResult;
    TextView tvActive;
    TextView tvDeactive;
    View imgClearText, progressBar;
    /**
     * Built only when the local-store callback in requestData arrives; until then it is null, and
     * parserData skips appending results.
     */
    SearchAdapter mAdapter;
    long lastEdit;
    private static final String ARG_SECTION_NUMBER = "section_number";
    private String tagName;

    /**
     * Stores the number under ARG_SECTION_NUMBER in the argument bundle, so it survives the system
     * recreating the fragment.
     */
    public static SearchFragment newInstance(int sectionNumber) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same key as the int overload but stores a String, so a reader must use the getter
     * that matches the overload that was called.
     */
    public static SearchFragment newInstance(String sectionNumber) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_fragment, container, false);
        View imBack = rootView.findViewById(R.id.imgSearchBack);
        View imSearchBtn = rootView.findViewById(R.id.imSearchBtn);
        edtSearchBox = (AutoCompleteTextView) rootView.findViewById(R.id.edtSearchBox);
        imgClearText = rootView.findViewById(R.id.imgClearText);
        imgClearText.setVisibility(View.GONE);
        imBack.setOnClickListener(this);
        imSearchBtn.setOnClickListener(this);
        imgClearText.setOnClickListener(this);
        edtSearchBox.addTextChangedListener(myTextWatcher);
        // The keyboard's search action starts a search; returning true consumes it, and other
        // actions fall through to default handling.
        edtSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onStartSearch();
                    return true;
                }
                return false;
            }
        });

        tvError = (TextView) rootView.findViewById(R.id.tvError);
        lvSearchResult = (ListView) rootView.findViewById(R.id.lvSearchResult);
        progressBar = rootView.findViewById(R.id.progressBar2);
        // Requested here because a window feature must be set before the dialog's content view is
        // attached, which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        // Starts with an empty list; initSuggestTrack fills it from stored suggestions in
        // onResume.
        suggestAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        edtSearchBox.setAdapter(suggestAdapter);
        tvDeactive = (TextView) rootView.findViewById(R.id.btnDeactive);
        tvActive = (TextView) rootView.findViewById(R.id.btnActive);
        tvDeactive.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        // The confirm button is a second trigger for onStartSearch, and the cancel button closes
        // the dialog.
        tvActive.setText("More Result");
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the local list once the hosting activity exists, because requestData needs
        // getActivity() for the database task and the adapter.
        requestData();
    }

    private void requestData() {
        // The database task runs against ComicItemDataSource and reports back through this
        // listener; the cast below assumes the success payload is a List of ComicItem.
        IDatabaseBiz biz = new IDatabaseBiz(getActivity(), new IDatabaseListener() {
            @Override
            public void onSucces(Object data) {
                if (data != null) {
                    List<ComicItem> list = (List<ComicItem>) data;
                    try {
                        mAdapter = new SearchAdapter(getActivity(), R.layout.search_comic_row, list);
                        lvSearchResult.setAdapter(mAdapter);
                        mAdapter.resetList();
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null payload still gets an empty adapter, so later search results have a
                    // list to be appended to.
                    mAdapter = new SearchAdapter(getActivity(), R.layout.search_comic_row, new ArrayList<ComicItem>());
                    lvSearchResult.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFail(int code) {
                // An empty local store comes here: the list starts empty and takes the server's results.
                onSucces(new ArrayList<ComicItem>());
            }
        });
        biz.execute(ComicItemDataSource.getInstance(getActivity()));

    }

    @Override
    public void onResume() {
        super.onResume();
        initSuggestTrack();
    }

    private void onStartSearch() {
        // A pending request blocks new ones; isLoading is cleared only by parserData or by the
        // network listener's onFail.
        if (isLoading) return;
        tvError.setText(" ");
        // collapse spaces, strip non-alphanumerics, then join words with '+'
        String query = edtSearchBox.getText().toString().trim().replaceAll("([ ]+)", " ").replaceAll("([^a-z0-9A-Z ])","").replaceAll("([^a-z0-9A-Z])","+");
        // Example: "  One   Piece! " trims to "One   Piece!", collapses to "One Piece!", loses the
        // '!' and becomes "One+Piece". Input made only of symbols ends up empty and is rejected
        // here.
        if (query.equalsIgnoreCase("")) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("Enter keywords!");
            edtSearchBox.requestFocus();
            return;
        }
        // Repeating the previous query, in any letter case, is refused with a message and the box
        // gets focus again.
        if (query.equalsIgnoreCase(lastSearch)) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("Enter an other keywords!");
            edtSearchBox.requestFocus();
            return;
        }

        // Recorded before the request is sent, so the same text is refused on the next attempt
        // unless onFail resets it.
        lastSearch = query;
        updateSearchSuggest(query);
        // Nothing shown changes page or limit from 1 and 40, so every search sends the same page
        // values along with the query.
        String url = GlobalUtils.buildStringRequest("search", query, String.valueOf(page), String.valueOf(limit), "views", "DESC", "", query);
        INetWorkBiz networkasyn = new INetWorkBiz(getActivity(), listener);
        networkasyn.setAsyn(false);
        networkasyn.execute(url);
        // The flag and the progress bar are set after execute; the network listener clears both
        // when the result arrives.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
    }
    private boolean isLoading = false;
    int page = 1;
    int limit = 40;
    private boolean hasNextPage;
    private String endCursor;
    private String lastSearch;
    private TextView tvError;

    private void parserData(String data, boolean append) {
        // Cleared first, so a later search is allowed whether parsing succeeds or throws.
        isLoading = false;

        try {

            ComicItem.ListItemWrapper mResult = new Gson().fromJson(data, ComicItem.ListItemWrapper.class);
            if (mResult != null && mResult.data != null && mResult.data.size() > 0) {
                // Results are saved to the local store before they are appended, the same store
                // requestData reads from.
                ComicItemDataSource.getInstance(getContext()).insertAll(mResult.data);
                if (mAdapter != null) {
                    mAdapter.addAllItem(mResult.data);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A null wrapper, null data and an empty list all show the same no-result message.
                tvError.setVisibility(View.VISIBLE);
                tvError.setText("There is no result!");
            }
        } catch (Exception e) {
            // Malformed JSON lands here, because Gson throws on it.
            Log.e("x", e.toString());
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("Opps! Please try again");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearchBack:
                dismissAllowingStateLoss();
                break;
            case R.id.imSearchBtn:
                onStartSearch();
                break;
            case R.id.imgClearText:
                // Clearing the text fires myTextWatcher, which hides this icon and filters with an
                // empty string.
                edtSearchBox.setText("");
                break;
            case R.id.btnActive:
                onStartSearch();
                break;
            case R.id.btnDeactive:
                dismissAllowingStateLoss();
                break;
        }
    }

    TextWatcher myTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            lastEdit = System.currentTimeMillis();
            if (s == null) return;
            try {
                // The text is uppercased and, when not empty, lowercased again, so the filter
                // always gets lowercase input; empty input hides the clear icon.
                String input = s.toString().toUpperCase();
                if (input.isEmpty()) {
                    imgClearText.setVisibility(View.INVISIBLE);
                } else {
                    input = input.toLowerCase();
                    imgClearText.setVisibility(View.VISIBLE);
                }
                // Filters the locally loaded list as the user types; any exception here, including
                // one raised before mAdapter exists, is caught and only printed.
                mAdapter.filter(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any edit hides the previous error message.
            tvError.setVisibility(View.GONE);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    private INetWorkListener listener = new INetWorkListener() {


        @Override
        public void onSucces(BaseEntity data) {
            progressBar.setVisibility(View.GONE);
            // Hides the spinner and passes the raw response to parserData, which clears isLoading.
            parserData(data.raw, true);
        }

        @Override
        public void onFail(int code) {
            isLoading = false;
            // Reset to empty so the user can send the same query again after a failure.
            lastSearch="";
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(ToastUtils.msgValue(code));
            progressBar.setVisibility(View.GONE);
        }
    };

    private void initSuggestTrack() {
        try {
            // Reads every stored suggestion; a null result leaves the dropdown unchanged.
            List<SearchSuggestItem> tracks = SearchSugestDataSource.getInstance(getContext()).listAll();
            if (tracks != null) {
                List<String> namelist = new ArrayList<>(tracks.size());
                for (SearchSuggestItem p : tracks) {
                    namelist.add(p.data);
                }
                // Clearing before adding keeps repeated resumes from duplicating entries.
                suggestAdapter.clear();
                suggestAdapter.addAll(namelist);
                suggestAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSearchSuggest(String query) {
        SearchSuggestItem item = new SearchSuggestItem();
        item.data = query;
        // The query is both the id and the text, so repeated searches for the same words use one
        // id; last_modified records when it was last searched.
        item.id = query;
        item.last_modified = System.currentTimeMillis();

        SearchSugestDataSource.getInstance(getContext()).save(item);
    }
}
