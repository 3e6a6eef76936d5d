// Stand-in for the AppTracker ad SDK's AppTracker (the SDK is not served here).
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

/**
 * An ad network that has no ads: every module asked for, to cache or to show, fails at once and the
 * listener is told so.
 */
public class AppTracker {

    private static AppModuleListener listener;

    public static void setModuleListener(AppModuleListener moduleListener) {
        listener = moduleListener;
    }

    public static void startSession(Context context, String key) {
    }

    public static void destroyModule() {
    }

    public static void loadModuleToCache(Context context, String adType) {
        fail(adType);
    }

    public static void loadModule(Context context, String adType) {
        fail(adType);
    }

    private static void fail(String adType) {
        if (listener != null) {
            listener.onModuleFailed(adType, "no ads in this build", false);
        }
    }
}
