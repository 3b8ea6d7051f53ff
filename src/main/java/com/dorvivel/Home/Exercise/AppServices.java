package com.dorvivel.Home.Exercise;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Start-up of the application-wide pieces that the interstitial helpers use: the application
 * context, the local broadcast manager and the audio service receiver registered with it.
 */
final class AppServices {
    private AppServices() {
    }

    static void init(Application application) {
        InterstitialHelperBase.appContext = application.getApplicationContext();
        InterstitialHelperBase.localBroadcastManager = LocalBroadcastManager.getInstance(application);
        InterstitialHelperBase.audioServiceReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action that AudioServiceReceiver checks for.
        InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioServiceReceiver, new IntentFilter(""));
    }
}
