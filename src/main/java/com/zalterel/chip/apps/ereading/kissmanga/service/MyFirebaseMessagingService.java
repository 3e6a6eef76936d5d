/*
 * Handles incoming push messages whose data payload carries action, title, body, delay and force.
 * onMessageReceived builds a MyMessage from those keys. It acts only when more than a day has
 * passed since the broadcast time stored in AppPref, or when force is true. It then dispatches on
 * the action name: show a notification, schedule ComicJobService or StartAppService through
 * FirebaseJobDispatcher, open the Play Store or a link, announce new chapters of a stored comic,
 * or reset the stored last day.
 */
package com.zalterel.chip.apps.ereading.kissmanga.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalterel.base.entity.MyMessage;
import com.zalterel.base.pref.AppPref;
import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.AppData;
import com.zalterel.chip.apps.ereading.kissmanga.HomeActivity;
import com.zalterel.chip.apps.ereading.kissmanga.R;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ComicItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "MyFirebaseMsgService";

  @Override
  public void onMessageReceived(final RemoteMessage remoteMessage) {
    String from = remoteMessage.getFrom();
      LogUtils.e(TAG, "From: " + from + " " + remoteMessage.getData().toString());

    // Only data messages are handled; a message without data is logged above and otherwise
    // ignored.
    if (remoteMessage.getData().size() > 0) {
        LogUtils.e(TAG, "Message data payload 2: " + remoteMessage.getData().toString());

      try {
          MyMessage message = new MyMessage();
          message.action = remoteMessage.getData().get("action");
          message.title = remoteMessage.getData().get("title");
          message.body = remoteMessage.getData().get("body");
          // delay is parsed before any action runs; a missing or non-numeric value throws
          // NumberFormatException, which is caught below, so the whole message is dropped.
          message.delay = Long.parseLong(remoteMessage.getData().get("delay"));
          // parseBoolean gives true only for "true" in any letter case; a missing key gives false.
          message.force = Boolean.parseBoolean(remoteMessage.getData().get("force"));

          long lastBroadcast = AppPref.getInstance(getApplicationContext()).getBroadcast();
          // 24 * 60 * 60 * 1000 = 86,400,000 ms. With a stored broadcast time of 0 the test passes
          // on any current clock, and force skips it entirely.
          if (System.currentTimeMillis() - lastBroadcast > 24 * 60 * 60 * 1000 || message.force) {
              if (message != null) {
                  LogUtils.e(TAG, "Action: " + message.action);
                  // Actions match case-insensitively; a null action throws here and ends in the
                  // catch below.
                  if (message.action.equalsIgnoreCase("notification")) {
                      sendNotification(message.body);
                  } else if (message.action.equalsIgnoreCase("ads")) {
                      scheduleJob(message);
                  } else if (message.action.equalsIgnoreCase("smartapp")) {
                      smartJob(message);
                  } else if (message.action.equalsIgnoreCase("store")) {
                      try {
                          AppHelper.gotoPlayStore(getApplicationContext(), message.body);
                      } catch (Exception ex) {
                          ex.printStackTrace();
                      }
                  } else if (message.action.equalsIgnoreCase("link")) {
                      LogUtils.e("Link", message.body);
                      Intent intent = null;
                      try {
                          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.body));
                          // NEW_TASK is required to start an activity from a non-activity context
                          // such as this service.
                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          getApplicationContext().startActivity(intent);
                      } catch (Exception e) {
                          LogUtils.e("Link", e.toString());
                          e.printStackTrace();
                      }
                  } else if (message.action.equalsIgnoreCase("html")) {
                      // html messages are ignored
                  } else if (message.action.equalsIgnoreCase("manga")) {
                      handlerManga(message);
                  } else if (message.action.equalsIgnoreCase("reset")) {
                      // The stored last day is set to 0 first, and the body is then posted as a
                      // notification.
                      AppPref.getInstance(getApplicationContext()).putLastDay(0L);
                      sendNotification(message.body);
                  } else {
                      LogUtils.e(TAG, "Action else: " + message.action);
                  }
              } else {
                  LogUtils.e(TAG, "Message data payload 3: " + "null");
              }
          }
      } catch (Exception ex) {
        LogUtils.e(TAG, ex.toString());
        ex.printStackTrace();
      }
    }

    remoteMessage.getNotification();
  }

  /**
   * Schedules ComicJobService through the Play-services driver with no trigger window of its own.
   */
  private void scheduleJob(MyMessage message) {
      LogUtils.e("message", "message");
      FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
      Bundle extras = new Bundle();
      // The whole message travels in the extras under "message", the key that ComicJobService
      // reads back.
      extras.putSerializable("message", message);
      Job myJob = dispatcher
              .newJobBuilder()
              .setService(ComicJobService.class)
              .setTag(String.valueOf(message.delay))
              .setExtras(extras)
              .build();

      dispatcher.schedule(myJob);
  }
    /**
     * Schedules StartAppService the same way as scheduleJob but passes no extras, so that service
     * gets only the delay as its tag.
     */
    private void smartJob(MyMessage message) {
        LogUtils.e("smartJob","message");
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher
                .newJobBuilder()
                .setService(StartAppService.class)
                .setTag(String.valueOf(message.delay))
                .build();

        dispatcher.schedule(myJob);
    }


    private void handlerManga(MyMessage message) {
      try {
          // body is treated as a comic id. Nothing is shown when no stored comic matches, and
          // lookup errors are only logged.
          ComicItem item = ComicItemDataSource.getInstance(getApplicationContext()).get_by_id(message.body);
          if (item != null) {
              String body = item.name + " has added new chapters, check it out";
              sendNotification(body);
          }
      } catch (Exception ex) {
          LogUtils.e(TAG, ex.toString());
      }
  }

  private void handleNow() {
      LogUtils.e(TAG, "Short lived task is done.");
  }

  /**
   * Create and show a simple notification containing the received FCM message.
   *
   * @param messageBody FCM message body received.
   */
  private void sendNotification(String messageBody) {
    Intent intent = new Intent(this, HomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Request code 0 with FLAG_ONE_SHOT lets the tap intent fire once, and CLEAR_TOP returns to an
    // existing HomeActivity instead of stacking a new one.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
        PendingIntent.FLAG_ONE_SHOT);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.smallicon)
        .setContentTitle(AppData.APP_NAME)
        .setContentText(messageBody)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // The fixed id 0 means each new notification replaces the previous one rather than stacking.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }

}
