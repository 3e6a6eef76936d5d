/*
 * On each resume, stores the current time as the install time while no install time or fetch
 * result is recorded, seeds the tag table from built-in JSON when it is empty, and fetches the
 * package configuration when no check value is stored or the current one has moved past it. A
 * fetched package can override the domain and request path in AppData, offer an alternative
 * package or an update, or go straight on. Paths end in openMainActivity, which opens HomeActivity
 * and finishes, or in a store page chosen from a dialog. isEndProcess keeps the logo tap idle
 * until a network callback has run.
 */
package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zalterel.base.ads.LipConst;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.biz.JSONBiz;
import com.zalterel.base.db.TagDataSource;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.entity.MyDate;
import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.entity.PackageItem;
import com.zalterel.base.pref.AppPref;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.UrlUtils;
import com.zalterel.chip.apps.ereading.kissmanga.ob.DataTag;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

public class SplashScene extends Activity implements View.OnClickListener {
    final String PER_PAR = "7";
    /**
     * Set only by the network callbacks in initData; until then a tap on the logo does nothing.
     */
    boolean isEndProcess;
    /**
     * Install time in milliseconds read from preferences, where 0 means none is stored;
     * openMainActivity measures the time since install from it.
     */
    long firstDayInstall = 0;
    boolean firstInit;
    /**
     * Check value read from preferences and passed to initData; 0 means no successful fetch has
     * been recorded.
     */
    long lastDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        findViewById(R.id.imLogo).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        lastDate = AppPref.getInstance(getApplicationContext()).getLastday();
        firstDayInstall = AppPref.getInstance(this).getFirstDayInstall();

        // Both values are read before anything is written. If either is 0, the current time is
        // stored as the install time, but the field keeps the 0 it read, so openMainActivity on
        // this run skips the elapsed-time check. lastDate stays 0 until a fetch succeeds, so until
        // then the stored install time is rewritten on each resume.
        if (lastDate == 0 || firstDayInstall == 0) {
            //means first ever init
            AppPref.getInstance(this).putFirstDayInstall(System.currentTimeMillis());
        } else {
            firstDayInstall = AppPref.getInstance(this).getFirstDayInstall();
        }
        AppPref.myPref.putBroadcast(System.currentTimeMillis());
        // Seeding runs synchronously before initData, so the tag table is filled before any route
        // can open HomeActivity.
        insertTag();

