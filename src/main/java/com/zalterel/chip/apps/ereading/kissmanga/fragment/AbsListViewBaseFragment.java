package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.widget.ListView;

/**
 * Base of the fragments that show their rows in a ListView; the subclass finds listView in its
 * layout.
 */
public abstract class AbsListViewBaseFragment extends BaseFragment {

    protected ListView listView;
}
