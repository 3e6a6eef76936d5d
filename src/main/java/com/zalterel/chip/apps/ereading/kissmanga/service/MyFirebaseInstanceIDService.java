/*
 * Sends each refreshed push token to the app's registration endpoint. onTokenRefresh reads the new
 * token and passes it to sendRegistrationToServer. That method builds a GET URL from the package
 * name, version code and token, opens it with execute, and reads the reply with
 * convertStreamToString, which logs it. Failures at any step are logged and swallowed, so a failed
 * registration is not retried here.
 */
package com.zalterel.chip.apps.ereading.kissmanga.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.UrlUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.e(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        try {
            String url = UrlUtils.getRegisterRequest(this.getPackageName(), String.valueOf(AppData.versionCode), refreshedToken);
            // The reply is read in full and only logged; its content is not used.
            convertStreamToString(execute(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private InputStream execute(String urlDir) {
        try {
            LogUtils.e(TAG, "execute");
            HttpURLConnection con = (HttpURLConnection) new URL(urlDir).openConnection();
            // Limits: 15 s to connect and 10 s between reads of the reply.
            con.setReadTimeout(10000 /*milliseconds*/);
            con.setConnectTimeout(15000 /* milliseconds */);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            try {
                return con.getInputStream();
            } catch (IOException ex) {
                LogUtils.e("IOException", ex.toString());
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            LogUtils.e("Exception", ex.toString());
            ex.printStackTrace();
        }
        // Reached on any failure, including an HTTP error status that makes getInputStream throw.
        return null;
    }

    public String convertStreamToString(InputStream is) throws IOException {
        // A null stream, as returned by a failed execute, yields an empty string.
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                // Decodes as UTF-8 in 1024-char chunks; the finally block closes the stream even
                // when reading throws.
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

            } finally {
                is.close();
            }
            String res = writer.toString();
            LogUtils.e(TAG, res);
            return res;
        } else {
            return "";
        }
    }

}
