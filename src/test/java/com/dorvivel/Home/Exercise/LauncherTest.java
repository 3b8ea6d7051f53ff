/*
 * Robolectric tests that start the app's launcher from the manifest's launch intent through
 * Screens.launcher and check what it shows and does. They cover the gallery list and the click
 * that opens a gallery, and the rating counters AppRate keeps in shared preferences, read through
 * the rate helper. They also check the rate prompt, app visibility across several activities'
 * lifecycles, and the list's grid columns on normal and wide screens.
 */
package com.dorvivel.Home.Exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherFromTheManifestListsTheGalleriesAndOpensOne() throws Exception {
        // Robolectric builds the manifest's application before each test, so later casts to
        // AndromoApplication rely on this check.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndromoApplication);
        Activity launcher = Screens.launcher();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.gallery_list);
        // Four rows; index 2 is the third, labelled "Gallery 3", and clicking it records a start
        // of Gallery95362_Content on the launcher's shadow rather than running it.
        assertEquals(4, list.getChildCount());
        assertEquals("Gallery 3", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals(Gallery95362_Content.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installDateIsKeptWhileTheLaunchCountGrows() throws Exception {
        AndromoApplication app = (AndromoApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = rate(app);
        // Robolectric already ran the application's onCreate once, so the date is set and the
        // launch count is 1; the 0 default only shows a missing key.
        long installDate = prefs.getLong("android_rate_install_date", 0);
        assertNotEquals(0, installDate);
        assertEquals(1, prefs.getInt("android_rate_launch_times", 0));
        // The pause makes the clock move, so a second onCreate that rewrote the date would store a
        // different value and fail the equality check.
        Thread.sleep(5);
        // A second onCreate counts as a second launch: the count goes from 1 to 2 while the date
        // stays.
        app.onCreate();
        assertEquals(installDate, prefs.getLong("android_rate_install_date", 0));
        assertEquals(2, prefs.getInt("android_rate_launch_times", 0));
    }

    @Test
    public void ratePromptShowsOnTheLauncherOnlyOnceTheInstallDaysHavePassed() throws Exception {
        // AppRate keeps its first context in a static; start it afresh on this test's application.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so both the target and the new value are null.
        singleton.set(null, null);
        AndromoApplication app = (AndromoApplication) RuntimeEnvironment.getApplication();
        // With the singleton cleared, onCreate sets AppRate up again on this test's application.
        app.onCreate();
        Screens.launcher();
        // The install date was just written, so no days have passed and no dialog appears.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which backdates the install by two days.
        long twoDays = 2L * 24 * 60 * 60 * 1000;
        // commit writes at once, so the launcher built next reads the older date.
        rate(app).edit().putLong("android_rate_install_date", System.currentTimeMillis() - twoDays).commit();
        Screens.launcher();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.rate_popup_text), shadowOf(prompt).getMessage().toString());
    }

    /**
     * The preferences file holding AppRate's keys; mode 0 is private mode.
     */
    private static SharedPreferences rate(AndromoApplication app) {
        return app.getSharedPreferences("android_rate_pref_file", 0);
    }

    @Test
    public void appIsVisibleFromTheFirstStartToTheLastStop() {
        // setup takes the activity through create, start and resume.
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(VisibilityHandler.isAppVisible());
        ActivityController<LauncherActivity> second = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The second activity is still started, so the app stays visible until it stops as well.
        first.pause().stop();
        assertTrue(VisibilityHandler.isAppVisible());
        second.pause().stop();
        assertFalse(VisibilityHandler.isAppVisible());
    }

    @Test
    public void launcherGridGetsMoreColumnsOnlyOnAWideScreen() throws Exception {
        // Default qualifiers give a one-column grid.
        assertEquals(1, spanCount(Screens.launcher()));
        // The new qualifiers only reach activities created after this call.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        Activity wide = Screens.launcher();
        assertEquals(2, spanCount(wide));
        // Taken off the window and put back, the list keeps its columns.
        View list = wide.findViewById(R.id.gallery_list);
        ViewGroup parent = (ViewGroup) list.getParent();
        // Removing and re-adding detaches and reattaches the list, which must not reset its span
        // count.
        parent.removeView(list);
        parent.addView(list);
        assertEquals(2, spanCount(wide));
    }

    /**
     * Assumes the list uses a GridLayoutManager; any other manager fails the cast.
     */
    private static int spanCount(Activity launcher) {
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.gallery_list);
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }
}
