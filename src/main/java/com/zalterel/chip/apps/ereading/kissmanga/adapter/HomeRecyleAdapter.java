/*
 * Shows comic items as cards in a RecyclerView, with methods for the caller to append, prepend,
 * replace or merge items and to copy reading and favourite state into a matching item.
 * updateNewList puts items not yet present at the top while keeping their order. changeAdapter
 * swaps the whole list only when the sort value changes. Each row's ViewHolder fills its views
 * from one ComicItem and parses the slash-separated search string into a category line and a
 * licensor name. It routes taps to opening the comic, opening an author screen, or toggling the
 * favourite flag, which is saved through ComicItemDataSource.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.zalterel.base.utils.DateTimeHelper;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.NumberHelper;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.AuthorActivity;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.listener.AnimateFirstDisplayListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeRecyleAdapter extends RecyclerView.Adapter<HomeRecyleAdapter.ViewHolder> {
    private List<ComicItem> mDataset;
    private Activity mContext;
    protected static final String SAVE = "1";
    protected static final String UNSAVE = "0";

    /**
     * The last sort accepted by changeAdapter. It starts at 0, so a first call with sort 0 is
     * ignored.
     */
    private int currentSort;

    /**
     * The list is kept by reference, so every method below that changes it also changes the
     * caller's list.
     */
    public HomeRecyleAdapter(List<ComicItem> myDataset, Activity context) {
        this.mDataset = myDataset;
        mContext = context;
    }

    // Appends the given items to the list and triggers a UI refresh
    public void updateDataSet(List<ComicItem> newNotes) {
        if (newNotes != null) {
            mDataset.addAll(newNotes);
            notifyDataSetChanged();
        }
    }

    // Adds the given items at the start or the end of the list and triggers a UI refresh
    public void updateDataSet(List<ComicItem> newNotes, boolean atStart) {
        if (newNotes != null) {
            if (atStart) {
                mDataset.addAll(0, newNotes);
            } else {
                mDataset.addAll(newNotes);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * No change notification is sent here, so the view keeps its old rows until the caller
     * refreshes it.
     */
    public void clearDataSet() {
        if (mDataset != null) {
            mDataset.clear();
        }
    }

    /**
     * Walks newNotes from the end and inserts each item whose id is not yet present at index 0, so
     * the new items keep their order at the top. With list [C] and new items [A, B, C], B is
     * inserted and then A, giving [A, B, C].
     */
    public void updateNewList(List<ComicItem> newNotes) {
        if (newNotes == null || newNotes.size() == 0) {
            return;
        }
        for (int i = newNotes.size() - 1; i >= 0; i--) {
            ComicItem temp = newNotes.get(i);
            // Each insert is seen by later checks, so an id repeated inside newNotes is added
            // once, from its last occurrence.
            if (!inList(temp)) {
                mDataset.add(0, temp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Ids match ignoring case; an item with a null id in the list makes equalsIgnoreCase throw.
     */
    private boolean inList(ComicItem comicItem) {
        for (ComicItem item : mDataset) {
            if (item.id.equalsIgnoreCase(comicItem.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public HomeRecyleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_card_view, parent, false);

        return new ViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ComicItem comicItem = mDataset.get(position);
        // Holders are reused, so setData rewrites every text field, including clearing ones with
        // no data.
        holder.setData(comicItem);
    }

    // Return the size of the dataSet
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Does nothing when sort equals the current sort or list is null. currentSort changes only
     * after a real swap, so a null list leaves the old sort in place and a later call with that
     * sort still works.
     */
    public void changeAdapter(List<ComicItem> list, int sort) {
        if (this.currentSort == sort) {
            return;
        }
        if (list == null) {
            return;
        }
        mDataset.clear();
        mDataset.addAll(list);
        notifyDataSetChanged();
        this.currentSort = sort;
    }

    public void resortAdapter(int sort) {
    }

    /**
     * Copies only the reading and favourite fields into the first item whose id matches ignoring
     * case. All rows are redrawn even when no id matches.
     */
    public void updateByItem(ComicItem comicItem) {
        for (ComicItem item : mDataset) {
            if (item.id.equalsIgnoreCase(comicItem.id)) {
                item.reading_tracking = comicItem.reading_tracking;
                item.reading = comicItem.reading;
                item.favourite = comicItem.favourite;
                item.last_time_reading = comicItem.last_time_reading;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one card's views plus the ComicItem last bound to it in notes, which the click
     * handlers read.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imImageItem;
        public TextView tvItemLikes;
        public TextView tvItemViews;
        public TextView tvItemShortDesc;
        public ExpandableTextView tvItemGerne;
        public TextView tvStatus;

        Button btnRead;
        ImageView btnLove;
        TextView tvItemLastUpdate;
        TextView tvItemTitle;
        TextView tvItemLastReading;
        TextView tvUpdate;

        public ComicItem notes;

        private Activity mContext;
        private DisplayImageOptions options;
        public ImageLoadingListener animateFirstListener;
        ImageSize targetSize;

        public ViewHolder(View view, Activity context) {
            super(view);

            // initData runs before mContext is set; it only looks up views and wires listeners.
            initData(view);
            mContext = context;

            // Sets the placeholders for loading, an empty URL and a failure, and caches in memory
            // and on disk so that an image shown again can come from cache.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_ring)
                    .showImageForEmptyUri(R.drawable.image_grey)
                    .showImageOnFail(R.drawable.error_outline_red)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


            animateFirstListener = new AnimateFirstDisplayListener();

            // Width is a third of AppData.width, with integer division first: 1080 gives 1080 / 6
            // * 2 = 360, and 1085 also gives 360. Height is 200 dp in pixels.
            int window_width = AppData.width;
            int width = (window_width / 6 * 2);
            int height = (int) GlobalUtils.convertDpToPixel(200, context);
            targetSize = new ImageSize(width, height);
        }

        public void setData(ComicItem notes) {
            tvItemTitle.setText(notes.name);
            tvItemShortDesc.setText(notes.excerpt);
            tvStatus.setText(notes.status);
            handlerImage(notes.image);

            // Only 1 counts as favourite; any other value shows the heart inactive.
            if (notes.favourite == 1) {
                btnLove.setActivated(true);
            } else {
                btnLove.setActivated(false);
            }

            // Assigned before initGerne, which reads notes and returns early when it is null.
            this.notes = notes;

            initGerne();
        }

        public void initData(View view) {
            tvItemTitle = (TextView) view.findViewById(R.id.tvItemTitle);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvItemShortDesc = (TextView) view.findViewById(R.id.tvItemShortDesc);
            imImageItem = (ImageView) view.findViewById(R.id.imImageItem);
            btnRead = (Button) view.findViewById(R.id.btnRead);
            tvItemViews = (TextView) view.findViewById(R.id.tvItemViews);
            btnLove = (ImageView) view.findViewById(R.id.btnLove);

            tvItemGerne = (ExpandableTextView) view.findViewById(R.id.tvItemGerne);
            tvItemLastUpdate = (TextView) view.findViewById(R.id.tvItemLastUpdate);
            tvItemLastReading = (TextView) view.findViewById(R.id.tvItemLastReading);
            tvItemLikes = (TextView) view.findViewById(R.id.tvItemLikes);
            tvUpdate = (TextView) view.findViewById(R.id.tvUpdate);

            // The row's own tap goes to onClick, whose default case opens the comic, and the view
            // count label takes that default case too.
            view.setOnClickListener(this);
            btnRead.setVisibility(View.GONE);
            tvItemLikes.setOnClickListener(this);
            btnLove.setOnClickListener(this);
            tvItemViews.setOnClickListener(this);
        }

        public void initGerne() {
            if (notes == null) {
                return;
            }
            if (notes.metadata != null) {
                tvItemLastUpdate.setText("Last chapter: " + notes.metadata);
            } else {
                tvItemLastUpdate.setText("");
            }

            // A stored time of "0" means nothing is shown. Otherwise the field is parsed and
            // divided by 1000 before DateTimeHelper formats it, so a non-numeric value throws
            // here.
            if (!notes.getLastTimeReading().equalsIgnoreCase("0")) {
                String lastActive = DateTimeHelper.calculateTimeLeft(
                        Long.parseLong(notes.last_time_reading) / 1000);
                tvItemLastReading.setText("Last active: " + lastActive);
            } else {
                tvItemLastReading.setText("");
            }

            try {
                // Any exception while formatting the view count falls back to a fixed label.
                tvItemViews.setText(NumberHelper.convertNumber(notes.views));
            } catch (Exception e) {
                tvItemViews.setText("505");
            }
            if (notes != null && notes.search != null) {
                final String searchquery = notes.search;
                String genres = "";
                String authorName = "";
                // A search of "genre_action/genre_all/licensor_abc" yields genres "action, " and
                // author "abc". genre_all is skipped, and a later licensor_ segment overwrites an
                // earlier one.
                final String[] param = TextUtils.split(searchquery, "/");
                if (param != null && param.length > 0) {
                    for (String temp : param) {
                        if (temp.startsWith("genre_")) {
                            if (!temp.equalsIgnoreCase("genre_all")) {
                                genres += temp.replace("genre_", "") + ", ";
                            }
                        }
                        if (temp.startsWith("licensor_")) {
                            authorName = temp.replace("licensor_", "");
                        }
                    }
                    try {
                        if (authorName.isEmpty()) {
                            authorName = "N/A";
                        }
                        tvItemLikes.setText(authorName);
                        // Trims the trailing ", " so the example reads "Category: action". With no
                        // genres the label reads "Category: ".
                        if (genres.lastIndexOf(",") > 0) {
                            genres = genres.substring(0,
                                    genres.lastIndexOf(","));
                        }
                        tvItemGerne.setText("Category: " + genres);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without a search string the label shows "N/A", which openAuthorActivity ignores.
                tvItemLikes.setText("N/A");
                tvItemGerne.setText("");
            }

            if (notes.updated_date != null && !notes.updated_date.equalsIgnoreCase("")) {
                tvUpdate.setText("Update: " + notes.updated_date);
            } else {
                tvUpdate.setText("");
            }
        }

        /**
         * Image paths are joined to AppData.APP_URL with a slash. The loader is set up on demand,
         * and a null pointer here is printed rather than thrown.
         */
        private void handlerImage(String url) {
            try {
                String image_url = AppData.APP_URL + "/" + url;
                if (ImageLoader.getInstance() == null) {
                    AppData.initImageLoader(mContext);
                }
                ImageLoader.getInstance().displayImage(image_url, imImageItem, options, animateFirstListener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        private void handlerStatus(String status) {
            if (status.equals("Ongoing")) {

            } else if (status.equals("Completed")) {

            } else if (status.equals("Drop")) {

            } else {

            }
        }

        @Override
        public void onClick(View v) {
            // The heart toggles the favourite flag. The licensor label opens the author screen,
            // except inside AuthorActivity, where it opens the comic. Any other view routed here
            // opens the comic.
            switch (v.getId()) {
                case R.id.btnLove:
                    updateStatus(notes, v);
                    break;
                case R.id.btnRead:
                    openComicItemActivity(notes);
                    break;
                case R.id.tvItemLikes:
                    if (mContext instanceof AuthorActivity) {
                        openComicItemActivity(notes);
                    } else {
                        openAuthorActivity(tvItemLikes.getText().toString());
                    }
                    break;
                default:
                    openComicItemActivity(notes);
                    break;
            }

        }


        private void openAuthorActivity(String search) {
            // The check ignores case, so the "N/A" set by initGerne never opens the screen.
            if (search == null || search.equalsIgnoreCase("n/a")) {
                return;
            }
            Intent intent = new Intent(mContext, AuthorActivity.class);
            intent.putExtra(AppData.INPUT_TRACKINGITEM, search);
            mContext.startActivity(intent);
        }

        private void openComicItemActivity(ComicItem comicItem) {

            // Opening is passed to AppUtils, with HomeActivity.REQUEST_FOR_COMIC as the request
            // code.
            AppUtils.openTabActivityResultWithAlert(mContext, comicItem, HomeActivity.REQUEST_FOR_COMIC);
        }

        private void updateStatus(ComicItem comicItem, View view) {
            // Only 0 becomes 1; any other value is taken as favourite and becomes 0. The view
            // state changes at once, then the whole item is saved.
            if (comicItem.favourite == 0) {
                comicItem.favourite = 1;
                view.setActivated(true);
            } else {
                comicItem.favourite = 0;
                view.setActivated(false);
            }
            ComicItemDataSource.getInstance(mContext).update(comicItem);
        }
    }
}
