/*
 * Exercises small helpers from the base package under Robolectric: a tracking-id regex, opening an
 * app by package name, file downloads and a JSON request. Before each test a loopback HTTPS server
 * is built from a PKCS12 keystore on a free port, and its base address is stored in url, to which
 * the download and request tests append their paths. After each test the server is stopped with no
 * delay. The request test waits for the listener's callback through Phone.until, which idles the
 * main looper between polls.
 */
package com.zalterel.base.utils;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.biz.INetWorkParamBiz;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.chip.apps.ereading.kissmanga.Phone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The base helpers that no job opens, on plain input. A small HTTPS server on localhost (the
 * stand-in's certificate) answers every path with one UTF-8 JSON body sent without a length; on
 * the path /cut the connection drops before the body ends.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {
    /**
     * The body is 25 characters but 26 bytes in UTF-8, because é takes two bytes, so the download
     * test's length check only passes if the raw bytes are written unchanged.
     */
    static final String BODY = "{\"msgNo\":1,\"data\":\"Caf\u00e9\"}";
    HttpsServer server;
    String url;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/cert/localhost.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default, so
        // parallel runs don't clash.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            // A response length of 0 makes the server send the body chunked with no declared
            // length, which is the case the download test covers.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            out.write(BODY.getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Throwing after the flush leaves the chunked stream unterminated, so for /cut the
            // client receives part of the body and then loses the connection.
            if (ex.getRequestURI().getPath().equals("/cut")) throw new IOException("connection lost");
            out.close();
        });
        server.start();
        url = "https://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void trackingIdOfLettersAndDigitsIsValid() {
        assertTrue(RegexHelper.matcheTrackingId("UA12345"));
        // A space between letters and digits is enough to fail the match.
        assertFalse(RegexHelper.matcheTrackingId("UA 12345"));
    }

    @Test
    public void openingAnAppThatIsNotInstalledDoesNothing() {
        // No assertion: the test passes only if openApp returns without throwing for a package
        // that isn't installed.
        AppHelper.openApp(app, "not.installed.app");
    }

    @Test
    public void downloadKeepsABodyWithoutLengthAndLeavesNoFileWhenCutShort() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = app.getCacheDir().getPath();

        MyFileHelper.SaveResult whole = MyFileHelper.downloadImage(url + "/page.png", dir + "/page.png", "page.png");
        assertEquals(11, whole.result);
        // The saved file must hold exactly the 26 bytes sent, even though the response declared no
        // length.
        assertEquals(BODY.getBytes(StandardCharsets.UTF_8).length, new File(dir + "/page.png").length());

        MyFileHelper.SaveResult cut = MyFileHelper.downloadVideo(url + "/cut", dir + "/cut.mp4", "cut.mp4");
        assertEquals(3, cut.result);
        // The interrupted download must not leave a partial file behind.
        assertFalse(new File(dir + "/cut.mp4").exists());
    }

    @Test
    public void paramRequestReadsUtf8() {
        // A one-element array lets the anonymous listener hand its result back, since a captured
        // local must be effectively final.
        NetWorkItem[] got = new NetWorkItem[1];
        new INetWorkParamBiz(app, new INetWorkListener() {
            public void onSucces(BaseEntity entity) {
                got[0] = (NetWorkItem) entity;
            }

            public void onFail(int errorCode) {
            }
        }).execute(url + "/json");
        // Polls for up to 10 seconds while the request runs in the background; if it times out,
        // got[0] stays null and the next line fails.
        Phone.until(() -> got[0] != null, 10000);
        assertEquals("Caf\u00e9", got[0].getData());
    }
}
