/*
 * Holds the state shared by the list fragments: the adapter, a page counter starting at 1 and a
 * page size of 100. Each subclass must supply selfhandlerData as its reload entry point. The
 * options menu is turned on, but every item selection is passed on unhandled.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.zalterel.chip.apps.ereading.kissmanga.adapter.HomeRecyleAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {

    }

    public BaseFragment(String name) {
        changeTitle(name);
    }

    public void changeTitle(String name) {

    }

    public HomeRecyleAdapter mAdapter;
    public int page = 1;
    public int limit = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    public void updateAdapter(ComicItem mComicItem) {
        // Forwards a changed item to the adapter and does nothing until a subclass has assigned
        // mAdapter.
        if (mAdapter != null) mAdapter.updateByItem(mComicItem);
    }

    public abstract void selfhandlerData();
}
