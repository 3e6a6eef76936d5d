/*
 * Saves bitmaps and downloads remote files to external storage, reporting each outcome through a
 * SaveResult whose integer code and data path the caller inspects. The save and download methods
 * first check storage state with the two helpers and return early with a failure code. Otherwise
 * they write the file and return code 11. Downloads stream the HTTP body in 4 KB chunks and delete
 * the partial file when an exception occurs. The remaining methods only report storage states,
 * file names and folder paths.
 */
package com.zalterel.base.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class MyFileHelper {
    /**
     * Result codes set in this class: 2 means non-200 HTTP status, 3 an exception during download
     * or close, 7 storage readable but not writable on save, 8 storage unavailable, 9 file already
     * exists, 10 an IOException writing the file on save, 11 success. The SerializedName keys keep
     * the JSON stable if fields are renamed.
     */
    public static class SaveResult {
        @SerializedName("result")
        public int result;
        @SerializedName("data")
        public String data;
        @SerializedName("thumbId")
        public long thumbId;
        @SerializedName("fileName")
        public String fileName;
        @SerializedName("fileSize")
        public long fileSize;

        /**
         * Gson writes the public fields; by Gson's defaults a null data or fileName is left out of
         * the JSON.
         */
        public String toJson() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * file must be a Bitmap. Only IOException is caught, so a ClassCastException reaches the
     * caller.
     */
    public static SaveResult saveFileToAppFolder(Context context, Object file, String fileName, String folderName) {
        SaveResult saveResult = new SaveResult();
        saveResult.fileName = fileName;

        if (folderName == null) folderName = Environment.DIRECTORY_PICTURES;
        // Creates the public Pictures directory when it is absent, only logging whether mkdirs
        // succeeded; the file is written into this directory.
        File appFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        if (!appFile.exists()) {
            LogUtils.e("saveFileToAppFolder", appFile.mkdirs() + "");
        }

        boolean writable = isExternalStorageWritable();

        // Readability is tested before writability: unmounted storage gives 8, while read-only
        // storage passes this test and gives 7 below.
        if (!isExternalStorageReadable()) {
            saveResult.result = 8;
            return saveResult;
        }

        if (!writable) {
            saveResult.result = 7;
            return saveResult;
        }

        String filePath = appFile.getPath() + "/" + fileName;
        File f = new File(filePath);
        // An existing file is never overwritten; its path is returned with code 9.
        if (f.exists()) {
            saveResult.result = 9;
            saveResult.data = f.getPath();
            return saveResult;
        }
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            ((Bitmap) file).compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // Also inserts the bitmap into the MediaStore images collection; the row id parsed
            // from the returned content URI becomes thumbId, which stays 0 when insertion returns
            // null.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), (Bitmap) file, fileName, fileName);
            if (url != null) {
                Uri imageUri = Uri.parse(url);
                saveResult.thumbId = ContentUris.parseId(imageUri);
                LogUtils.e("saveFileToAppFolder", saveResult.thumbId + "");
            }
            saveResult.result = 11;
            saveResult.data = f.getPath();
            return saveResult;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException.
        saveResult.result = 10;

        return saveResult;
    }

    public static SaveResult downloadImage(String url, String filePath, String fileName) {
        SaveResult saveResult = new SaveResult();

        LogUtils.e("DownloadFileBiz filePath", filePath);
        File outputFile = new File(filePath);

        // A non-empty existing file counts as already downloaded and returns 9 with its absolute
        // path; an empty file is fetched again and overwritten.
        if (outputFile.exists() && outputFile.length() > 0) {
            saveResult.data = outputFile.getAbsolutePath();
            saveResult.result = 9;
            return saveResult;
        }

        if (!isExternalStorageReadable()) {
            saveResult.result = 8;
            return saveResult;
        }

        boolean writable = isExternalStorageWritable();
        // Read-only storage also gives 8 here, whereas saveFileToAppFolder reports it as 7.
        if (!writable) {
            saveResult.result = 8;
            return saveResult;
        }

        java.io.OutputStream output = null;
        HttpURLConnection connection = null;
        java.io.InputStream input = null;

        try {
            java.net.URL urlO = new java.net.URL(url);
            connection = (HttpURLConnection) urlO.openConnection();
            // Connect and read each wait at most 10 seconds; a timeout surfaces as an exception
            // and code 3.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.connect();

            // Any status other than 200 returns 2; the finally block still runs and disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("DownloadFileBiz getResponseCode", connection.getResponseCode() + "");
                saveResult.result = 2;
                return saveResult;
            }

            // The content length is only logged; the copy loop reads until end of stream
            // regardless.
            int fileLength = connection.getContentLength();

            LogUtils.e("DownloadFileBiz fileLength", fileLength + " ");

            input = connection.getInputStream();
            output = new java.io.FileOutputStream(filePath);

            byte data[] = new byte[4096];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                if (count > 0) {
                    output.write(data, 0, count);
                }
            }

            saveResult.result = 11;
            saveResult.data = filePath;
            return saveResult;

        } catch (Exception e) {
            LogUtils.e("DownloadFileBiz e", e.toString());
            saveResult.result = 3;
            // Deletes the partial file so a later call does not find a non-empty leftover and
            // report it as finished with 9.
            outputFile.delete();
        } finally {
            // A close failure sets 3 on the same object already returned from the try block, so it
            // overrides even a success or a 2.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                LogUtils.e("DownloadFileBiz ignored", ignored.toString());
                saveResult.result = 3;
            }
            if (connection != null)
                connection.disconnect();
        }
        return saveResult;
    }

    /**
     * Same as downloadImage, except that any existing file, even an empty one, returns 9, and data
     * is left null in that case.
     */
    public static SaveResult downloadVideo(String url, String filePath, String fileName) {
        SaveResult saveResult = new SaveResult();

        LogUtils.e("DownloadFileBiz filePath", filePath);
        File outputFile = new File(filePath);

        if (outputFile.exists()) {
            saveResult.result = 9;
            return saveResult;
        }

        if (!isExternalStorageReadable()) {
            saveResult.result = 8;
            return saveResult;
        }

        boolean writable = isExternalStorageWritable();
        if (!writable) {
            saveResult.result = 8;
            return saveResult;
        }

        java.io.OutputStream output = null;
        HttpURLConnection connection = null;
        java.io.InputStream input = null;

        try {
            java.net.URL urlO = new java.net.URL(url);
            connection = (HttpURLConnection) urlO.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);

            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("DownloadFileBiz getResponseCode", connection.getResponseCode() + "");
                saveResult.result = 2;
                return saveResult;
            }

            int fileLength = connection.getContentLength();

            LogUtils.e("DownloadFileBiz fileLength", fileLength + " ");

            input = connection.getInputStream();
            output = new java.io.FileOutputStream(filePath);

            byte data[] = new byte[4096];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                if (count > 0) {
                    output.write(data, 0, count);
                }
            }

            saveResult.result = 11;
            saveResult.data = filePath;
            return saveResult;

        } catch (Exception e) {
            LogUtils.e("DownloadFileBiz e", e.toString());
            saveResult.result = 3;
            outputFile.delete();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                LogUtils.e("DownloadFileBiz ignored", ignored.toString());
                saveResult.result = 3;
            }
            if (connection != null)
                connection.disconnect();
        }
        return saveResult;
    }

    /**
     * Writable only when fully mounted; read-only media counts as readable but not writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getFileNameFormPath(String raw) {
        Uri uri = Uri.parse(raw);

        String path = uri.getPath();

        String[] paths = TextUtils.split(path, "/");
        String fileName = System.currentTimeMillis() + ".png";
        if (paths != null && paths.length > 0)
            fileName = paths[paths.length - 1];
        return fileName;
    }

    /**
     * Public external directory of the given type, Pictures when null; unlike saveFileToAppFolder,
     * it does not create the folder.
     */
    public static String getFolderPath(String folderName) {
        if (folderName == null) folderName = Environment.DIRECTORY_PICTURES;
        String appFolderPath = Environment.getExternalStoragePublicDirectory(folderName).getPath();
        File appFile = new File(appFolderPath);
        return appFile.getPath();
    }

    /**
     * App-private internal directories; files here need no storage permission and are removed with
     * the app.
     */
    public static String getFolderInternalPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static String getFolderInternalCachePath(Context context) {
        return context.getCacheDir().getPath();
    }

}
