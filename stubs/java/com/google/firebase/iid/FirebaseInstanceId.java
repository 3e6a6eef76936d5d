// Stand-in for Firebase Instance ID's FirebaseInstanceId (firebase-iid cannot join this build).
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out this app instance's token: a random one, made once per process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
