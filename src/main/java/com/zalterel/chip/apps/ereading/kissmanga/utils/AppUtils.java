/*
 * Opens the TabActivity screen for a ComicItem, passing the item as an intent extra, sometimes
 * behind a content warning dialog. The two public entry points first return without doing anything
 * when a current ads helper exists and its permitshowAds() is true. Otherwise they check whether
 * the item is flagged and whether the content-rating preference is on. If both hold,
 * showContentWarning shows a dialog whose positive button does the launch; otherwise the launch
 * happens directly.
 */
package com.zalterel.chip.apps.ereading.kissmanga.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalterel.base.ads.LipConst;
import com.zalterel.base.pref.AppPref;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.TabActivity;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

public class AppUtils {
    /**
     * Plain launch, so no result comes back to the caller.
     */
    private static void openTabActivity(Activity mContext, ComicItem comicItem) {
        Intent intent = new Intent(mContext, TabActivity.class);
        intent.putExtra(AppData.INPUT_TRACKINGITEM, comicItem);
        mContext.startActivity(intent);
    }

    /**
     * TabActivity's result is delivered to mContext's onActivityResult with this requestCode.
     */
    private static void openTabActivityResult(Activity mContext, ComicItem comicItem, int requestCode) {
        Intent intent = new Intent(mContext, TabActivity.class);
        intent.putExtra(AppData.INPUT_TRACKINGITEM, comicItem);
        mContext.startActivityForResult(intent, requestCode);
    }


    public static void openTabActivityWithAlert(Activity mContext, ComicItem mComicItem) {
        // Both nested checks must hold to skip the launch; a null helper falls through to the
        // warning logic.
        if (LipConst.getCurrentAdsUils() != null)
            if (LipConst.getCurrentAdsUils().permitshowAds())
                return;
        // Warn for mature genres or titles, or when the type is not "yes"
        boolean isNeedShow = (mComicItem.search.contains("genre_Ecchi") || mComicItem.search.contains("genre_Yaoi")
                || mComicItem.search.contains("genre_Yuri") || mComicItem.search.contains("genre_Smut") || mComicItem.search.contains("genre_Adult") ||
                mComicItem.name.toLowerCase().contains("sex")
                || mComicItem.name.toLowerCase().contains("hentai")) || !mComicItem.type.equalsIgnoreCase("yes");

        // The dialog appears only when the item is flagged and the user has content rating turned
        // on; in every other case the item opens straight away.
        if (isNeedShow && AppPref.getInstance(mContext).isContentRating()) {
            showContentWarning(mContext, "Warning! The following presentation may contain mature themes and minor graphic " +
                    "events not intended for younger audiences, viewer discretion is advised!", mComicItem, 0);
        } else
            openTabActivity(mContext, mComicItem);
    }

    /**
     * With requestCode 0, the dialog path launches through plain startActivity (see
     * showContentWarning), while the direct path still calls startActivityForResult with 0.
     */
    public static void openTabActivityResultWithAlert(Activity mContext, ComicItem mComicItem, int requestCode) {
        if (LipConst.getCurrentAdsUils() != null)
            if (LipConst.getCurrentAdsUils().permitshowAds())
                return;
        // Warn for mature genres or titles, or when the type is not "yes"
        boolean isNeedShow = (mComicItem.search.contains("genre_Ecchi") || mComicItem.search.contains("genre_Yaoi")
                || mComicItem.search.contains("genre_Yuri") || mComicItem.search.contains("genre_Smut") || mComicItem.search.contains("genre_Adult") ||
                mComicItem.name.toLowerCase().contains("sex")
                || mComicItem.name.toLowerCase().contains("hentai")) || !mComicItem.type.equalsIgnoreCase("yes");

        if (isNeedShow && AppPref.getInstance(mContext).isContentRating()) {
            showContentWarning(mContext, "Warning! The following presentation may contain mature themes and minor graphic " +
                    "events not intended for younger audiences, viewer discretion is advised!", mComicItem, requestCode);
        } else
            openTabActivityResult(mContext, mComicItem, requestCode);
    }

    /**
     * requestCode 0 marks "no result wanted", which is why openTabActivityWithAlert passes 0.
     * Because the dialog is cancelable, back or an outside tap dismisses it without launching
     * anything.
     */
    private static void showContentWarning(Activity mContext, String message, ComicItem mComicItem, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Process", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // For example, requestCode 5 leads to startActivityForResult(intent, 5), and 0
                // leads to startActivity.
                if (requestCode == 0)
                    openTabActivity(mContext, mComicItem);
                else
                    openTabActivityResult(mContext, mComicItem, requestCode);
                // The dialog is closed only after the launch call has been made.
                di.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
