package com.zalterel.chip.apps.ereading.kissmanga.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in for 500 ms the first time its URI is shown; later displays show it at once.
 * A loading view, if given, is hidden when loading completes.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Shared by every listener, so it is a synchronized list of the URIs already faded in.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    View loadingView;

    public AnimateFirstDisplayListener() {
    }

    public AnimateFirstDisplayListener(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
