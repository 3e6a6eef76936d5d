/*
 * Static helpers built on an Android Context: checking and opening installed packages, sending the
 * user to the Play Store or a share chooser, checking running services and network state,
 * zero-padding numbers and building a styled TextView. Methods that take a Context return false or
 * null, or do nothing, when it is null, except addViewToParent. perfectNumber supplies the
 * two-digit padding that DateTimeHelper uses for dates.
 */
package com.zalterel.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterel.chip.apps.ereading.kissmanga.R;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {
    private static final String PRE_O = "0";

    public static boolean isPackageInstall(Context mContext, String packageName) {
        if (mContext == null)
            return false;
        PackageManager pm = mContext.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that becomes false; the GET_ACTIVITIES flag only widens the returned info, which is
            // discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Copies the array into a new ArrayList presized to its length, keeping order; a null array
     * throws NullPointerException when its length is read.
     */
    public static List<String> getListGenerator(String[] paramsArray) {
        List<String> list = new ArrayList<String>(paramsArray.length);
        for (String tmpVal : paramsArray) {
            list.add(tmpVal);
        }
        return list;
    }

    public static void gotoPlayStore(Context context, String package_name) {
        if (context == null)
            return;
        if (package_name == null)
            return;

        boolean marketFound = false;
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + package_name));
        // queryIntentActivities lists every app that can open the market URI; the loop skips all
        // but the Play Store package and targets its activity explicitly, so no other market app
        // or chooser receives the intent.
        for (final ResolveInfo mResolveInfo : context.getPackageManager().queryIntentActivities(marketIntent, 0)) {
            if (!mResolveInfo.activityInfo.applicationInfo.packageName.equals(("com.android.vending"))) {
                continue;
            } else {
                final ActivityInfo activity = mResolveInfo.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                // NEW_TASK allows starting from a non-Activity context, and RESET_TASK_IF_NEEDED
                // resets the store's task if an existing one is brought forward.
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(name);
                context.startActivity(marketIntent);
                marketFound = true;
                break;
            }
        }
        // With no Play Store handler, the same package page opens as a web URL instead.
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openApp(Context ctx, String packageName) {
        if (ctx == null)
            return;
        // getLaunchIntentForPackage gives null for a package that is missing or has no launcher
        // activity, and then nothing is started.
        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null)
            ctx.startActivity(launchIntent);
    }

    public static void openChooser(Context context) {
        if (context == null)
            return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The send intent carries only a MIME type and no text extra, so the chooser lists text
        // handlers with nothing to share.
        context.startActivity(Intent.createChooser(sendIntent, "Choose Your Apps"));
    }

    public static Drawable getIconWithPackageName(Context ctx, String packageName) {
        Drawable icon = null;
        if (ctx == null) return icon;
        try {
            // An unknown package makes getApplicationIcon throw NameNotFoundException; it is
            // caught and null is returned.
            icon = ctx.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    public static boolean isMyServicesRunning(Context context, Class<?> serviceClass) {
        if (context == null) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String perfectNumber(int number) {
        // Single digits get a leading "0": 7 gives "07", while 12 gives "12".
        if (number < 10) {
            return PRE_O + number;
        }
        return String.valueOf(number);
    }

    public static String replaceString(String text, String target) {
        // String.replace removes every literal occurrence, not a regex match:
        // replaceString("a-b-c", "-") gives "abc".
        return text.replace(target, "");
    }

    public static boolean isInternetConnected(Context context) {
        if (context == null)
            return false;
        boolean connected = false;
        try {
            ConnectivityManager connec = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
            // Network types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE, and either
            // being CONNECTED is enough. Any exception, such as a null NetworkInfo on a device
            // without that network type, leaves the result false.
            if (connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED || connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        } catch (Exception ex) {

        }
        return connected;
    }


    /**
     * Only creates and returns the ball view; the caller must attach it to a LinearLayout, the
     * layout these LayoutParams belong to.
     */
    public static TextView addViewToParent(int width, int height, String number, int backgroundRes, Context context) {
        TextView tv = new TextView(context);

        //Log the ball size
        Log.e("WinningNumber", width +"-" + height);
        //Add a value (number) to the ball
        tv.setText(number);
        //Set parameter attributes to ball
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 5, height - 5);
        // Margins are zeroed and then only the left one is set: width 70 and height 70 give a 65
        // by 65 view with a 10 px left margin.
        params.setMargins(0, 0, 0, 0);
        params.leftMargin = width / 7;
        tv.setGravity(Gravity.CENTER);
        //Add text style to ball
        tv.setTextAppearance(context, R.style.TextSmallBall);
        //Set activation to ball
        tv.setActivated(false);
        tv.setBackgroundResource(backgroundRes);
        tv.setLayoutParams(params);
        return tv;

    }

}
