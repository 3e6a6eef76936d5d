/*
 * Sends push messages to MyFirebaseMessagingService and checks what each one leaves behind in
 * Robolectric's shadows: posted notifications, started activities and started services, plus
 * values kept in AppPref. Each message is built by push from key/value pairs, mostly action, body,
 * delay and force. A fresh service instance handles every push, so state carries from one push to
 * the next only through AppPref and the shadowed system services. Each test first calls
 * Phone.launch or Phone.reset, then pushes and reads the results through the helpers at the
 * bottom.
 */
package com.zalterel.chip.apps.ereading.kissmanga.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.messaging.RemoteMessage;
import com.zalterel.base.entity.MyMessage;
import com.zalterel.base.pref.AppPref;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;
import com.zalterel.chip.apps.ereading.kissmanga.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: push messages handed to MyFirebaseMessagingService by the messaging stand-in, each
 * action as the code says, behind the 24-hour gate on the stored broadcast time.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; the gate test puts the stored broadcast time
     * one minute either side of this.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A comic of the server's latest list, cached by the start of the app, gets a new-chapters notice that opens the app. */
    @Test
    public void mangaMessageNotifiesNewChaptersOfACachedComic() {
        Phone.launch();

        // The body carries the comic id as text, and force "true" lets the message past the gate
        // whatever broadcast time is stored.
        push("action", "manga", "body", "1", "delay", "0", "force", "true");

        Notification notification = single(notifications());
        assertEquals(AppData.APP_NAME, shadowOf(notification).getContentTitle());
        assertEquals("Iron Horizon has added new chapters, check it out", shadowOf(notification).getContentText());
        // getSavedIntent unwraps the PendingIntent, so the test can check which activity a tap on
        // the notice would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** The ads action runs ComicJobService with the message in the job's extras, where the job reads it. */
    @Test
    public void adsMessageRunsTheComicJobWithTheMessage() {
        Phone.reset();

        // Although delay is "60", the job service is already started when the push returns: the
        // dispatcher classes in this build start it through startService at once.
        push("action", "ads", "body", "3", "delay", "60", "force", "true");

        Intent job = startedJob(ComicJobService.class);
        // One start command with startId 1; isStoppedBySelf is true only if onStartJob returned
        // false, meaning the job finished its work synchronously.
        ComicJobService service = Robolectric.buildService(ComicJobService.class, job).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the job's extras, as the JobDispatcher stand-in hands them to the service
        MyMessage message = (MyMessage) job.getBundleExtra("extras").getSerializable("message");
        assertEquals("3", message.body);
    }

    @Test
    public void gateHoldsMessagesForADayAfterTheLastBroadcastUnlessForced() {
        Phone.reset();
        // Stored broadcast is 23 h 59 min ago, inside the day, and this message has no force key,
        // so it must be held.
        AppPref.getInstance(app()).putBroadcast(System.currentTimeMillis() - DAY + 60000);
        push("action", "notification", "body", "held", "delay", "0");
        assertEquals(0, notifications().size());

        // Upper-case "TRUE" still forces the message, so the force flag is read without regard to
        // case; single also proves the held message posted nothing.
        push("action", "notification", "body", "forced", "delay", "0", "force", "TRUE");
        assertEquals("forced", shadowOf(single(notifications())).getContentText());

        // Stored broadcast is now 24 h 1 min ago, so an unforced message passes; single still
        // finds one notification, so this notice replaces the forced one instead of adding a
        // second.
        AppPref.getInstance(app()).putBroadcast(System.currentTimeMillis() - DAY - 60000);
        push("action", "notification", "body", "a day later", "delay", "0");
        assertEquals("a day later", shadowOf(single(notifications())).getContentText());
    }

    @Test
    public void resetClearsTheLastFetchDayAndShowsTheBody() {
        Phone.reset();
        // Any nonzero value works here; the reset action must bring it back to 0.
        AppPref.getInstance(app()).putLastDay(123L);

        push("action", "reset", "body", "fresh start", "delay", "0", "force", "true");

        assertEquals(0L, AppPref.getInstance(app()).getLastday());
        assertEquals("fresh start", shadowOf(single(notifications())).getContentText());
    }

    @Test
    public void storeAndLinkOpenTheirAddress() {
        Phone.reset();

        // The body is a package name; the opened address must end in details?id= followed by that
        // name.
        push("action", "store", "body", "some.other.app", "delay", "0", "force", "true");
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=some.other.app"));

        // "LINK" in capitals is still recognised, so the action is matched without regard to case.
        push("action", "LINK", "body", "https://example.org/news", "delay", "0", "force", "true");
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://example.org/news", link.getDataString());
        // The activity is started from a service context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void smartappStartsTheStartAppJob() {
        Phone.reset();

        push("action", "smartapp", "body", "x", "delay", "5", "force", "true");

        // The class check inside startedJob is the whole assertion here.
        startedJob(StartAppService.class);
    }

    /** A message without delay, a comic not in the database, an unknown action: nothing happens. */
    @Test
    public void droppedMessages() {
        Phone.reset();

        // No delay key, so the message is dropped even though it is forced.
        push("action", "notification", "body", "no delay", "force", "true");
        // Comic id 999 is not in the database, so there is nothing to notify about.
        push("action", "manga", "body", "999", "delay", "0", "force", "true");
        push("action", "surprise", "body", "x", "delay", "0", "force", "true");

        assertEquals(0, notifications().size());
        // Started activities and services are queues; null means none of the three messages
        // started anything.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on
     * keysAndValues[i + 1].
     */
    private static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The service the message started, which must be the given job service. */
    private static Intent startedJob(Class<?> service) {
        // Takes the next queued started service; if there is none, getComponent on null throws and
        // fails the test.
        Intent job = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), job.getComponent().getClassName());
        return job;
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification single(List<Notification> notifications) {
        assertEquals(1, notifications.size());
        return notifications.get(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
