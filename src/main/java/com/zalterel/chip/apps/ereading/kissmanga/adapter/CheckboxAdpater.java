/*
 * Shows tag names with checkboxes and keeps each row's checked state in its TagItem, so the state
 * survives row recycling. getSelectedList reads the checked items back. The ViewHolder binds each
 * row to its item. Tapping the name toggles that item and redraws the list, and ticking the box
 * writes its state into the item.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalterel.base.adapter.BaseArrayAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.util.ArrayList;
import java.util.List;

public class CheckboxAdpater extends BaseArrayAdapter<TagItem> {
	public Context mContext;
	public int type;

	public CheckboxAdpater(Activity context, int resource, List<TagItem> list) {
		super(context, resource, list);
		mContext = context;

	}

	public CheckboxAdpater(Activity context, int resource, List<TagItem> list, int type) {
		super(context, resource, list);
		mContext = context;
		this.type = type;
	}

	@Override
	protected ViewHolderBase getViewHolder() {
		return new ViewHolder();
	}

	/**
	 * Builds a new list on every call, in list order; the list is empty when nothing is checked.
	 */
	public List<TagItem> getSelectedList() {
		List<TagItem> itemArray = new ArrayList<TagItem>();
		List<TagItem> list = getListData();
		for (TagItem item : list) {
			if (item.isCheck) {
				itemArray.add(item);
			}
		}
		return itemArray;
	}

	public void unCheckAll() {
		List<TagItem> list = getListData();
		for (TagItem item : list) {
			item.isCheck = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Leaves only the item at position as it was; a position outside 0 to count-1 clears every
	 * item.
	 */
	public void unCheckAllException(int position) {
		for (int i = 0, size = getCount(); i < size; i++) {
			if (i == position) {
				continue;
			}
			getItem(i).isCheck = false;
		}
		notifyDataSetChanged();
	}

	private class ViewHolder implements ViewHolderBase, View.OnClickListener {
		CheckBox checkBox;
		TextView tvName;
		TagItem item;
		View holder;

		@Override
		public void findViews(View v) {
			holder = v.findViewById(R.id.viewHolder);
			tvName = (TextView) v.findViewById(R.id.tvDateChecked);
			checkBox = (CheckBox) v.findViewById(R.id.dateChecked);
			checkBox.setOnCheckedChangeListener(checkChange);
			tvName.setOnClickListener(this);
		}

		@Override
		public void setData(int position) {
			this.item = getItem(position);

			tvName.setText(item.name);
			// Detaching the listener while setting the box keeps a recycled row from writing its
			// old state into the newly bound item.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(item.isCheck);
			checkBox.setOnCheckedChangeListener(checkChange);
		}

		@Override
		public void onClick(View v) {
			// Toggles the data only, then redraws all rows so the checkbox shows the new state
			// through setData.
			this.item.isCheck = !this.item.isCheck;
			notifyDataSetChanged();
			
		}

		CompoundButton.OnCheckedChangeListener checkChange = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					item.isCheck = isChecked;
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}
}
