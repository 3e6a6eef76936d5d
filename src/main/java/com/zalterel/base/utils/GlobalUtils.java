/*
 * Static Android helpers for hiding the keyboard, opening the store listing, share and view
 * intents, the clipboard, dp and pixel conversion, screen size, request URLs and memory info. The
 * only shared state is the two public parameter-name arrays, which the two URL builders index by
 * argument position. The other methods are independent and each takes the Context it needs.
 */
package com.zalterel.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalterel.chip.apps.ereading.kissmanga.AppData;

import java.io.File;
import java.util.List;

public class GlobalUtils {
    /**
     * Names for buildStringRequest, matched by position: the n-th argument is sent under the n-th
     * name. Reordering entries changes every request built from it, and the fourteen names allow
     * at most fourteen arguments.
     */
    public static String[] params_field = {"get_type",
            "slug",
            "page",
            "limit",
            "order_by",
            "order_type",
            "genres_include",
            "keyword",
            "start_with",
            "year",
            "season",
            "status",
            "type",
            "genres_exclude",
    };

    /**
     * Names for buildChapterStringRequest, matched to its arguments by position; the six entries
     * allow at most six arguments.
     */
    public static String[] params_chapter_field = {
            "get_type",
            "chapter_id",
            "film_id",
            "direction",
            "page",
            "limit",};

