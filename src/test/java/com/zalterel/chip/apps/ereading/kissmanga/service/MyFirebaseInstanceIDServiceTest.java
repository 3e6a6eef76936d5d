package com.zalterel.chip.apps.ereading.kissmanga.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalterel.chip.apps.ereading.kissmanga.Phone;

import static org.junit.Assert.assertEquals;

/** Job 20: a new instance token is registered with the server. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    /** The request runs on the calling thread, so the server has it when onTokenRefresh returns. */
    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() {
        List<String> registrations = Phone.reset().registrations();

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        assertEquals(FirebaseInstanceId.getInstance().getToken(), registrations.get(registrations.size() - 1));
    }
}