        initData(lastDate);

        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imLogo:
                // The logo acts as a manual continue only after a callback has set isEndProcess,
                // for example when a dialog was dismissed with back and no button was chosen.
                if (!isEndProcess)
                    return;
                openMainActivity();
                break;
        }
    }

    private void initData(long lastDate) {
        // The value stored on success is this shifted value, so a fetch happens only when the
        // shifted value passes the stored one. If toDateIdenty() returns 100, then 95 is stored. A
        // later 100 gives 95, which is not greater, so there is no fetch; 101 gives 96 and
        // fetches.
        long currentDay = MyDate.getInstance().toDateIdenty() - 5;
        if (lastDate == 0 || currentDay > lastDate) {
            // Non-empty domain and request path from the package LipConst already holds are copied
            // into AppData before the request URL is built.
            if (LipConst.getCurrentPackage() != null) {
                if (LipConst.getCurrentPackage().getDomain() != null && !LipConst.getCurrentPackage().getDomain().equalsIgnoreCase(""))
                    AppData.BASE_DOMAIN = LipConst.getCurrentPackage().getDomain();
                if (LipConst.getCurrentPackage().api_request != null && !LipConst.getCurrentPackage().api_request.equalsIgnoreCase(""))
                    AppData.APP_REQUEST = LipConst.getCurrentPackage().api_request;
            }
            String package_url = UrlUtils.getPackageRequest(getPackageName(), String.valueOf(AppData.versionCode));
            INetWorkListener listener = new INetWorkListener() {
                // The check value is stored before handlerData runs, so a later resume with the
                // same value skips the fetch even when parsing fails. isEndProcess is set only
                // after handlerData returns, by which time a dialog may be showing or the screen
                // may have finished.
                @Override
                public void onSucces(BaseEntity entity) {
                    AppPref.getInstance(getApplicationContext()).putLastDay(currentDay);
                    handlerData(((NetWorkItem) entity));
                    isEndProcess = true;
                }

                // A failed request goes straight on without storing the check value, so the next
                // resume tries again.
                @Override
                public void onFail(int err) {
                    openMainActivity();
                    isEndProcess = true;
                }
            };
            INetWorkBiz mINetWorkBiz = new INetWorkBiz(this, listener);
            mINetWorkBiz.execute(package_url);
        } else {
            openMainActivity();
        }
    }


    private void handlerData(NetWorkItem item) {
        // A null parse result leaves the stored package and AppData unchanged.
        PackageItem mPackageItem = JSONBiz.toPackageItem(item.getData());
        if (mPackageItem == null) {
            openMainActivity();
            return;
        }
        // The version code is read before updatePackage runs, so the comparison below uses the
        // value from before the update.
        int currentverion = LipConst.getVersionCode(this);
        LipConst.updatePackage(mPackageItem);//update new version
        // The raw response text is stored in preferences alongside the parsed package.
        AppPref.myPref.putPackageItem(item.getData());
        AppPref.myPref.putBroadcast(System.currentTimeMillis());
        LipConst.initHelper(getApplicationContext());


        // Non-empty values from the new package override the ones copied in initData.
        if (mPackageItem.getDomain() != null && !mPackageItem.getDomain().equalsIgnoreCase(""))
            AppData.BASE_DOMAIN = mPackageItem.getDomain();
        if (mPackageItem.api_request != null && !mPackageItem.api_request.equalsIgnoreCase(""))
            AppData.APP_REQUEST = mPackageItem.api_request;


        // An alternative package whose name differs from this app's own takes priority over the
        // update check.
        if (mPackageItem.alt_package != null &&
                !mPackageItem.alt_package.equalsIgnoreCase("") && !mPackageItem.alt_package.equalsIgnoreCase(getPackageName())) {
            showAtlApps(mPackageItem);
            return;
        }

        // A version code of 0 skips the update prompt. With current 5 and latest 6 the update
        // dialog shows; with latest 5 or lower the main screen opens.
        if (currentverion != 0) {
            if (mPackageItem.getLastest_version() > currentverion) {
                showUpdateApps(mPackageItem);
            } else
                openMainActivity();
        } else
            openMainActivity();
    }

    /**
     * Offers the store page for this same package. Update opens it and finishes without opening
     * the main screen, while Later continues to it. Because the dialog is cancelable, back
     * dismisses it with neither action and leaves the splash screen with the logo enabled.
     */
    private void showUpdateApps(final PackageItem mPackageItem) {
        String message = AppData.APP_NAME + " has newer version with new feature, better performance, "
                + "would you like to update ?";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setCancelable(true);
        builder.setPositiveButton(
                "Update",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GlobalUtils.openAppRating(SplashScene.this, getPackageName());
                        dialog.cancel();
                        finish();
                    }
                });

        builder.setNegativeButton(
                "Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openMainActivity();
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works like showUpdateApps, but Download opens the store page of alt_package, and the message
     * quotes expire_date exactly as the package gives it.
     */
    private void showAtlApps(final PackageItem mPackageItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("After " + mPackageItem.expire_date + ", we will no long support on " + AppData.APP_NAME +
                ", download new application for fully services");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Download",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        GlobalUtils.openAppRating(SplashScene.this, mPackageItem.alt_package);
                        dialog.cancel();
                        finish();
                    }
                });

        builder.setNegativeButton(
                "Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openMainActivity();
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openMainActivity() {

        // 4 * 60 * 60 * 1000 is 14,400,000 ms, four hours. allowHiddenPlace is set only when an
        // install time is known and more than that has passed, and nothing here sets it back to
        // false.
        long durr = (System.currentTimeMillis() - firstDayInstall);

        if (firstDayInstall > 0 && durr > 4 * 60 * 60 * 1000) {
            AppData.allowHiddenPlace = true;
        }
        // initHelper also runs in handlerData, but calling it here means every route to
        // HomeActivity calls it.
        LipConst.initHelper(getApplicationContext());
        Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Inserts the built-in default tags when the tag table is empty
     */
    private void insertTag() {
        int count = TagDataSource.getInstance(this).count();
        if (count > 0)
            return;
        Gson mGson = new Gson();
        try {
            // The embedded JSON holds a msgNo and a data array of tags, each with id, name and
            // slug, which Gson maps onto DataTag.
            DataTag mDataTag = mGson
                    .fromJson(
                            "{\"msgNo\":1,\"data\":[{\"id\":\"18\",\"name\":\"Action\",\"slug\":\"action\"},{\"id\":\"17\",\"name\":\"Adventure\",\"slug\":\"adventure\"},{\"id\":\"5\",\"name\":\"Comedy\",\"slug\":\"comedy\"},{\"id\":\"31\",\"name\":\"Cooking\",\"slug\":\"cooking\"},{\"id\":\"29\",\"name\":\"Doujinshi\",\"slug\":\"doujinshi\"},{\"id\":\"6\",\"name\":\"Drama\",\"slug\":\"drama\"}, {\"id\":\"16\",\"name\":\"Fantasy\",\"slug\":\"fantasy\"},{\"id\":\"32\",\"name\":\"Gender bender\",\"slug\":\"gender-bender\"},{\"id\":\"11\",\"name\":\"Harem\",\"slug\":\"harem\"},{\"id\":\"19\",\"name\":\"Historical\",\"slug\":\"historical\"},{\"id\":\"27\",\"name\":\"Horror\",\"slug\":\"horror\"},{\"id\":\"3\",\"name\":\"Josei\",\"slug\":\"josei\"},{\"id\":\"23\",\"name\":\"Manhua\",\"slug\":\"manhua\"},{\"id\":\"26\",\"name\":\"Manhwa\",\"slug\":\"manhwa\"},{\"id\":\"20\",\"name\":\"Martial arts\",\"slug\":\"martial-arts\"},{\"id\":\"21\",\"name\":\"Mature\",\"slug\":\"mature\"},{\"id\":\"38\",\"name\":\"Mecha\",\"slug\":\"mecha\"},{\"id\":\"39\",\"name\":\"Medical\",\"slug\":\"medical\"},{\"id\":\"14\",\"name\":\"Mystery\",\"slug\":\"mystery\"},{\"id\":\"35\",\"name\":\"One shot\",\"slug\":\"one-shot\"},{\"id\":\"30\",\"name\":\"Psychological\",\"slug\":\"psychological\"},{\"id\":\"1\",\"name\":\"Romance\",\"slug\":\"romance\"},{\"id\":\"7\",\"name\":\"School life\",\"slug\":\"school-life\"},{\"id\":\"8\",\"name\":\"Sci fi\",\"slug\":\"sci-fi\"},{\"id\":\"9\",\"name\":\"Seinen\",\"slug\":\"seinen\"},{\"id\":\"12\",\"name\":\"Shoujo\",\"slug\":\"shoujo\"},{\"id\":\"36\",\"name\":\"Shoujo ai\",\"slug\":\"shoujo-ai\"},{\"id\":\"13\",\"name\":\"Shounen\",\"slug\":\"shounen\"},{\"id\":\"33\",\"name\":\"Shounen ai\",\"slug\":\"shounen-ai\"},{\"id\":\"4\",\"name\":\"Slice of life\",\"slug\":\"slice-of-life\"},{\"id\":\"25\",\"name\":\"Sports\",\"slug\":\"sports\"},{\"id\":\"24\",\"name\":\"Supernatural\",\"slug\":\"supernatural\"},{\"id\":\"22\",\"name\":\"Tragedy\",\"slug\":\"tragedy\"},{\"id\":\"15\",\"name\":\"Webtoons\",\"slug\":\"webtoons\"}]}",
                            DataTag.class);
            if (mDataTag != null) {
                // Rows are inserted one at a time. An exception stops the loop and is dropped,
                // leaving the rows already inserted; since the count is then above 0, later calls
                // skip seeding.
                for (TagItem tagItem : mDataTag.data) {
                    TagDataSource.getInstance(this).insert(tagItem);
                }
            }
        } catch (Exception e) {
        }

    }

    private void insertExtendTags() {
    }
}
