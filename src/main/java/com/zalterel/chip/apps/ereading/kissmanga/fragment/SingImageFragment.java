/*
 * Shows one comic page. newInstance stores an EpisodesItem and an index in the arguments, and
 * onActivityCreated reads them back to show the episode name and start loading the page image. A
 * loading animation shows first. Universal Image Loader then fetches the stream URL, and
 * LoadComicFirstDisplayListener puts the bitmap into a zoomable view. If the load fails, it shows
 * a broken-image picture that reloads through mListener when tapped. Tapping the page fades the
 * top bar in or out, and the back button forwards to the hosting SingleActivity.
 */
package com.zalterel.chip.apps.ereading.kissmanga.fragment;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalterel.base.ads.LipConst;
import com.zalterel.base.listener.DialogListener;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.SingleActivity;
import com.zalterel.chip.apps.ereading.kissmanga.ob.EpisodesItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SingImageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    SubsamplingScaleImageView myZoomageView;
    private LoadComicFirstDisplayListener animateFirstListener;
    public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    ImageView loadingGif;
    View imBack, rlTopBar;
    TextView tvEpName;
    /**
     * Starts true in onCreateView, so the first tap on the page fades the top bar out.
     */
    boolean fade;
    String loading_gif;
    String urlImageError;
    private EpisodesItem mEpisodesItem;
    /**
     * Position passed to newInstance, restored from the arguments in onCreateView.
     */
    public int index;
    public float rotation;

    public SingImageFragment() {
    }

    public static SingImageFragment newInstance(EpisodesItem data, int index) {
        SingImageFragment fragment = new SingImageFragment();
        Bundle args = new Bundle();
        // Reads stream_url here, so data must not be null.
        LogUtils.e("newInstance", data.stream_url);
        // EpisodesItem is stored as a Serializable, so the arguments can be restored when the
        // fragment is recreated.
        args.putSerializable(ARG_SECTION_NUMBER, data);
        args.putInt("section_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_image_fragment, container, false);
        myZoomageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.myZoomageView);
        loadingGif = (ImageView) rootView.findViewById(R.id.loadingGif);
        // These android.resource URIs point at bundled drawables, so Glide and setImageURI can
        // load them like any other URI.
        loading_gif = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.loading_image;
        urlImageError = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.broken_image;
        // mListener is a field initializer, so it is already assigned when passed here; rotation
        // is passed as 0.
        animateFirstListener = new LoadComicFirstDisplayListener(loadingGif, myZoomageView, urlImageError, mListener, 0.0f);
        tvEpName = (TextView) rootView.findViewById(R.id.tvEpName);
        index = getArguments().getInt("section_index");
        fade = true;
        imBack = rootView.findViewById(R.id.imBack);
        rlTopBar = rootView.findViewById(R.id.rlTopBar);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handlerData();
        // Ads are permitted only when both the current package and its ads helper are present.
        if (LipConst.getCurrentPackage() != null) {
            if (LipConst.getCurrentAdsUils() != null) {
                LipConst.getCurrentAdsUils().permitshowAds();
            }
        }
        LogUtils.e("rotation 7", rotation + " onActivityCreated " + index);
        // Click handlers are attached after handlerData starts loading; a later load failure
        // replaces the image's handler with the retry action.
        myZoomageView.setOnClickListener(this);
        imBack.setOnClickListener(this);
    }

    private ActivityManager.MemoryInfo getAvailableMemory() {
        // Returns a new MemoryInfo that the system fills on each call.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(getContext().ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo;
    }

    @Override
    public void onRefresh() {

    }

    private void handlerData() {
        loadingGif.setVisibility(View.VISIBLE);
        // Glide shows the loading animation until the image listener hides this view.
        Glide.with(this).load(Uri.parse(loading_gif)).into(loadingGif);
        // The item is read from the arguments on every call, so a retry reloads the same page.
        mEpisodesItem = (EpisodesItem) getArguments().getSerializable(ARG_SECTION_NUMBER);
        if (mEpisodesItem != null) {
            tvEpName.setText(mEpisodesItem.textDisplay);
            ActivityManager.MemoryInfo memoryInfo = getAvailableMemory();
            LogUtils.e("MemoryInfo", memoryInfo.availMem + "");
            // skip loading the page image when the system reports low memory
            if (!memoryInfo.lowMemory) {
                // Loading is asynchronous and the result arrives in animateFirstListener. When
                // memory is low nothing is requested, so the loading animation stays visible.
                ImageLoader.getInstance().loadImage(mEpisodesItem.getStreamUrl(), animateFirstListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myZoomageView) {
            // Reached only while this fragment is the image's click listener; a failed load
            // replaces it until mListener restores it.
            fadeInOrFadeOut();
        } else if (v.getId() == R.id.imBack) {
            ((SingleActivity) getActivity()).onBackPressed();
        }
    }

    public void fadeInOrFadeOut() {
        fade = !fade;
        viewToAnimation(rlTopBar, fade);
    }

    private void viewToAnimation(View v, boolean fadeIn) {
        // Fading in goes to 0.6 alpha, so the bar stays partly see-through; fading out goes to
        // full transparency. Both take 900 ms and slow down near the end.
        float alphaValue = fadeIn ? 0.6f : 0;
        v.animate().alpha(alphaValue).setDuration(900).setInterpolator(new DecelerateInterpolator()).start();
    }

    public   DialogListener mListener = new DialogListener() {

        @Override
        public void onListen(Object data, int viewId) {
            // Only viewId 1, sent from the error image tap, reloads. Clearing the memory cache
            // first frees memory for the retry, and the page's tap toggles the top bar again.
            if (viewId == 1) {
                myZoomageView.setOnClickListener(SingImageFragment.this);
                ImageLoader.getInstance().clearMemoryCache();
                handlerData();
            }
        }

        @Override
        public void onListen(String data, String data2, int viewId) {

        }

        @Override
        public void onListen(String[] data, int[] viewId) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    static class LoadComicFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener instance and grows by one URI for each new
         * page shown; the fade-in animation plays only the first time a URI is displayed.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        public ImageView preView;
        public SubsamplingScaleImageView subView;
        public String errorUri;
        DialogListener listener;

        float rotation;

        public LoadComicFirstDisplayListener(ImageView imageView, SubsamplingScaleImageView subView, String errorUri,
                DialogListener listener, float rotate) {
            this.preView = imageView;
            this.subView = subView;
            this.errorUri = errorUri;
            this.listener = listener;
            this.rotation = rotate;
        }

        /**
         * Leaves errorUri and listener null, so a failed load only hides the preview and offers no
         * retry.
         */
        public LoadComicFirstDisplayListener(ImageView imageView, SubsamplingScaleImageView subView) {
            this.preView = imageView;
            this.subView = subView;
        }

        /**
         * Leaves both views null.
         */
        public LoadComicFirstDisplayListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

            if (loadedImage != null) {
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(subView, 500);
                    displayedImages.add(imageUri);
                }
                LogUtils.e("onLoadingComplete", loadedImage.getWidth() + " H " + loadedImage.getHeight());
                // The event listener is set before setImage so that its onReady callback applies
                // the zoom for this bitmap.
                subView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                    @Override
                    public void onReady() {
                        reinitZoomImageProperties(loadedImage);
                    }

                    @Override
                    public void onImageLoaded() {

                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {

                    }

                    @Override
                    public void onImageLoadError(Exception e) {

                    }

                    @Override
                    public void onTileLoadError(Exception e) {

                    }

                    @Override
                    public void onPreviewReleased() {

                    }
                });
                subView.setImage(ImageSource.bitmap(loadedImage));
                // The loading view is hidden only after the bitmap has been handed to the zoomable
                // view.
                if (preView != null) preView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (preView != null) preView.setVisibility(View.GONE);
            if (errorUri != null) {
                // Cancels Glide's pending request on this view, so the loading animation cannot
                // overwrite the broken-image picture.
                Glide.clear(preView);
                preView.setImageURI(Uri.parse(errorUri));
                preView.setVisibility(View.VISIBLE);
                // tapping the error image retries the load
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends viewId 1, the value mListener treats as a reload request.
                        listener.onListen(null, 1);
                    }
                });
            }
            subView.setTag("0");
        }

        // zoom narrow pages so that they fill the screen width
        private void reinitZoomImageProperties(final Bitmap loadedImage) {
            // Runs only once the view reports ready and only for bitmaps narrower than
            // AppData.width. The zoom centres on the point (AppData.width / 2, 0) at the top edge,
            // takes 2000 ms and cannot be interrupted by touch.
            if (subView.isReady() && loadedImage.getWidth() < AppData.width) {
                float scale = (float) (AppData.width / loadedImage.getWidth());
                PointF center = new PointF(AppData.width / 2, 0);
                subView.animateScaleAndCenter(scale, center).withDuration(2000).withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).withInterruptible(false).start();
            }
        }
    }
}
