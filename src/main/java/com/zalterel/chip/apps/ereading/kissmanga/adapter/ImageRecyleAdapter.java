/*
 * Binds a list of ComicItem records to card views in a RecyclerView and handles taps on those
 * cards. The adapter keeps the caller's list by reference and changes it in place: it can append,
 * prepend without duplicates, replace the list when the sort key changes, or patch one item, and
 * most of these then call notifyDataSetChanged. Each ViewHolder fills its card in setData with the
 * title, excerpt and status, a cover image loaded through the shared ImageLoader, and the
 * favourite heart, then calls initGerne for the genre, licensor, view-count and timing lines.
 * Tapping the heart flips the favourite flag and saves it through ComicItemDataSource. Tapping the
 * licensor line opens AuthorActivity, unless the adapter's activity already is one.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.zalterel.base.utils.NumberHelper;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.AuthorActivity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.listener.AnimateFirstDisplayListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Iterator;
import java.util.List;

public class ImageRecyleAdapter extends RecyclerView.Adapter<ImageRecyleAdapter.ViewHolder> {

    protected static final String SAVE = "1";
    protected static final String UNSAVE = "0";
    private Activity mContext;
    private List<ComicItem> mDataset;
    /**
     * Last sort key applied by changeAdapter, recorded only after a non-null list has been loaded.
     */
    private int currentSort;

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tvItemTitle;
        public TextView tvStatus;

        public TextView tvItemShortDesc;

        public ImageView imImageItem;

        Button btnRead;

        TextView tvItemLastUpdate;

        public TextView tvItemViews;

        public ExpandableTextView tvItemGerne;
        TextView tvItemLastReading;
        public TextView tvItemLikes;
        private Context mContext;

        ImageSize targetSize;
        ImageView btnLove;

        /**
         * context is the adapter's Activity, not the parent's context, so startActivity and the
         * instanceof AuthorActivity check in onClick see that activity. initData may run before
         * options is built because images are only requested later, in setData.
         */
        public ViewHolder(View v, Context context) {
            super(v);
            initData(v);
            this.mContext = context;
            // Loading, empty-URI and failure placeholders, with memory and disk caching, used by
            // every image request this holder starts.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_ring)
                    .showImageForEmptyUri(R.drawable.image_grey)
                    .showImageOnFail(R.drawable.error_outline_red)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            animateFirstListener = new AnimateFirstDisplayListener();
        }

        /**
         * Runs on every bind of a recycled holder, so each view is reset from the new item, and
         * btnLove is activated only when favourite equals 1.
         */
        public void setData(ComicItem notes) {

            tvItemTitle.setText(notes.name);
            tvItemShortDesc.setText(notes.excerpt);
            tvStatus.setText(notes.status);


            handlerImage(notes.image);

            if (notes.favourite == 1) {
                btnLove.setActivated(true);
            } else {
                btnLove.setActivated(false);
            }
            // initGerne reads this field, so it must be assigned before that call.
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

            // The whole card, the licensor line, the heart and the views count all route to
            // onClick, which picks the action by view id.
            view.setOnClickListener(this);
            btnRead.setVisibility(View.GONE);
            //═══════════════════════LISTENER═════════════════════
            tvItemLikes.setOnClickListener(this);
            btnLove.setOnClickListener(this);
            tvItemViews.setOnClickListener(this);

        }

        //═══════════════════════HANDLE═════════════════════

        public void initGerne() {
            // initGerne is public and may run before setData has assigned notes.
            if (notes == null)
                return;

            if (notes.metadata != null)
                tvItemLastUpdate.setText("Last chapter: " + notes.metadata);
            else
                tvItemLastUpdate.setText("");

            // A last-reading value of "0" means none is recorded and blanks the line. Any other
            // value must parse as a long, or parseLong throws, and it is divided by 1000 before
            // being passed to calculateTimeLeft.
            if (!notes.getLastTimeReading().equalsIgnoreCase("0")) {

                String timeLeft = DateTimeHelper.calculateTimeLeft(Long.parseLong(notes.getLastTimeReading()) / 1000);

                tvItemLastReading.setText("Last active: " + timeLeft);
            } else {
                tvItemLastReading.setText("");
            }

            // Any exception from convertNumber puts a fixed fallback text in place rather than
            // failing the bind.
            try {
                tvItemViews.setText(NumberHelper.convertNumber(notes.views));
            } catch (Exception e) {
                tvItemViews.setText("505");
            }
            // Without a search path there is neither a licensor nor genres, so both lines get
            // placeholders and parsing is skipped.
            if (notes == null || notes.search == null) {
                tvItemLikes.setText("N/A");
                tvItemGerne.setText("");
                return;
            }

            String licensor = "";
            // search is a slash-separated tag path. For
            // "genre_action/genre_all/licensor_abc/genre_drama" the loop gives genres "action,
            // drama, " and licensor "abc", and it skips genre_all. If several licensor_ tags
            // occur, the last one wins.
            String[] parents = TextUtils.split(notes.search, "/");

            if (parents != null && parents.length > 0) {
                String genres = "";
                for (String pare : parents) {
                    if (pare.startsWith("genre_")
                            && !pare.equalsIgnoreCase("genre_all")) {
                        genres = genres + pare.replace("genre_", "") + ", ";
                    }
                    if (pare.startsWith("licensor_")) {
                        licensor = pare.replace("licensor_", "");
                    }
                }
                try {
                    if (licensor.isEmpty()) {
                        licensor = "N/A";
                    }
                    tvItemLikes.setText(licensor);

                    // Drops the trailing comma and space, so the example above shows "Category:
                    // action, drama". With no genres the text is just "Category: ".
                    if (genres.lastIndexOf(",") > 0) {
                        genres = genres.substring(0, genres.lastIndexOf(","));
                    }

                    tvItemGerne.setText("Category: " + genres);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private DisplayImageOptions options;
        public ImageLoadingListener animateFirstListener;

        private void handlerImage(String url) {
            try {
                // Image paths are relative to AppData.APP_URL. The loader is initialised on
                // demand, and a NullPointerException raised during the call is only logged.
                url = AppData.APP_URL + "/" + url;
                if (ImageLoader.getInstance() == null) {
                    AppData.initImageLoader(mContext);
                }

                ImageLoader.getInstance().displayImage(url, this.imImageItem, options,
                        animateFirstListener);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        private void handlerStatus(String text) {
            switch (text) {
                case "Ongoing": {

                    break;
                }
                case "Completed": {

                    break;
                }
                case "Drop": {

                    break;
                }
            }
        }

        //═══════════════════════LISTENER═════════════════════
        public ComicItem notes;

        @Override
        public void onClick(View view) {
            // Branches on the tapped view's id. The card itself and the views count fall to the
            // default branch.
            switch (view.getId()) {
                case R.id.btnLove:
                    updateStatus(notes, view);
                    break;
                case R.id.btnRead:
                    openComicItemActivity(notes);
                    break;
                case R.id.tvItemLikes:
                    // Inside AuthorActivity a licensor tap acts like a card tap instead of opening
                    // another author screen.
                    if (mContext instanceof AuthorActivity) {
                        openComicItemActivity(notes);
                    } else {
                        openAuthorActivity(tvItemLikes.getText().toString());
                    }
                    break;
                default:
                    openComicItemActivity(notes);
            }
        }

        private void openAuthorActivity(String text) {
            // "N/A" is the placeholder written by initGerne, so it opens nothing.
            if (text == null || text.equalsIgnoreCase("n/a")) {
                return;
            }
            Intent intent = new Intent(mContext, AuthorActivity.class);
            // The licensor text is passed under the AppData.INPUT_TRACKINGITEM extra key.
            intent.putExtra(AppData.INPUT_TRACKINGITEM, text);

            mContext.startActivity(intent);
        }

        private void updateStatus(ComicItem item, View view) {

            // Any non-zero favourite value counts as set and flips to 0. The ComicItem object held
            // in mDataset is changed directly, so later binds show the new state, and
            // ComicItemDataSource.update writes the change out.
            if (item.favourite == 0) {
                item.favourite = 1;
                view.setActivated(true);
            } else {
                item.favourite = 0;
                view.setActivated(false);
            }
            ComicItemDataSource.getInstance(mContext).update(item);
        }

        private void openComicItemActivity(ComicItem notes) {

        }

    }


    /**
     * Linear scan matching ids while ignoring case. updateNewList calls it once per incoming item,
     * so the cost grows with both list sizes.
     */
    private boolean inList(ComicItem item) {
        for (ComicItem com : mDataset) {
            if (com.id.equalsIgnoreCase(item.id)) {
                return true;
            }

        }
        return false;
    }

    public ImageRecyleAdapter(List<ComicItem> myDataset, Activity mContext) {
        // The caller's list is kept by reference, so every change made by the methods below also
        // changes that list.
        mDataset = myDataset;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ImageRecyleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comic_card_view, parent, false);
        return new ViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every bind runs setData in full, which includes a new image request for the card.
        holder.setData(mDataset.get(position));

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Appends without checking ids, so overlapping pages add duplicates. A null list changes
     * nothing.
     */
    public void updateDataSet(List<ComicItem> list) {
        if (list != null) {
            this.mDataset.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearDataSet() {
        // Empties the shared list in place, which also empties the caller's list. It does not call
        // notifyDataSetChanged itself.
        if (mDataset != null) {
            mDataset.clear();
        }
    }

    public void updateNewList(List<ComicItem> list) {
        if (list != null && list.size() != 0) {
            // Walks the new list backwards and inserts each unseen item at index 0, so the new
            // items keep their order at the top. For example, [A, B, C] over an old [X] inserts C,
            // then B, then A, ending as [A, B, C, X]. Ids already present are skipped, including
            // ones inserted earlier in the same call.
            for (int i = list.size() - 1; i >= 0; i--) {
                ComicItem item = list.get(i);
                if (!inList(item)) {
                    mDataset.add(0, item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A repeat of the current sort key is ignored, and since currentSort
     * starts at 0, a first call with 0 is ignored too.
     */
    public void changeAdapter(List<ComicItem> list, int sort) {
        if (this.currentSort == sort) {
            return;
        }

        if (list == null) {
            return;
        }

        // The list is cleared and refilled in place rather than replaced. currentSort is set only
        // after that, so a null list keeps the old key and the same sort can be tried again.
        mDataset.clear();
        mDataset.addAll(list);

        notifyDataSetChanged();
        this.currentSort = sort;
    }

    public void resortAdapter(int i) {

    }

    public void updateByItem(ComicItem note) {
        // Only the first item whose id matches (ignoring case) gets the four reading and favourite
        // fields, and its other fields stay as they were. The adapter is notified even when
        // nothing matched.
        Iterator<ComicItem> it = mDataset.iterator();

        while (it.hasNext()) {
            ComicItem item = it.next();
            if (item.id.equalsIgnoreCase(note.id)) {
                item.reading_tracking = note.reading_tracking;
                item.reading = note.reading;
                item.favourite = note.favourite;
                item.last_time_reading = note.last_time_reading;

                break;
            }
        }
        notifyDataSetChanged();
    }

}
