/*
 * Binds list rows through a view holder: getView inflates the constructor's layout only when no
 * recycled row is passed in, gets a new holder from the subclass's getViewHolder, lets it find its
 * child views and stores it as the row's tag. Recycled rows reuse that tag, and every row then
 * gets setData with its position. The search and check-all flags are plain state that subclasses
 * can read.
 */
package com.zalterel.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    public static interface ViewHolderBase {
        void setData(int pos);

        void findViews(View convertView);
    }

    private int resId;

    protected Activity mActivity;

    private LayoutInflater mLayoutInflater;

    private boolean inSearchMode;

    public void setSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    public boolean isSearchMode() {
        return inSearchMode;
    }

    private boolean checkAllMode;

    public boolean isCheckAllMode() {
        return checkAllMode;
    }

    public void setCheckAllMode(boolean checkAllMode) {
        this.checkAllMode = checkAllMode;
    }

    public BaseArrayAdapter(Activity mActivity, int resId, List<T> list) {
        super(mActivity, resId, list);
        this.resId = resId;
        this.mActivity = mActivity;
        mLayoutInflater = mActivity.getLayoutInflater();
    }

    /**
     * Builds a new ArrayList from getCount and getItem, so adding to or removing from the result
     * leaves the adapter unchanged. With no items it returns an empty list.
     */
    public List<T> getListData() {
        List<T> list = new ArrayList<T>();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            list.add(getItem(i));
        }
        return list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resId, null);
            viewHolder = getViewHolder();
            viewHolder.findViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The cast holds only because every row this adapter creates gets its holder tag in
            // the branch above.
            viewHolder = (ViewHolderBase) convertView.getTag();
        }
        // Runs for both new and recycled rows, so a reused row is rebound to the current position
        // instead of keeping its old data.
        viewHolder.setData(position);
        return convertView;
    }

    protected abstract ViewHolderBase getViewHolder();

}
