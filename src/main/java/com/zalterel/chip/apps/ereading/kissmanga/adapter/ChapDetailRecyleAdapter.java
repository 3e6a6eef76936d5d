/*
 * Shows a chapter's pages as a scrolling list of images. Each bound row plays a loading animation
 * in loadingGif while ImageLoader fetches the page's stream_url into the zoomable view, and the
 * first-display listener is given loadingGif. updateDataSet appends pages and redraws.
 * changeAdapter replaces every page, but only when the requested sort differs from the last one.
 * Clicks hand the bound item to the holder's open method.
 */
package com.zalterel.chip.apps.ereading.kissmanga.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalterel.base.biz.HandlerDownloadThread;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.listener.AnimateFirstDisplayListener;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.zalterel.chip.apps.ereading.kissmanga.view.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ChapDetailRecyleAdapter extends RecyclerView.Adapter<ChapDetailRecyleAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so updateDataSet, clearDataSet and changeAdapter
     * change the caller's list in place.
     */
    private List<EpisodesItem> mDataset;
    private Context mContext;
    /**
     * The last sort passed to changeAdapter; it starts at 0, so a first changeAdapter call with
     * sort 0 is ignored.
     */
    private int currentSort;
    static boolean isLoading;
    public HandlerDownloadThread handler;

    public ChapDetailRecyleAdapter(List<EpisodesItem> mDataset, Context context) {
        this.mDataset = mDataset;
        this.mContext = context;
    }

    /**
     * Appends rather than replaces, then redraws every row; a null list is ignored.
     */
    public void updateDataSet(List<EpisodesItem> itemListList) {
        if (itemListList == null) {
            return;
        }
        mDataset.addAll(itemListList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows on screen refresh only when
     * the caller notifies.
     */
    public void clearDataSet() {
        if (mDataset == null) {
            return;
        }
        mDataset.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_row, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(mDataset.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void resortAdapter(int sort) {

    }

    /**
     * Replaces the whole list only on a sort change: with current sort 1, sort 2 reloads and sort
     * 1 returns early. A null list leaves both the rows and the sort untouched.
     */
    public void changeAdapter(List<EpisodesItem> itemListList, int sort) {
        if (currentSort == sort) {
            return;
        }
        if (itemListList == null) {
            return;
        }
        mDataset.clear();
        mDataset.addAll(itemListList);
        notifyDataSetChanged();
        currentSort = sort;
    }




    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EpisodesItem notes;
        MyImageView myZoomageView;
        public ImageLoadingListener animateFirstListener;
        ImageView loadingGif;
        private DisplayImageOptions options;
        private Context mContext;

        /**
         * initData runs before mContext is set, which works because it only looks up views;
         * handlerImage needs mContext and runs only later, from setData.
         */
        public ViewHolder(final View itemView, Context context) {
            super(itemView);
            initData(itemView);
            mContext = context;
            // Empty URIs show the grey placeholder and failed loads show the red outline; fetched
            // pages are cached on disk, and EXIF orientation is applied.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(0)
                    .showImageForEmptyUri(R.drawable.image_grey)
                    .showImageOnFail(R.drawable.error_outline_red)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            // Built after initData so the listener receives the loadingGif view that was just
            // found.
            animateFirstListener = new AnimateFirstDisplayListener(loadingGif);
        }


        /**
         * Starts the image load, then stores the item, so notes always holds the last bound page
         * when a click arrives.
         */
        public void setData(EpisodesItem value) {
            handlerImage(value.stream_url);
            notes = value;
        }

        public void initData(View view) {
            myZoomageView = (MyImageView) view.findViewById(R.id.myZoomageView);
            loadingGif = (ImageView) view.findViewById(R.id.loadingGif);
            view.setOnClickListener(this);
        }


        private void handlerImage(String url) {

            // raw resource id of the image shown in loadingGif while the page loads
            String uri = "android.resource://" + mContext.getPackageName() + "/" + R.drawable.loading_image;
            LogUtils.e("handlerImage", uri);

            // The animation is loaded from the app's own resource URI through Glide, while the
            // page itself goes through ImageLoader with the options above.
            Glide.with(mContext)
                    .load(Uri.parse(uri))
                    .into(loadingGif);
            ImageLoader.getInstance().displayImage(url, myZoomageView, options, animateFirstListener);
        }

        private void handlerStatus(String s) {
            switch (s) {
                case "Ongoing":
                    break;
                case "Completed":
                    break;
                case "Drop":
                    break;
            }
        }


        @Override
        public void onClick(View v) {
            openComicItemActivity(notes);
        }

        private void openComicItemActivity(EpisodesItem seriesItem) {

        }
    }
}
