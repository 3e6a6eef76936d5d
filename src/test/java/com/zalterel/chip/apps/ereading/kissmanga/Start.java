package com.zalterel.chip.apps.ereading.kissmanga;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (mvn -B test -Dtest=Start): starts the stand-in server, then the app
 * from its launcher activity SplashScene, as the phone would. It follows each activity the app
 * starts, lets the app's network tasks finish, prints the texts each screen shows and saves a PNG
 * of each under target/screens/. It stops at a dialog that waits for the person.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        System.out.println("server: " + Phone.reset().url());
        Activity screen = Robolectric.buildActivity(SplashScene.class).setup().get();
        for (int n = 1; screen != null; n++) {
            Phone.settle(4000);
            Dialog dialog = Phone.dialog();
            show(n, screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            if (dialog != null) {
                show(n, screen.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                return;
            }
            screen = Phone.follow(screen);
        }
    }

    private static void show(int n, String name, android.view.View view) throws Exception {
        File png = Phone.screenshot(view, new File("target/screens/" + n + "-" + name + ".png"));
        System.out.println("== screen " + n + ": " + name + " (" + png + ")");
        for (String text : Phone.texts(view)) System.out.println("  " + text);
    }
}
