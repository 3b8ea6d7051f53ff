/*
 * Robolectric tests for sharing the current gallery photo, saving it and offering it as wallpaper,
 * and for the content provider that serves packed assets. Each test opens a gallery activity at a
 * photo index through Screens.gallery, triggers an options-menu item or a long-press context-menu
 * entry, then reads the activity the gallery started, which wraps the real intent in a chooser.
 * The wallpaper tests follow the storage permission through request code 2: rationale dialog,
 * denial and grant. Tests that save a copy first install MediaStoreByPath so the saved file gets a
 * MediaStore id, 1 for the first save and 2 for the second.
 */
package com.dorvivel.Home.Exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    /**
     * The permission the set-as-wallpaper path requests before it saves a copy.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's MediaStore as it takes a file that the app wrote itself, by its _data path.
     * Robolectric's own fake refuses _data on insert.
     */
    static final class MediaStoreByPath extends ContentProvider {
        /**
         * Paths in insert order; a path's position plus one is the row id insert returned for it.
         */
        private final List<String> paths = new ArrayList<>();

        static void install() {
            // Each call registers a fresh, empty instance for the MediaStore authority, so later
            // resolver calls to MediaStore URIs reach it.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreByPath());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The result has only an _ID column; args[0] is taken as the path being looked up, and
            // an unknown path gives an empty cursor.
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            if (paths.contains(args[0])) {
                // Matches the id insert handed out: the second inserted path sits at index 1 and
                // gets id 2.
                rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after the add, so ids start at 1 and go up by one per
            // insert.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File picture(String name) {
        // Saved wallpapers land in the "Home Exercise" folder under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Home Exercise/" + name);
    }

    /** The intent inside the chooser that the gallery started last. */
    private static Intent chosen(Activity gallery, String action) {
        // getNextStartedActivity takes the entry off the queue, so each call sees the next start.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Long-presses the current photo and picks the context menu's entry at index. */
    private static void contextMenu(Activity gallery, int index) {
        // Always long-presses page 1, so callers open their gallery at index 1; idling lets the
        // menu dialog appear.
        Screens.page(gallery, 1).findViewById(R.id.photo).performLongClick();
        Screens.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(index);
        Screens.idle();
    }

    @Test
    public void shareOffersTheCurrentPhotoThroughTheFileProvider() throws Exception {
        // Index 1 is the second photo, so the shared bytes must equal photo_2.jpg from gallery_1.
        Activity gallery = Screens.gallery(Gallery95360_Content.class, 1).get();
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
        Uri shared = chosen(gallery, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served by the app's file provider and compared byte for byte with the
        // packed asset.
        assertEquals("com.dorvivel.Home.Exercise.provider", shared.getAuthority());
        assertArrayEquals(Screens.asset("Gallery95360/gallery_1/photo_2.jpg"), Screens.readAll(app.getContentResolver().openInputStream(shared)));

        Activity other = Screens.gallery(Gallery95361_Content.class, 1).get();
        // Context-menu entry 1 shares, while entry 0 is set as wallpaper, as the other test uses
        // it.
        contextMenu(other, 1);
        Uri again = chosen(other, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Screens.asset("Gallery95361/gallery_2/photo_2.jpg"), Screens.readAll(app.getContentResolver().openInputStream(again)));
    }

    @Test
    public void shareThatCannotCopyThePhotoStartsNothing() throws Exception {
        // No room for the copy: a file stands where the files folder goes.
        File files = app.getFilesDir();
        // Deleting the files folder and creating a plain file at its path leaves nowhere to write
        // the copy.
        assertTrue(files.delete() && files.createNewFile());
        for (Class<?> type : new Class<?>[] {Gallery95360_Content.class, Gallery95361_Content.class}) {
            Activity gallery = Screens.gallery(type, 1).get();
            assertTrue(shadowOf(gallery).clickMenuItem(R.id.share));
            // For both galleries a failed copy leaves no started activity.
            assertNull(shadowOf(gallery).getNextStartedActivity());
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageThenSavesThePhotoAndOffersIt() throws Exception {
        MediaStoreByPath.install();
        Activity gallery = Screens.gallery(Gallery95361_Content.class, 1).get();
        // With the permission not yet granted, the click requests it with code 2 and saves
        // nothing.
        assertTrue(shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertFalse(picture("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(STORAGE);
        // Result 0 is PERMISSION_GRANTED, so the gallery goes on to save the photo.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {0});
        byte[] photo = Screens.asset("Gallery95361/gallery_2/photo_2.jpg");
        assertArrayEquals(photo, Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        Intent setAs = chosen(gallery, Intent.ACTION_ATTACH_DATA);
        // The first insert into the fake MediaStore gets id 1, and that URI becomes the intent's
        // data.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), setAs.getData());

        // With the permission held, the context menu's entry saves the next copy at once.
        contextMenu(gallery, 0);
        // wallpaper.jpg already exists, so this copy is saved as wallpaper1.jpg and its insert
        // gets id 2.
        assertArrayEquals(photo, Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), chosen(gallery, Intent.ACTION_ATTACH_DATA).getData());
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // With a rationale due, the menu item shows an explaining dialog instead of requesting at
        // once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity gallery = Screens.gallery(Gallery95363_Content.class, 0).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // Null means the negative button requested no permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Only the positive button makes the request, with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedPermissionSetsNothing() {
        Activity gallery = Screens.gallery(Gallery95362_Content.class, 0).get();
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains whatever the click started, so the check below sees only what the denial starts.
        shadowOf(gallery).getNextStartedActivity();
        // Result -1 is PERMISSION_DENIED.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {-1});
        assertFalse(picture("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoSetAsAppNorPickerTheWallpaperIsSetDirectly() throws Exception {
        MediaStoreByPath.install();
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent no installed activity handles fails, which
        // is the case where the gallery sets the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity gallery = Screens.gallery(Gallery95362_Content.class, 2).get();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // No system wallpaper is set before the click.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        shadowOf(gallery).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The gallery reports success only once it hears the wallpaper-changed broadcast; idling
        // delivers it and lets the toast show.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsOfferedNowhereWhenTheDeviceCantTakeOne() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Activity gallery = Screens.gallery(Gallery95360_Content.class, 0).get();
        // When the device refuses wallpapers the item is left out of the menu while other items
        // such as captions remain.
        assertNull(shadowOf(gallery).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(gallery).getOptionsMenu().findItem(R.id.captions));
        Screens.page(gallery, 0).findViewById(R.id.photo).performLongClick();
        // The context menu keeps a single entry instead of two.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void fileAssetProviderServesAPackedAsset() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // The path after the assets authority is the asset's path inside the assets folder.
        Uri uri = Uri.parse("content://com.dorvivel.Home.Exercise.assets/Gallery95360/gallery_1/photo_1.jpg");
        byte[] photo = Screens.asset("Gallery95360/gallery_1/photo_1.jpg");
        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        // The display name is the file name and the size is the asset's length in bytes.
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        // The provider reports the type as image/jpeg.
        assertEquals("image/jpeg", resolver.getType(uri));
        row.close();
        assertArrayEquals(photo, Screens.readAll(resolver.openInputStream(uri)));
    }

    @Test
    public void fileAssetProviderLeavesOutTheSizeAndRefusesToOpenAMissingAsset() {
        ContentResolver resolver = app.getContentResolver();
        // No asset exists at this path.
        Uri missing = Uri.parse("content://com.dorvivel.Home.Exercise.assets/Gallery95360/none.jpg");
        Cursor row = resolver.query(missing, null, null, null, null);
        // The query still returns a cursor, but with no SIZE column, so its index is -1.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        row.close();
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException expected) {
            // The message is the unable_to_open_file string formatted with the requested URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), expected.getMessage());
        }
    }
}
