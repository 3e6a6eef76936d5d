// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (in no firebase-iid version served here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service told through onTokenRefresh when the instance token is new or has changed.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
