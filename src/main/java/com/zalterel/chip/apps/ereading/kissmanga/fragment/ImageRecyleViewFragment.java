/*
 * Shows one chapter's pages as a vertical RecyclerView of images and keeps the host
 * SimpleImageActivity in step with the page being read. onCreateView reads the ChapterItem
 * argument and builds ImageAdapter over its episode list. When a saved page exists, it jumps there
 * once after the first layout. onActivityCreated then attaches the scroll listener, which relies
 * on the layout manager made in onCreateView. Each row loads its image through the ImageLoader
 * singleton, and the static URI list in AnimateFirstDisplayListener makes the fade-in run once per
 * URI until onDestroy clears it.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.SimpleImageActivity;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageRecyleViewFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    public static final int INDEX = 0;

    public static final String ARG_ITEM = "arg_item";

    /**
     * Position of the page last reported to the activity; onScrolled compares against it so
     * seflUpdate fires only when the computed page changes, and onItemClick overwrites it
     * directly.
     */
    public int currentPostion = 0;
    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int currentScrollState = 0;
    int totalItemCount = 0;
    boolean isLoading;
    int borderRange = 10;
    boolean prev, next, load_more;

    public ChapterItem mChapterItem;
    public ImageAdapter mAdapter;
    /**
     * Passed unchanged as the last argument of seflUpdate; nothing in this class assigns it, so it
     * stays false unless set from outside.
     */
    public boolean scroll;

    RecyclerView listView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Stores the chapter as a Serializable argument, so it is kept with the fragment's arguments
     * and read back in onCreateView.
     */
    public static ImageRecyleViewFragment newInstance(ChapterItem chapterItem) {
        ImageRecyleViewFragment fragment = new ImageRecyleViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, chapterItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the page last set by onScrolled or onItemClick; 0 until either runs.
     */
    public int getCurrentItemPostion() {
        return currentPostion;
    }

    public ImageRecyleViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fr_recyle_list, container,
                false);
        listView = rootView.findViewById(R.id.list);
        // Without arguments, or with a null item, no adapter or layout manager is created and the
        // list stays empty.
        if (getArguments() != null) {
            mChapterItem = (ChapterItem) getArguments().get(ARG_ITEM);
            if (mChapterItem != null) {
                mAdapter = new ImageAdapter(getActivity());
                mAdapter.setChapterItem(mChapterItem);
                mLayoutManager = new LinearLayoutManager(getContext());
                listView.setLayoutManager(mLayoutManager);
                // The list must be set before setAdapter, because getItemCount calls size() on it
                // as soon as the RecyclerView asks for rows.
                mAdapter.setListEpisode(mChapterItem.toEpisodeItemList());
                listView.setAdapter(mAdapter);
                // For current_page 5 the list scrolls to position 6 and handlerSeekBar receives 5;
                // a value of 0 or less leaves the list at the top.
                final int lastPage = mChapterItem.current_page;
                if (lastPage > 0) {
                    listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                                   int oldTop, int oldRight, int oldBottom) {
                            // Removing itself first makes the jump happen once, on the first
                            // layout change, and not on every later relayout of the list.
                            listView.removeOnLayoutChangeListener(this);
                            listView.scrollToPosition(lastPage + 1);
                            ((SimpleImageActivity) getActivity()).handlerSeekBar(lastPage);
                        }
                    });
                }
            }
        }
        load_more = true;

        return rootView;
    }

    /**
     * Registered in onActivityCreated; it reads mLayoutManager, which onCreateView creates only
     * when a chapter argument is present.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Picks which visible row counts as the current page from the first and last visible
            // positions and the index of the final row.
            int lastVisiblePostion = mLayoutManager.findLastVisibleItemPosition();
            int firtsVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            int totalItem = mLayoutManager.getItemCount() - 1;
            int itemRange = lastVisiblePostion - firtsVisibleItem;

            // Example with 10 rows (totalItem 9): first 3 and last 5 give range 2, so the page is
            // 4. First 3 and last 4 give range 1, so the page is 3. Once row 9 is visible it is
            // kept as the page, and a single visible row (first equals last) is used as it is.
            if (firtsVisibleItem != lastVisiblePostion && lastVisiblePostion != (totalItem)) {
                switch (itemRange) {
                    case 0:
                        lastVisiblePostion = 0;
                        break;
                    case 1:
                        lastVisiblePostion = firtsVisibleItem;
                        break;
                    default:
                        lastVisiblePostion = firtsVisibleItem + 1;
                        break;
                }
            }
            // Only a changed position is sent; seflUpdate receives the episode at that index from
            // toEpisodeItemList(), the index itself and the scroll flag.
            if (currentPostion != lastVisiblePostion) {
                currentPostion = lastVisiblePostion;
                ((SimpleImageActivity) getActivity()).seflUpdate(mChapterItem.toEpisodeItemList().get(currentPostion), currentPostion, scroll);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap on the list view itself calls the same fadeInOrFadeOut as a tap on a row.
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleImageActivity) getActivity()).fadeInOrFadeOut();
            }
        });
        listView.addOnScrollListener(onScrollListener);
    }

    /**
     * Lets outside code trigger the same fadeInOrFadeOut call that a tap makes.
     */
    public void handlerActionBar() {
        ((SimpleImageActivity) getActivity()).fadeInOrFadeOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the URI list shared by all image listeners, so images shown by the next fragment
        // instance fade in again on their first display.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    /**
     * Image-load callback bound to one row's page-number label: it hides the label when loading
     * finishes and animates the image only the first time its URI is shown.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs outlives each row and listener and is shared by all
         * of them; contains scans the LinkedList entry by entry.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());
        public View loadDingView;

        public AnimateFirstDisplayListener(View loadDingView) {
            this.loadDingView = loadDingView;
        }

        public void setLoadingView(View loadDingView) {
            this.loadDingView = loadDingView;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // The label is hidden whether or not a bitmap came back.
            if (loadDingView != null) {
                loadDingView.setVisibility(View.GONE);
            }
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI already in the list is shown without the 500 ms animation, so rows
                // scrolled back into view don't fade again.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

            super.onLoadingStarted(imageUri, view);
        }
    }

    /**
     * Sets the current page from the clicked position, toggles the activity view and passes the
     * chapter and position to updateChapterName; unlike onScrolled it does not call seflUpdate.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        currentPostion = position;
        ((SimpleImageActivity) getActivity()).fadeInOrFadeOut();
        ((SimpleImageActivity) getActivity()).updateChapterName(mChapterItem, position);
    }

    /**
     * listView is null until onCreateView runs, so earlier calls do nothing.
     */
    public void handerListScroll(int position) {
        if (listView != null)
            listView.scrollToPosition(position);
    }

    /**
     * Adapter over the chapter's EpisodesItem list; one DisplayImageOptions is built per adapter
     * and shared by every bind.
     */
    static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {


        public List<EpisodesItem> listEpisode;
        public ChapterItem mChapterItem;

        public void setListEpisode(List<EpisodesItem> listEpisode) {
            this.listEpisode = listEpisode;
        }

        public void setChapterItem(ChapterItem mChapterItem) {
            this.mChapterItem = mChapterItem;
        }


        private LayoutInflater inflater;
        private DisplayImageOptions options;

        public Activity mContext;

        /**
         * Options: loading_image while a page loads, broken_image for an empty URI or a failed
         * load, memory and disk caching, EXIF-based orientation and a 300 ms fade-in.
         */
        ImageAdapter(Activity context) {
            inflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_image)
                    .showImageForEmptyUri(R.drawable.broken_image)
                    .showImageOnFail(R.drawable.broken_image).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            mContext = context;
        }

        /**
         * add and addAll change only the list; callers must notify the adapter themselves for new
         * rows to appear.
         */
        public void add(EpisodesItem episodesItem) {
            listEpisode.add(episodesItem);
        }

        public void addAll(List<EpisodesItem> list) {
            listEpisode.addAll(list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_image, parent, false);
            return new ViewHolder(rootView, mContext);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binds the episode at this position together with the shared options.
            holder.setData(listEpisode.get(position), position, options);
        }

        @Override
        public int getItemCount() {
            return listEpisode.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View rootView, Activity context) {
                super(rootView);
                // init attaches a click listener that reads mContext only when a click happens, so
                // assigning mContext after init still works.
                init(rootView);
                mContext = context;
            }

            TextView tvPageIndex;

            public void init(View rootView) {
                tvPageIndex = rootView.findViewById(R.id.tvPageIndex);
                image = rootView.findViewById(R.id.image);

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SimpleImageActivity) mContext).fadeInOrFadeOut();
                    }
                });
            }

            ImageView image;
            Activity mContext;

            /**
             * The label shows the 1-based page number (position 0 shows "1"). It is made visible
             * again because the previous load's listener hid the label on a recycled holder.
             */
            public void setData(EpisodesItem episodesItem, int position, DisplayImageOptions options) {
                tvPageIndex.setText(String.valueOf(position + 1));
                tvPageIndex.setVisibility(View.VISIBLE);
                // A new listener per bind ties load completion to this holder's label; the image
                // address comes from getStreamUrl.
                ImageLoader.getInstance().displayImage(episodesItem.getStreamUrl(),
                        image, options, new AnimateFirstDisplayListener(tvPageIndex));
            }


        }
    }


}
