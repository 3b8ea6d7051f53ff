/*
 * Helpers shared by the tests: start the launcher or a gallery activity as the app would, fetch a
 * gallery page's view, and read streams or packed assets into byte arrays. Both launcher and
 * gallery drain the main looper after setup, so work the activity posts during start has run
 * before the caller inspects views or dialogs.
 */
package com.dorvivel.Home.Exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Starts screens as the app starts them and reads what they show. */
final class Screens {
    private Screens() {
    }

    static void idle() {
        // Runs every task queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, from the manifest's launch intent. */
    static Activity launcher() throws ClassNotFoundException {
        // The intent for the manifest's launcher entry; the next line dereferences it, so it
        // assumes such an entry exists.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is found by name from the intent instead of named here; asSubclass
        // throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(type, launch).setup().get();
        idle();
        return launcher;
    }

    /** A gallery opened with the "index_position" extra, as the launcher's intents open it. */
    static ActivityController<? extends Activity> gallery(Class<?> type, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index_position", index);
        // The controller is returned rather than the activity, so callers can drive later
        // lifecycle steps.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        idle();
        return controller;
    }

    /** The view of the gallery page at index. */
    static View page(Activity gallery, int index) {
        PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        // Assumes the pager's adapter hands out support Fragments.
        return ((Fragment) adapter.instantiateItem(pager, index)).getView();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until -1 marks the end, copying only the bytes each read filled; a 5000-byte
        // stream gives reads of 4096 and then 904.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        // Closes the stream it was given, so callers hand it over.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        // The path is relative to the app's assets folder.
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
