/*
 * A base for interstitial ad helpers, where subclasses report whether an ad is available and a
 * state that decides when the caller's follow-up action runs. showAd stores that Runnable.
 * Depending on the state, it runs right away, after the ad closes, or after it closes or fails.
 * Each of these paths asks AdLoader to load the next ad. The static fields hold audio state that
 * AudioServiceReceiver updates.
 */
package com.dorvivel.Home.Exercise;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static boolean pendingAudioRestore;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioItem currentAudioItem;
    static AudioServiceReceiver audioServiceReceiver;
    boolean adsEnabled = true;

    private Runnable pendingAction;

    /**
     * Clearing the field after running means the action runs at most once, even if several paths
     * reach this method.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public String getHelperId() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean isClosed();

    protected abstract boolean isAvailable();

    protected abstract boolean canShowFor(Activity activity);

    protected abstract void loadAd();

    /**
     * In the BEFORE_SHOW state the action runs at once. If no ad is available, or the state is
     * AFTER_SHOW, it also runs, but only once, since runPendingAction clears it. In the ON_CLOSE
     * states it waits for onAdClosed or onAdFailed. The return value reports whether an ad was
     * available.
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getState() == InterstitialState.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.loadNextAd();
        }
        boolean isShowing = isAvailable();
        if (!isShowing || getState() == InterstitialState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.loadNextAd();
        }
        return isShowing;
    }

    // Runs the pending action if the state asks for it on close, then calls
    // the ad loader.
    protected final void onAdClosed() {
        if (getState() == InterstitialState.ON_CLOSE ||
                getState() == InterstitialState.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.loadNextAd();
    }

    // Runs the pending action if the state asks for it on failure, then calls
    // the ad loader.
    protected final void onAdFailed() {
        // Failure runs the action only in ON_CLOSE_OR_FAIL. In ON_CLOSE the action stays pending
        // until the next showAd replaces it.
        if (getState() == InterstitialState.ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.loadNextAd();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(
                    intent.getAction())) {
                String state = intent.getStringExtra("");

                // On the Paused state, the item from the intent is kept only when a restore is
                // pending, and the flag is then cleared so this happens once.
                switch (AudioService.AudioPlaybackState.valueOf(state)) {
                    case Paused:
                        if (pendingAudioRestore) {
                            currentAudioItem =  intent
                                    .getParcelableExtra("");
                            pendingAudioRestore = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
