/*
 * Shows comic items as swipeable cards in a RecyclerView, where swiping a card open reveals a
 * delete button that clears one flag on the item and drops it from the list. The adapter owns the
 * item list and a mode value set through setAdapterType. onDeleteAction uses that mode to choose
 * whether to reset reading tracking, the favourite flag or the rotation field, then saves the item
 * through ComicItemDataSource. Each row's SimpleViewHolder fills its views from one ComicItem and
 * parses the item's slash-separated search string into a category line and a licensor name. It
 * routes taps to opening the comic, opening an author screen for that name, or toggling the
 * favourite flag.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zalterel.base.utils.DateTimeHelper;
import com.zalterel.base.utils.NumberHelper;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.AuthorActivity;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.listener.AnimateFirstDisplayListener;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ReadingTrackingDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeDismissRecyleAdapter extends RecyclerSwipeAdapter<HomeDismissRecyleAdapter.SimpleViewHolder> {
    /**
     * Mode values compared against type in onDeleteAction; each names which list is shown and
     * therefore what deleting a card undoes.
     */
    public static final int FAVOURITE = 1;
    public static final int RECENT = 2;
    public static final int OFFLINE = 3;
    private List<ComicItem> mDataset;
    private Activity mContext;

    /**
     * Stays zero until setAdapterType is called, and zero matches none of the three modes, so
     * onDeleteAction then changes no field but still saves the item.
     */
    private int type;

    public void setAdapterType(int type) {
        this.type = type;
    }

    /**
     * The list is kept by reference, so remove, updateDataSet, clearDataSet and the delete button
     * all change the caller's list.
     */
    public HomeDismissRecyleAdapter(List<ComicItem> data, Activity context) {
        this.mDataset = data;
        mContext = context;
    }

    // Delete an item from the list, takes in an integer to indicate where the item is located within the recyclerView
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    // Appends the given items to the list and triggers a UI refresh
    public void updateDataSet(List<ComicItem> newNotes) {
        if (newNotes != null) {
            mDataset.addAll(newNotes);
            notifyDataSetChanged();
        }
    }

    /**
     * No change notification is sent here, so the view keeps its old rows until the caller
     * refreshes it, for example through updateDataSet.
     */
    public void clearDataSet() {
        if (mDataset != null) {
            mDataset.clear();
        }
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
    public HomeDismissRecyleAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row layout must hold a SwipeLayout with id swipe, a delete button and a trash view,
        // all looked up by the holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dismis_card_view, parent, false);
        return new HomeDismissRecyleAdapter.SimpleViewHolder(v, mContext);
    }


    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // Holders are reused, so setData rewrites every text field, clearing the ones with no
        // data, so that nothing from a previous item stays visible.
        ComicItem comicItem = mDataset.get(position);
        viewHolder.setData(comicItem);

        // LayDown keeps the bottom actions still while the card surface slides over them.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });

        // A new handler is set on each bind, so it acts on the position this row was last bound
        // to.
        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state of this row is dropped before removal, so the swipe manager does
                // not reopen the recycled row.
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                // This must run before the list removal, because onDeleteAction reads the item at
                // position and removal shifts later items down.
                onDeleteAction(position);
                mDataset.remove(position);
                notifyItemRemoved(position);
                // Rebinds every row from position onward so that their click handlers pick up the
                // shifted indexes. Deleting index 2 of 5 leaves 4 items and rebinds from index 2.
                notifyItemRangeChanged(position, mDataset.size());

                mItemManger.closeAllItems();
            }
        });


        // Lets the swipe item manager restore each row's open or closed state when the view is
        // reused.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Clears only the field tied to the current mode, then saves the whole item. In RECENT mode
     * the reading time becomes "0", which initGerne shows as no last activity, and the tracking
     * record for that id is deleted.
     */
    public void onDeleteAction(int position) {
        ComicItem comicItem = mDataset.get(position);
        if (type == RECENT) {
            //Update tracking
            comicItem.last_time_reading = String.valueOf(0);
            comicItem.reading = 0;
            ReadingTrackingDataSource.getInstance(mContext).deleteby(comicItem.id);
        } else if (type == FAVOURITE) {
            comicItem.favourite = 0;
        } else if (type == OFFLINE) {
            comicItem.rotation = 0;
        }

        ComicItemDataSource.getInstance(mContext).update(comicItem);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the item manager looks up inside each row.
        return R.id.swipe;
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
     * Holds one card's views plus the ComicItem last bound to it in notes, which every click
     * handler reads.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imImageItem;
        public TextView tvItemLikes;
        public TextView tvItemViews;
        public TextView tvItemShortDesc;
        public ExpandableTextView tvItemGerne;
        public TextView tvStatus;

        Button buttonDelete;
        Button btnRead;
        ImageView btnLove;
        TextView tvItemLastUpdate;
        TextView tvItemTitle;
        TextView tvItemLastReading;
        TextView tvUpdate;

        public ComicItem notes;

        SwipeLayout swipeLayout;
        private Activity mContext;
        private DisplayImageOptions options;
        public ImageLoadingListener animateFirstListener;

        /**
         * initData runs before mContext is assigned; it only looks up views and wires listeners,
         * so it does not need the activity.
         */
        public SimpleViewHolder(View itemView, Activity context) {
            super(itemView);

            initData(itemView);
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

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // Added once per row, as binds reuse the row.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
                }
            });
            buttonDelete = (Button) itemView.findViewById(R.id.delete);

            // Replaces the listener initData set on the row, so a tap on the card body opens the
            // comic here instead of going through onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComicItemActivity(notes);
                }
            });
        }

        public void setData(ComicItem data) {
            tvItemTitle.setText(data.name);
            tvItemShortDesc.setText(data.excerpt);
            tvStatus.setText(data.status);
            handlerImage(data.image);

            // Only 1 counts as favourite; any other value shows the heart inactive.
            if (data.favourite == 1) {
                btnLove.setActivated(true);
            } else {
                btnLove.setActivated(false);
            }

            // notes is assigned before initGerne, which reads it and returns early when it is
            // null.
            notes = data;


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
            // The read button stays hidden, so its onClick case is reached only if some code makes
            // it visible.
            btnRead.setVisibility(View.GONE);

            // Taps on the licensor label, heart, image, excerpt and title all come to this
            // holder's onClick.
            tvItemLikes.setOnClickListener(this);
            btnLove.setOnClickListener(this);
            view.setOnClickListener(this);
            imImageItem.setOnClickListener(this);
            tvItemShortDesc.setOnClickListener(this);

            tvItemTitle.setOnClickListener(this);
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

            // A stored time of "0" means nothing is shown. Any other value is parsed and divided
            // by 1000 before DateTimeHelper formats it, so a non-numeric value throws
            // NumberFormatException here.
            if (!notes.getLastTimeReading().equalsIgnoreCase("0")) {
                String lastActive = DateTimeHelper.calculateTimeLeft(
                        Long.parseLong(notes.getLastTimeReading()) / 1000);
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
                        // Trims the trailing ", ", so the example becomes "Category: action". With
                        // no genres, lastIndexOf gives -1, the string stays empty and the label
                        // reads "Category: ".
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
                // Without a search string there is no licensor; "N/A" also makes
                // openAuthorActivity ignore taps on the label.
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
         * Image paths are joined to AppData.APP_URL with a slash. The loader is set up on demand
         * if it has no instance, and a null pointer here is printed rather than thrown.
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

        @Override
        public void onClick(View v) {
            // The heart toggles the favourite flag. The licensor label opens the author screen,
            // except inside AuthorActivity, where it opens the comic. Every other registered view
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
            // The licensor name is passed as the search input of AuthorActivity.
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
            // state changes at once, and the whole item is saved.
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
