/*
 * Lists ComicItem search results, each with a name and a cover image, and narrows them by a text
 * query. baseList holds the starting items plus those passed to addAllItem, while the adapter's
 * own list holds what is on screen. filter rebuilds the shown list from baseList. A tap on a
 * result's name hands the item to AppUtils.openTabActivityWithAlert along with the host activity.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.base.adapter.BaseArrayAdapter;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.listener.AnimateFirstDisplayListener;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseArrayAdapter<ComicItem> {

    public Activity mContext;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private List<ComicItem> baseList;

    public SearchAdapter(Activity activity, int textViewResourceId, List<ComicItem> objects) {

        super(activity, textViewResourceId, objects);
        this.mContext = activity;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_ring)
                .showImageForEmptyUri(R.drawable.image_grey)
                .showImageOnFail(R.drawable.error_outline_red)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // baseList is a separate ArrayList holding the same item objects, kept apart from
        // getListData().
        baseList = new ArrayList<>();
        initBaseList();
    }

    private void initBaseList() {
        for (ComicItem item : getListData()) {
            baseList.add(item);
        }
    }

    @Override
    protected ViewHolderBase getViewHolder() {
        return new ViewHolder();
    }

    public void filter(String query)
            throws NullPointerException {

        // A null query, or an item with a null name or search field, throws NullPointerException,
        // as the method declares. An empty query goes to resetList, which empties the shown list
        // and leaves baseList unchanged.
        if (query.equalsIgnoreCase("")) {
            resetList();
        } else {
            List<ComicItem> temp = new ArrayList<ComicItem>();
            for (ComicItem d : baseList) {
                // An item matches when the query occurs in its lowercased name or lowercased
                // search path. The query itself is used exactly as passed in.
                String name = d.name.toLowerCase();
                String path = d.search.toLowerCase();
                if (name.contains(query) || path.contains(query)) {
                    temp.add(d);
                }
            }
            // The shown list is replaced with the matches, in baseList order, and then redrawn.
            clear();
            addAll(temp);
            notifyDataSetChanged();
        }

    }

    public void resetList()
            throws NullPointerException {

        clear();
        notifyDataSetChanged();
    }

    public void addAllItem(List<ComicItem> it) {
        // Each item goes into both baseList and the shown list, so later filters can find it. No
        // id check is made.
        for (ComicItem item : it) {
            baseList.add(item);
            add(item);
        }
    }

    private class ViewHolder implements ViewHolderBase, View.OnClickListener {

        View holder;
        TextView mTagView;
        ImageView imActivity;

        @Override
        public void findViews(View view) {

            holder = view.findViewById(R.id.viewHolder);

            mTagView = (TextView) view.findViewById(R.id.mTagView);
            imActivity = (ImageView) view.findViewById(R.id.imActivity);

        }

        ComicItem item;

        @Override
        public void setData(int position) {
            // This local variable shadows the field. The field is assigned at the end, so onClick
            // opens the item bound most recently to this row.
            ComicItem item = getItem(position);
            mTagView.setText(item.name);

            // Cover paths are relative to AppData.APP_URL.
            String url = AppData.APP_URL + "/" + item.image;
            if (url != null)
                ImageLoader.getInstance().displayImage(url, imActivity, options, animateFirstListener);
            else
                imActivity.setImageResource(R.drawable.user);

            // Only the name text gets a click listener. The image and the rest of the row have
            // none here.
            mTagView.setOnClickListener(this);
            this.item = item;
        }

        @Override
        public void onClick(View view) {

            AppUtils.openTabActivityWithAlert(mContext, item);
        }

    }

}
