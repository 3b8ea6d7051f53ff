package com.dorvivel.Home.Exercise;

/**
 * Start-up wiring: hands each foreground or background change of the app on to
 * AndromoApplication.dispatchVisibility.
 */
final class StartupConfig {
    private StartupConfig() {
    }

    static void init() {
        AndromoApplication.visibilityListener = new AndromoApplication.AppVisibilityListener() {
            public void onVisibilityChanged(boolean visible) {
                AndromoApplication.dispatchVisibility(visible);
            }
        };
    }
}
