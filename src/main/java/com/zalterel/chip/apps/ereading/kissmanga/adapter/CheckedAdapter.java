/*
 * Shows tag names with checkboxes and keeps each row's checked state in its TagItem. With type 1
 * the list acts as single choice: toggling any item clears every other item with a different id
 * and redraws. Taps anywhere on the row toggle the item and then set the box. Setting the box runs
 * the same change listener, so both paths end with the same data.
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

public class CheckedAdapter extends BaseArrayAdapter<TagItem> {
	public Context mContext;
	public int type;

	public CheckedAdapter(Activity context, int resource, List<TagItem> list) {
		super(context, resource, list);
		mContext = context;

	}

	public CheckedAdapter(Activity context, int resource, List<TagItem> list, int type) {
		super(context, resource, list);
		mContext = context;
		this.type = type;
	}

	@Override
	protected ViewHolderBase getViewHolder() {
		return new ViewHolder();
	}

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
	 * Unlike the TagItem overload, this clears by position and does not redraw; the caller must
	 * notify the adapter.
	 */
	public void unCheckAllException(int position) {
		for (int i = 0, size = getCount(); i < size; i++) {
			if (i == position) {
				continue;
			}
			getItem(i).isCheck = false;
		}
	}

	/**
	 * Keeps every item whose id equals other's id, ignoring case, so items sharing that id stay as
	 * they were; it does not redraw either.
	 */
	public void unCheckAllException(TagItem other) {
		List<TagItem> list = getListData();
		for (TagItem item : list) {
			if (item.id.equalsIgnoreCase(other.id)) {
				continue;
			}
			item.isCheck = false;
		}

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
			v.setOnClickListener(this);
		}

		@Override
		public void setData(int position) {
			// The listener is off while the box shows the item's state, so a bind changes no item.
			this.item = getItem(position);

			tvName.setText(item.name);
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(item.isCheck);
			checkBox.setOnCheckedChangeListener(checkChange);
		}

		@Override
		public void onClick(View v) {
			// Setting the box afterwards also fires checkChange, which writes the same value back
			// and, for type 1, clears the others again.
			this.item.isCheck = !this.item.isCheck;
			if (type == 1) {
				unCheckAllException(item);
				notifyDataSetChanged();
			}
			checkBox.setChecked(item.isCheck);
		}

		CompoundButton.OnCheckedChangeListener checkChange = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					item.isCheck = isChecked;
					// In single-choice mode, checking an item clears the rest, and unchecking it
					// also clears the rest, leaving none checked.
					if (type == 1) {
						unCheckAllException(item);
						notifyDataSetChanged();
					}
					// The item already matches isChecked here, so this call changes nothing and
					// fires no further change event.
					buttonView.setChecked(item.isCheck);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}
}
