package com.zalterel.chip.apps.ereading.kissmanga;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalterel.base.data.BaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings. APP_REQUEST and APP_URL are built from BASE_DOMAIN when the class loads;
 * SplashScene later replaces BASE_DOMAIN and APP_REQUEST with the server's config.
 */
public class AppData extends BaseData {

    public static final String APP_NAME = "Comic Reader";

    /**
     * The API endpoint that GlobalUtils builds every request on.
     */
    public static String APP_REQUEST = BASE_DOMAIN + "/api";

    /**
     * Base of the image paths: an image is APP_URL + "/" + path.
     */
    public static String APP_URL = BASE_DOMAIN;

    /**
     * Sent with every API request as &v=.
     */
    public static int appVersion = 1;

    /**
     * Intent extra key for the item a screen opens with (a comic, a chapter or an author name).
     */
    public static final String INPUT_TRACKINGITEM = "input_tracking_item";

    public static final String FRAGMENT_RECENT = "fragment_recent";

    /**
     * Chapters reported in this run: chapter id to the report given, so a chapter is reported
     * once.
     */
    public static Map<String, String> reportMap = new HashMap<>();

    public static boolean allowHiddenPlace = false;

    /**
     * Screen size in pixels.
     */
    public static int width, height;

    /**
     * Sets up Universal Image Loader with memory and disk caches. Only the first call configures
     * it; later calls do nothing.
     */
    public static void initImageLoader(Context context) {
        if (ImageLoader.getInstance().isInited()) return;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
