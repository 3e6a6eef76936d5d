/*
 * Supplies BaseArrayAdapter with a holder whose findViews looks up a row's name view and whose
 * setData writes the genre name at a position into it.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalterel.base.adapter.BaseArrayAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.List;

/**
 * The chosen genres, one name per row (mTagView), as the genre strip shows them.
 */
public class GenreAdapter extends BaseArrayAdapter<TagItem> {

    public GenreAdapter(Activity activity, int resId, List<TagItem> list) {
        super(activity, resId, list);
    }

    @Override
    protected ViewHolderBase getViewHolder() {
        return new ViewHolder();
    }

    /**
     * Inner, not static, so setData can reach the adapter's getItem.
     */
    private class ViewHolder implements ViewHolderBase {

        TextView mTagView;

        @Override
        public void findViews(View view) {
            mTagView = (TextView) view.findViewById(R.id.mTagView);
        }

        @Override
        public void setData(int position) {
            // Only the name is shown; id, slug and isCheck play no part here.
            mTagView.setText(getItem(position).name);
        }
    }
}
