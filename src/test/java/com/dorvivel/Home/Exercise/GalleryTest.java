/*
 * Checks the four gallery screens under Robolectric. It covers paging and page text from a start
 * index, the captions toggle before and after recreation, and Up navigation to the launcher. It
 * also tests NavigationHelper's parent check and how AspectRatioImageView measures itself.
 * Galleries are built through Screens.gallery with a start index and pages are read through
 * Screens.page. Each gallery test loops over LauncherActivity.GALLERIES, so all four galleries
 * meet the same expectations.
 */
package com.dorvivel.Home.Exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import com.bumptech.glide.Glide;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void eachGalleryPagesThroughItsPhotosFromTheGivenIndex() throws Exception {
        // Glide outlives a test, and a load that an earlier test left running never ends here.
        Field glide = Glide.class.getDeclaredField("glide");
        // Clearing Glide's static instance makes the next Glide.with build a new one, free of
        // loads left from earlier tests.
        glide.setAccessible(true);
        glide.set(null, null);
        for (int g = 0; g < LauncherActivity.GALLERIES.length; g++) {
            AppCompatActivity gallery = (AppCompatActivity) Screens.gallery(LauncherActivity.GALLERIES[g], 2).get();
            PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.pager);
            assertEquals("Gallery " + (g + 1), gallery.getSupportActionBar().getTitle());
            // Each gallery is expected to hold three photos, and start index 2 selects the last
            // one.
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(2, pager.getCurrentItem());
            View page = Screens.page(gallery, 2);
            // Index 2 is the third photo, so its title and caption carry the number 3, and the
            // caption also names the gallery by g + 1.
            assertEquals("Photo 3", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
            assertEquals("Gallery " + (g + 1) + ", photo 3", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
            ImageView photo = (ImageView) page.findViewById(R.id.photo);
            // Glide decodes off the main thread, so the loop sleeps 20 ms and idles up to 100
            // times, about 2 seconds, until a drawable appears.
            for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
                Thread.sleep(20);
                Screens.idle();
            }
            assertNotNull("photo loaded in gallery " + g, photo.getDrawable());
        }
    }

    @Test
    public void captionsToggleOnTheLivePagesAndStayOffWhenRecreated() {
        for (Class<?> type : LauncherActivity.GALLERIES) {
            ActivityController<? extends Activity> controller = Screens.gallery(type, 1);
            // One menu click hides the captions, and the loop checks all three pages, not only the
            // current one.
            assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
            for (int index = 0; index < 3; index++) {
                assertEquals(type + " page " + index, View.GONE, captions(controller.get(), index));
            }
            // After recreation the restored page 1 must still have captions hidden; a second click
            // must show them again.
            controller.recreate();
            Screens.idle();
            assertEquals(type.getName(), View.GONE, captions(controller.get(), 1));
            assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
            assertEquals(type.getName(), View.VISIBLE, captions(controller.get(), 1));
        }
    }

    private static int captions(Activity gallery, int index) {
        return Screens.page(gallery, index).findViewById(R.id.photo_captions).getVisibility();
    }

    @Test
    public void upGoesBackToTheLauncher() {
        for (Class<?> type : LauncherActivity.GALLERIES) {
            AppCompatActivity gallery = (AppCompatActivity) Screens.gallery(type, -1).get();
            // The Up arrow must be shown; AndromoActivity enables it from isParentReachable().
            assertTrue(type.getName(), (gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Home goes through onOptionsItemSelected, which starts the resolved parent with
            // FLAG_ACTIVITY_CLEAR_TOP and finishes the gallery.
            assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(gallery.isFinishing());
        }
    }

    @Test
    public void navigationHelperNeedsAnOpenableParent() {
        AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
        // A gallery names a parent that resolves. LauncherActivity keeps the base
        // getParentClassNamesArray, which returns null, so its check is false.
        assertTrue(helper.isParentReachable((AndromoActivity) Screens.gallery(Gallery95360_Content.class, -1).get(), "material"));
        assertFalse(helper.isParentReachable(Robolectric.buildActivity(LauncherActivity.class).setup().get(), "material"));
    }

    @Test
    public void aspectRatioImageViewSizesToTheDrawable() {
        // A 200x100 drawable.
        assertMeasured("width|height", MeasureSpec.AT_MOST, 300, MeasureSpec.AT_MOST, 300, 300, 150);
        // Adjusting width only, with width exactly 300, makes the 2:1 drawable 150 high.
        assertMeasured("width", MeasureSpec.EXACTLY, 300, MeasureSpec.AT_MOST, 300, 300, 150);
        // Adjusting height only, with height exactly 100, gives a width of 200 by the same 2:1
        // ratio.
        assertMeasured("height", MeasureSpec.AT_MOST, 300, MeasureSpec.EXACTLY, 100, 200, 100);

        // On a shown page, an ancestor id that no ancestor has leaves the size as it was.
        ViewGroup page = (ViewGroup) Screens.page(Screens.gallery(Gallery95360_Content.class, 0).get(), 0);
        // The parent id names the launcher's list, and a gallery page has no such ancestor. The
        // 0.5 width ratio must then change nothing, so the result is the plain 300 by 150.
        AspectRatioImageView view = photo(Robolectric.buildAttributeSet().addAttribute(R.attr.aspectAdjust, "width|height")
                .addAttribute(R.attr.aspectParentId, "@id/gallery_list").addAttribute(R.attr.aspectWidthRatio, "0.5"));
        // Added to a shown page so the view has real ancestors to search while it measures.
        page.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(150, view.getMeasuredHeight());
    }

    /** A view showing a 200x100 drawable. */
    private static AspectRatioImageView photo(AttributeSetBuilder attributes) {
        // Uses the application context and only the given attributes; the drawable's 200 by 100
        // intrinsic size supplies the aspect ratio.
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Measures a new view with one mode and size per axis and checks both results; the adjust
     * string doubles as the failure message.
     */
    private static void assertMeasured(String adjust, int widthMode, int width, int heightMode, int height, int expectedWidth, int expectedHeight) {
        AspectRatioImageView view = photo(Robolectric.buildAttributeSet().addAttribute(R.attr.aspectAdjust, adjust));
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        assertEquals(adjust, expectedWidth, view.getMeasuredWidth());
        assertEquals(adjust, expectedHeight, view.getMeasuredHeight());
    }
}