    /**
     * Hides the keyboard for the view that has focus. With no focused view, getCurrentFocus()
     * returns null, and the resulting exception is logged and swallowed, so the call does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            LogUtils.e("hideKeyBoard", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Opens the store listing for packageName, preferring the Play Store app and falling back to
     * the web page. A null package name does nothing.
     */
    public static void openAppRating(Context context, String packageName) {
        if (packageName == null) return;
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        // Only the first resolved activity whose package is the Play Store is launched; the break
        // stops a second match from opening another screen.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity
                // task reparenting if needed
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            // Reached when no activity resolved for the market URI belongs to the Play Store,
            // including when none resolve at all.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(webIntent);
        }
    }

    /**
     * Builds the path under the external storage root and calls mkdirs when no directory is there
     * yet. The path string is returned whether or not the directory now exists.
     */
    public static String getAppFolder(Context context, String folderName) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + folderName;
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Preference and database names derive from the package name, so package p gives "p_pref" here
     * and "p.db" below.
     */
    public static String getPrefName(Context context) {
        return getPackageName(context) + "_pref";
    }

    public static String getDataBaseName(Context context) {
        return getPackageName(context) + ".db";
    }

    public static String getStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi against the 160 dpi baseline: at 480 dpi the factor is 3, so 10 dp
        // gives 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }

    public static float width(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Pixel count from the current display metrics, returned as a float; height() below does
        // the same for the vertical size.
        return metrics.widthPixels;
    }

    public static float height(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return metrics.heightPixels;
    }

    /**
     * save String to clipboard
     */
    public static void saveToClipboard(Context context, String text, View parent) {
        if (context == null) return;
        // Null or empty text is ignored, so no empty clip replaces the current one.
        if (text == null || text.equalsIgnoreCase("")) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
        // The Snackbar needs a view to attach to; without one, the copy still happens but shows no
        // confirmation.
        if (parent != null) {
            Snackbar snackbar = Snackbar
                    .make(parent, "Item has copied to clipboard", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    /**
     * get String from clipboard
     */
    public static String cpyFromClipboard(Context context) {
        if (context == null) return "";

        String pasteData = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // getPrimaryClip() is null when the clipboard holds nothing. The resulting exception,
            // like one from a null item text, is caught, and an empty string is returned.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item != null && item.getText() != "")
                pasteData = item.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pasteData;
    }

    /**
     * Shows the system share chooser for a plain-text send with no content; the other overloads
     * add text, a MIME type, or an image file.
     */
    public static void openChooser(Context context) {
        if (context == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Choose Your Apps"));
    }

    /**
     * Truncates to maxLength characters including a three-character ellipsis, e.g. "abcdefghij"
     * with maxLength 8 gives "abcde...". Shorter strings come back unchanged, and null or empty
     * gives "". When truncation happens, maxLength must be at least 3, otherwise substring throws.
     */
    public static String subString(String value, int maxLength) {
        if (value == null || value.equalsIgnoreCase("")) return "";

        String ret = value;
        if (value.length() > maxLength)
            ret = value.substring(0, maxLength - 3) + "...";
        return ret;
    }

    public static void openChooser(Context context, String value) {
        if (context == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, value);
        context.startActivity(Intent.createChooser(sendIntent, "Choose Your Apps"));
    }

    /**
     * Same as the text overload, but the caller chooses the MIME type instead of text/plain.
     */
    public static void openChooser(Context context, String value, String fileType) {
        if (context == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType(fileType);
        sendIntent.putExtra(Intent.EXTRA_TEXT, value);
        context.startActivity(Intent.createChooser(sendIntent, "Choose Your Apps"));
    }

    /**
     * Lets the user pick an image viewer for a local file. Any failure, such as a null context, is
     * swallowed, so the caller gets no signal.
     */
    public static void openImage(Context context, String filePath) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            LogUtils.e("openImage", filePath);
            Uri uri = Uri.fromFile(new File(filePath));
            sendIntent.setDataAndType(uri, "image/*");
            context.startActivity(Intent.createChooser(sendIntent, "Open with"));
        } catch (Exception ex) {

        }
    }

    /**
     * Shares an image file with body, title and subject extras through a chooser titled "Send
     * image via"; the file goes in EXTRA_STREAM as a file: URI.
     */
    public static void openChooser(Context context, String filePath, String body, String title, String subject) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_TEXT, body);
        share.putExtra(Intent.EXTRA_TITLE, title);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri uri = Uri.fromFile(new File(filePath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        Intent i = new Intent(share);
        i.putExtra(Intent.EXTRA_INITIAL_INTENTS, share);
        context.startActivity(Intent.createChooser(i, "Send image via"));
    }

    /**
     * Builds a GET URL on AppData.APP_REQUEST: the first argument gets "?", later ones "&", and
     * each is named from params_field by position. Args ("list", "abc") give APP_REQUEST +
     * "?get_type=list&slug=abc&v=" + appVersion + "&app_id=kissmanga". A fifteenth argument
     * overruns params_field and throws ArrayIndexOutOfBoundsException.
     */
    public static String buildStringRequest(String... args) {
        int i = 0;
        String request = "";
        for (String arg : args) {
            if (i > 0)
                request = request + "&";
            else
                request = request + "?";
            request = request + params_field[i] + "=" + arg;
            i++;
        }
        // The version and app id follow the caller's parameters on every request.
        request = request + "&v=" + AppData.appVersion + "&app_id=kissmanga";
        return AppData.APP_REQUEST + request;
    }

    /**
     * Same scheme with params_chapter_field, so ("c", "12") yields "?get_type=c&chapter_id=12"
     * before the version and app id; a seventh argument throws.
     */
    public static String buildChapterStringRequest(String... args) {
        int i = 0;
        String request = "";
        for (String arg : args) {
            if (i > 0)
                request = request + "&";
            else
                request = request + "?";
            request = request + params_chapter_field[i] + "=" + arg;
            i++;
        }
        request = request + "&v=" + AppData.appVersion + "&app_id=kissmanga";
        return AppData.APP_REQUEST + request;
    }

    public static String rawName(String raw) {
        LogUtils.e("rawName raw", raw);
        Uri uri = Uri.parse(raw);

        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();

        String[] paths = TextUtils.split(path, "/");
        String fileName = System.currentTimeMillis() + ".png";
        if (paths != null)
            fileName = paths[paths.length - 1];
        // prePath is the path with the file name removed, e.g. "/a/b/" for "/a/b/c.png"; it is
        // placed back in front of the name when the URL is rebuilt.
        String prePath = path.replace(fileName, "");

        // strip any "_suffix" from the file extension
        paths = TextUtils.split(fileName, ".");
        if (paths != null && paths.length > 0) {
            String ext = paths[paths.length - 1];
            String[] s = TextUtils.split(ext, "_");
            if (s != null && s.length > 0)
                ext = s[0];
            fileName = fileName.replace(paths[paths.length - 1], "") + ext;
        }
        String rawName = scheme + "://" + authority + prePath + fileName;
        LogUtils.e("rawName ret", rawName);
        return rawName;
    }

    /**
     * Returns a new MemoryInfo filled by ActivityManager with current system figures such as
     * available memory and the low-memory flag.
     */
    public static ActivityManager.MemoryInfo getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

}
