/*
 * Calls AppUtils.openTabActivityResultWithAlert from a bare Activity and checks what follows
 * through its ShadowActivity: whether a dialog is up, and which activity was started for result
 * with which request code. Comics are built by comic, and the dialog buttons are pressed by tap.
 */
package com.zalterel.chip.apps.ereading.kissmanga.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalterel.chip.apps.ereading.kissmanga.Phone;
import com.zalterel.chip.apps.ereading.kissmanga.TabActivity;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mature-content rule that opening a comic goes through while the content rating is on (its
 * default): a mature genre asks first, "Cancel" opens nothing, "Process" opens the detail for the
 * list's result; an ordinary comic opens at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The search string holds the genre and licensor tokens, here a Yuri or an Action genre, that
     * decide whether the alert shows.
     */
    private static ComicItem comic(String name, String search) {
        ComicItem comic = new ComicItem();
        comic.name = name;
        comic.type = "yes";
        comic.search = search;
        return comic;
    }

    /**
     * Clicks a button on the dialog that Phone.dialog returns, then calls Phone.settle(100) before
     * the test reads the started activities.
     */
    private static void tap(int button) {
        ((AlertDialog) Phone.dialog()).getButton(button).performClick();
        Phone.settle(100);
    }

    @Test
    public void matureGenreAsksFirstWhileAnOrdinaryComicOpensAtOnce() {
        Phone.reset();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity phone = shadowOf(list);

        AppUtils.openTabActivityResultWithAlert(list, comic("Moon Garden", "/genre_Yuri/licensor_A/"), 3108);
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertNull(phone.getNextStartedActivity());

        AppUtils.openTabActivityResultWithAlert(list, comic("Moon Garden", "/genre_Yuri/licensor_A/"), 3108);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The request code 3108 passed in must reach startActivityForResult unchanged.
        ShadowActivity.IntentForResult opened = phone.getNextStartedActivityForResult();
        assertEquals(3108, opened.requestCode);
        assertEquals(TabActivity.class.getName(), opened.intent.getComponent().getClassName());

        AppUtils.openTabActivityResultWithAlert(list, comic("Iron Horizon", "/genre_Action/licensor_A/"), 3108);
        // An Action comic brings up no dialog and starts TabActivity directly.
        assertNull(Phone.dialog());
        assertEquals(3108, phone.getNextStartedActivityForResult().requestCode);
    }
}
