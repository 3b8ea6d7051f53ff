/*
 * Stand-in for the push-notification client's application base class, whose service can't be
 * had here. It registers for no notifications: it is a plain Application.
 */
package com.dorvivel.Home.Exercise;

import android.app.Application;

public class AirBopApplication extends Application {
}
