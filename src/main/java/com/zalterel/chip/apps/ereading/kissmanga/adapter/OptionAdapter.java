/*
 * Shows TagItem options as rows, each with a text label and a check indicator, backed by
 * BaseArrayAdapter's list. A row tap flips the item's isCheck flag and redraws the list. When type
 * is 1 the adapter acts as a single choice by clearing every other item. Callers read the choice
 * with getSelectedList and reset it with unCheckAll.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.base.adapter.BaseArrayAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionAdapter extends BaseArrayAdapter<TagItem> {

    public Context mContext;

    public OptionAdapter(Activity activity, int textViewResourceId, List<TagItem> objects) {

        // The textViewResourceId argument is not used, and every row comes from
        // R.layout.option_row. This constructor leaves type at 0, so rows act as independent
        // checkboxes.
        super(activity, R.layout.option_row, objects);
        this.mContext = activity;
    }

    // type 1: only one item may stay checked

    public OptionAdapter(Activity activity, int textViewResourceId, List<TagItem> objects,
                         int type) {
        super(activity, R.layout.option_row, objects);
        this.mContext = activity;
        this.type = type;
    }

    @Override
    protected ViewHolderBase getViewHolder() {
        return new ViewHolder();
    }

    /**
     * A value of 1 turns on single-choice behaviour in onClick. Any other value lets several rows
     * stay checked.
     */
    public int type;

    private class ViewHolder implements ViewHolderBase, View.OnClickListener {

        View holder;
        TextView dateText;
        ImageView dateChecked;
        /**
         * Set in each setData call, so onClick acts on the item currently bound to this recycled
         * row.
         */
        TagItem item;

        @Override
        public void findViews(View view) {

            holder = view.findViewById(R.id.viewHolder);
            dateText = (TextView) view.findViewById(R.id.tvDateChecked);
            dateChecked = (ImageView) view.findViewById(R.id.dateChecked);
            // The whole row is the click target. The ImageView only mirrors isCheck through its
            // activated state.
            view.setOnClickListener(this);
        }

        @Override
        public void setData(int position) {
            item = getItem(position);
            dateText.setText(item.name);
            dateChecked.setActivated(item.isCheck);

        }

        @Override
        public void onClick(View view) {

            // A row tap toggles the row; with type 1 it then unchecks every other row, so at most
            // one stays checked, and tapping the checked row leaves none.
            item.isCheck = !item.isCheck;
            if (type == 1) {
                unCheckAllException(item);
            }
            notifyDataSetChanged();
        }

        //═══════════════════════LISTENER═════════════════════

        CompoundButton.OnCheckedChangeListener checkChange = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                try {
                    item.isCheck = isCheck;

                    if (type == 1) {
                        unCheckAllException(item);
                        notifyDataSetChanged();
                    }

                    buttonView.setChecked(item.isCheck);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

    }

    /**
     * Returns the checked items in list order, in a new list that holds the same item objects.
     */
    public List<TagItem> getSelectedList() {
        List<TagItem> list = new ArrayList<>();
        for (TagItem note : getListData()) {
            if (note.isCheck) {
                list.add(note);
            }
        }
        return list;
    }

    public void unCheckAll() {
        for (Iterator<TagItem> i = getListData().iterator(); i.hasNext(); ) {
            TagItem item = i.next();
            item.isCheck = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Works by position; the TagItem overload compares ids ignoring case. There, every item sharing the kept id
     * keeps its state.
     */
    public void unCheckAllException(int position) {

        // Skips only the given index. Unlike unCheckAll, it does not redraw the list.
        for (int i = 0, size = getCount(); i < size; i++) {
            if (i != position) {
                TagItem o = getItem(i);
                o.isCheck = false;
            }
        }
    }

    public void unCheckAllException(TagItem obj) {

        for (Iterator<TagItem> i = getListData().iterator(); i.hasNext(); ) {
            TagItem item = i.next();
            if (item.id.equalsIgnoreCase(obj.id)) {
                continue;
            }
            item.isCheck = false;
        }
    }
}
