/*
 * Application entry point that tracks whether any activity is on screen, offers its resources and
 * context through static getters, and runs startup setup. onCreate registers a lifecycle callback
 * that keeps a count of started activities and reports the 0-to-1 and 1-to-0 changes to the static
 * visibilityListener. It then stores the static references, runs the init calls, configures the
 * rating prompt and increments the stored launch count.
 */
package com.dorvivel.Home.Exercise;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import hotchemi.android.rate.AppRate;

import java.util.Date;

public class AndromoApplication
  extends AirBopApplication
{
  /**
   * Both static fields stay null until onCreate assigns them, so the getters return null before
   * that.
   */
  private static Resources resources;
  private static Context context;
  public int activityCount = 0;
  
  public static AppVisibilityListener visibilityListener = null;
  
  public static Resources getAppResources()
  {
    return resources;
  }
  
  /**
   * Routes a visibility change to VisibilityHandler, passing the stored application context only
   * when the app is hidden.
   */
  static void dispatchVisibility(boolean visible)
  {
    if (visible)
    {
      VisibilityHandler.onAppVisible();
      return;
    }
    VisibilityHandler.onAppHidden(context);
  }
  
  public static Context getAppContext()
  {
    return context;
  }
  
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // MultiDex has to be installed here, before onCreate, so that classes in secondary dex files
    // can be loaded.
    android.support.multidex.MultiDex.install(this);
  }
  
  public void onCreate()
  {
    super.onCreate();
    // Counts started activities to tell when the app enters or leaves the foreground
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
    {
      public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
      
      public final void onActivityDestroyed(Activity activity) {}
      
      public final void onActivityPaused(Activity activity) {}
      
      public final void onActivityResumed(Activity activity) {}
      
      public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
      
      public final void onActivityStarted(Activity activity)
      {
        activityCount += 1;
        // Only the first start reports visible. Starting A gives 1 and notifies, and starting B
        // gives 2 and stays quiet. Stopping A leaves 1, and stopping B reaches 0 and reports
        // hidden.
        if ((activityCount == 1) && (AndromoApplication.visibilityListener != null)) {
          AndromoApplication.visibilityListener.onVisibilityChanged(true);
        }
      }
      
      public final void onActivityStopped(Activity activity)
      {
        activityCount -= 1;
        if ((activityCount == 0) && (AndromoApplication.visibilityListener != null)) {
          AndromoApplication.visibilityListener.onVisibilityChanged(false);
        }
      }
    });
    resources = getResources();
    context = getApplicationContext();
    StartupConfig.init();
    AdLoader.init(this);
    AppRate rate = AppRate.with(this);
    rate.setInstallDays(1);
    rate.setLaunchTimes(0);
    rate.setRemindInterval(1);
    rate.setMessage(R.string.rate_popup_text);
    // Store the install date on first launch
    if (getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L)
    {
      SharedPreferences.Editor installEditor = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
      installEditor.putLong("android_rate_install_date", new Date().getTime());
      installEditor.apply();
    }
    // Runs on each onCreate of the application, so the first run reads the default 0 and stores 1.
    // apply writes the value in the background.
    int launchTimes = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0) + 1;
    SharedPreferences.Editor editor = getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
    editor.putInt("android_rate_launch_times", launchTimes);
    editor.apply();
    AppServices.init(this);
  }
  
  /**
   * Receives true when the started-activity count rises from 0 to 1, and false when it falls back
   * to 0.
   */
  public static abstract interface AppVisibilityListener
  {
    public abstract void onVisibilityChanged(boolean visible);
  }
}
