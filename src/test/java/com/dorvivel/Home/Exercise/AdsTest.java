/*
 * Tests the ad paths under Robolectric: the banner slot of a gallery opened from the launcher, and
 * the launcher's opening routed through the interstitial helper. It also covers how
 * InterstitialHelperBase runs a pending action in each InterstitialState, and the audio receiver
 * that AppServices registers. ScriptedHelper stands in for a real helper so each test picks the
 * state and whether an ad is available, and its loadAd does nothing. Some tests write static
 * fields directly.
 */
package com.dorvivel.Home.Exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** An interstitial helper whose state and availability the test sets. */
    static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * One of the InterstitialState values; getState returns it, so a test can switch states
         * between showAd calls.
         */
        int state;
        /**
         * Drives isLoaded, isAvailable and canShowFor at once; false makes every availability
         * check fail.
         */
        boolean available = true;

        ScriptedHelper(int state) {
            this.state = state;
        }

        @Override
        protected boolean isLoaded() {
            return available;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isClosed() {
            return false;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        @Override
        protected boolean canShowFor(Activity activity) {
            return available;
        }

        @Override
        protected void loadAd() {
        }
    }

    /** Counts its runs. */
    static final class Action implements Runnable {
        int runs;

        public void run() {
            runs++;
        }
    }

    /**
     * Opens gallery 0 the way a user does: it clicks the first launcher row, takes the intent that
     * click started and builds the gallery from it. assertNotNull fails if the installed helper
     * held the opening back.
     */
    private static Activity galleryFromTheLauncher() throws Exception {
        Activity launcher = Screens.launcher();
        ((RecyclerView) launcher.findViewById(R.id.gallery_list)).getChildAt(0).performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(opened);
        Activity gallery = Robolectric.buildActivity(Gallery95360_Content.class, opened).setup().get();
        Screens.idle();
        return gallery;
    }

    @Test
    public void galleryShowsOnePlaceholderBannerAlsoAfterTheDelayedLoad() throws Exception {
        Activity gallery = galleryFromTheLauncher();
        LinearLayout slot = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
        assertEquals(1, slot.getChildCount());
        View first = slot.getChildAt(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Advances the main looper by the delay that onStart posts, so onDelayedAdLoad runs. The
        // slot must then hold a different single view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AndromoActivity.DELAYED_AD_LOAD_MILLIS));
        assertEquals(1, slot.getChildCount());
        assertNotSame(first, slot.getChildAt(0));
    }

    @Test
    public void launcherOpensAGalleryOnlyWhenTheHelperRunsTheOpening() throws Exception {
        ScriptedHelper helper = new ScriptedHelper(InterstitialState.ON_CLOSE);
        // AdLoader's helper field is written through reflection with setAccessible, so the
        // scripted helper can be installed without an AdLoader setter.
        Field installed = AdLoader.class.getDeclaredField("interstitialHelper");
        installed.setAccessible(true);
        Activity launcher = Screens.launcher();
        // Installed after the launcher is built, so the click below reaches the scripted helper.
        installed.set(null, helper);
        ((RecyclerView) launcher.findViewById(R.id.gallery_list)).getChildAt(1).performClick();
        // In ON_CLOSE, showAd only stores the opening, so nothing has started yet.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Closing the ad runs the stored Runnable, which starts the gallery of row 1.
        helper.onAdClosed();
        assertEquals(Gallery95361_Content.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingActionRunsWhenTheStateSaysAndNeverTwice() {
        ScriptedHelper helper = new ScriptedHelper(InterstitialState.BEFORE_SHOW);
        Action action = new Action();
        // In BEFORE_SHOW, showAd runs the action itself and returns true while an ad is available.
        // The later close finds nothing pending, so the count stays at 1.
        assertTrue(helper.showAd(action));
        helper.onAdClosed();
        assertEquals(1, action.runs);

        helper.state = InterstitialState.AFTER_SHOW;
        action = new Action();
        // AFTER_SHOW also runs the action inside showAd, with no close needed.
        helper.showAd(action);
        assertEquals(1, action.runs);

        helper.state = InterstitialState.ON_CLOSE;
        action = new Action();
        helper.showAd(action);
        // In ON_CLOSE a failure is ignored: the count stays 0, the first close runs the action,
        // and the second close finds nothing left.
        helper.onAdFailed();
        assertEquals(0, action.runs);
        helper.onAdClosed();
        helper.onAdClosed();
        assertEquals(1, action.runs);

        helper.state = InterstitialState.ON_CLOSE_OR_FAIL;
        action = new Action();
        // In ON_CLOSE_OR_FAIL the action waits, and a failure is enough to run it.
        helper.showAd(action);
        assertEquals(0, action.runs);
        helper.onAdFailed();
        assertEquals(1, action.runs);

        helper.available = false;
        action = new Action();
        // With no ad available, showAd returns false and runs the action at once, whatever the
        // state.
        assertFalse(helper.showAd(action));
        assertEquals(1, action.runs);
    }

    @Test
    public void newerShowAdReplacesThePendingAction() {
        ScriptedHelper helper = new ScriptedHelper(InterstitialState.ON_CLOSE);
        Action older = new Action();
        Action newer = new Action();
        // Only one action is held: the second call drops the first, so after one close older has 0
        // runs and newer has 1.
        helper.showAd(older);
        helper.showAd(newer);
        helper.onAdClosed();
        assertEquals(0, older.runs);
        assertEquals(1, newer.runs);
    }

    @Test
    public void audioReceiverTakesTheItemOnlyOnPausedWhileARestoreIsPending() {
        // An item read from an empty Parcel, used only as an object whose identity the asserts
        // compare.
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.currentAudioItem = kept;
        InterstitialHelperBase.pendingAudioRestore = true;
        // Sent synchronously on the action and extra key that AppServices registered. Playing
        // leaves both fields alone even though a restore is pending.
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.pendingAudioRestore);
        assertSame(kept, InterstitialHelperBase.currentAudioItem);

        // Paused while a restore is pending clears the flag and takes the broadcast's item in
        // place of the held one.
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.pendingAudioRestore);
        // The broadcast's item (here none) replaces the one held.
        assertNull(InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.currentAudioItem = kept;
        // The flag is now false, so this Paused changes nothing and the held item stays.
        InterstitialHelperBase.localBroadcastManager.sendBroadcastSync(new Intent("").putExtra("", "Paused"));
        assertSame(kept, InterstitialHelperBase.currentAudioItem);
    }
}
