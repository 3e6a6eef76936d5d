// Stand-in for the AppTracker ad SDK's AppModuleListener (the SDK is not served here).
package com.apptracker.android.listener;

/**
 * Told what happens to an ad module ("inapp", "reward").
 */
public interface AppModuleListener {
    void onModuleCached(String adType);

    void onModuleClicked(String adType);

    void onModuleClosed(String adType, boolean clicked);

    void onModuleFailed(String adType, String errorMessage, boolean moduleClicked);

    void onModuleLoaded(String adType);
}
