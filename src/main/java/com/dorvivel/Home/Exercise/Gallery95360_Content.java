/*
 * Shows a swipeable gallery of photos bundled as app assets, with one viewer fragment per page and
 * menu actions to toggle captions, share the current photo or set it as wallpaper. Three parallel
 * string arrays of file names, titles and captions are indexed by page position. The pager adapter
 * builds a fragment per position and keeps weak references, so a caption toggle can reach
 * fragments that already exist. Sharing copies the asset into private storage and sends it through
 * a provider URI. Setting a wallpaper first checks the storage permission, then copies the asset
 * into the public Pictures folder, finds or inserts its media store row and offers a "set as"
 * chooser, falling back to WallpaperManager. Caption visibility survives recreation through the
 * "CaptionState" bundle key.
 */
package com.dorvivel.Home.Exercise;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvivel.Home.Exercise.ads.BannerUnits;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery95360_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    int lastIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra to choose the page the gallery opens
     * on.
     */
    private boolean readIntentIndex = true;
    /**
     * False on devices that DeviceCapabilities reports as unsupported; it hides the menu and
     * context menu entries and makes both wallpaper paths return early.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, so the WALLPAPER_CHANGED broadcast
     * that follows is recognised as this activity's own request.
     */
    private boolean wallpaperChangePending = false;
    /**
     * This initial value is overwritten in onCreate from the saved state or from captionsAllowed.
     */
    private boolean captionsVisible = this.captionsAllowed;
    private PhotoSource photoSource = null;
    private static NavigationHelper navigationHelper = new NavigationHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 in ensureStoragePermission; onRequestPermissionsResult reacts only to request code
     * 2.
     */
    private int permissionRequestCode;

    /**
     * Pages the gallery by position and records the fragments it hands out, so captions can be
     * changed on pages the user is not viewing.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by position let a caption toggle reach live fragments without
         * keeping destroyed pages in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The three arrays must have the same length as the file array that getCount uses, or a
         * position past the end of a shorter array throws.
         */
        public final Fragment getItem(int i) {
            Resources res = Gallery95360_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery95360_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery95360_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery95360_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Paths are relative to the assets folder; for example, file "a.jpg" becomes
                    // "Gallery95360/gallery_1/a.jpg".
                    return PhotoViewerFragment.newInstance("Gallery95360/gallery_1/" + photoFiles[i], photoTitles[i], photoCaptions[i], Gallery95360_Content.this.captionsVisible, Gallery95360_Content.this.photoSource);
                }
            }
            return null;
        }

        public final int getCount() {
            // Re-reads the resource array on every call, so the page count is always the number of
            // photo file names.
            return Gallery95360_Content.this.getResources().getStringArray(R.array.Gallery95360_photo_files).length;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached for this position if there is
            // one; otherwise it creates one through getItem. In both cases the stored reference is
            // replaced.
            Object activeFragment = super.instantiateItem(container, position);
            if (activeFragment != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) activeFragment;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return activeFragment;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept but cleared, so later lookups for this position get a
            // reference that yields null.
            WeakReference<Fragment> weak = this.fragmentRefs.get(position);
            if (weak != null) {
                weak.clear();
            }
        }
    }

    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps while no request is pending are ignored.
            if (Gallery95360_Content.this.wallpaperChangePending) {
                // The flag is reset so a single request produces a single toast.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery95360_Content.this.wallpaperChangePending = false;
            }
        }
    }

    /**
     * Returns null when sharing is off, when the position has no photo, or when the copy fails;
     * callers treat null as "nothing to share".
     */
    private Intent buildShareIntent(int position) {
        if (!this.shareAllowed) {
            return null;
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        String fullPath = getPhotoPath(position);
        if (fullPath != "") {
            // The extension keeps its dot, so "a.jpg" gives ".jpg". A name without a dot makes
            // substring throw, and the catch below turns that into a null result.
            String extension = fullPath.substring(fullPath.lastIndexOf("."));
            // The current millisecond count becomes the file name, so each share writes a new file
            // in the app's private files directory.
            String uniqueName = System.currentTimeMillis() + extension;
            File file = new File(getFilesDir(), uniqueName);
            try {
                InputStream inputStream = getAssets().open(fullPath);
                try {
                    // Copies in 1 KB chunks until read reports no more bytes; both streams are
                    // closed in finally blocks even if the copy fails.
                    byte[] buffer = new byte[1024];
                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        while (true) {
                            int read = inputStream.read(buffer, 0, 1024);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                // The provider authority is the package name followed by ".provider".
                Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                // Lets the receiving app read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                return shareIntent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled by share_using, so the user picks the
     * target app each time.
     */
    private Intent createShareChooser(int position) {
        if (!this.shareAllowed) {
            return null;
        }
        Intent shareIntent = buildShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for out-of-range positions or blank names; callers compare against "" to detect
     * that there is no photo.
     */
    private String getPhotoPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery95360_photo_files);
        if (position >= 0 && position < fileNames.length && fileNames[position] != "") {
            return "Gallery95360/gallery_1/" + fileNames[position];
        }
        return "";
    }

    /**
     * The intent-based "set as" path is taken on API 9 and above or when WallpaperSupport reports
     * a chooser; only otherwise does the asset stream go straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (!this.wallpaperAllowed) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser()) {
            setAsWallpaperViaIntent(position);
            return;
        }
        String imagePath = getPhotoPath(position);
        if (imagePath != "") {
            try {
                // The flag is raised before setStream because setStream is what triggers the
                // WALLPAPER_CHANGED broadcast.
                this.wallpaperChangePending = true;
                InputStream inputStream = getResources().getAssets().open(imagePath);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException exception) {
                // Clearing the flag on failure keeps a later, unrelated wallpaper change from
                // showing the success toast.
                this.wallpaperChangePending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a public copy of the photo, resolves its media store content URI and offers an
     * ATTACH_DATA chooser so another app can apply the image.
     */
    private void setAsWallpaperViaIntent(int position) {
        if (!this.wallpaperAllowed) {
            return;
        }
        Uri savedUri;
        String imagePath = getPhotoPath(position);
        if (imagePath != "") {
            // wallpaperAllowed is true at this point because of the check above, so the copy is
            // saved under the base name "wallpaper".
            savedUri = saveAssetToPictures(position, this.wallpaperAllowed);
            Uri mediaStoreUri = getMediaStoreUri(this, new File(savedUri.getPath()));
            if (mediaStoreUri != null) {
                Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                setAsIntent.setDataAndType(mediaStoreUri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                // Read and write grants let the chosen app open the media store URI.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                // Starts the chooser in a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                    return;
                } catch (ActivityNotFoundException exception) {
                    if (WallpaperSupport.hasFallbackHandler()) {
                        WallpaperSupport.handleFallback(this);
                        return;
                    }
                    // No app handles "set as", so set the wallpaper directly
                    try {
                        String imageFilename = getPhotoPath(position);
                        if (imageFilename != "") {
                            try {
                                // Same direct WallpaperManager path as setWallpaper, used when no
                                // activity can handle the chooser and WallpaperSupport offers no
                                // fallback.
                                this.wallpaperChangePending = true;
                                InputStream inputStream = getResources().getAssets().open(imageFilename);
                                try {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException exception2) {
                                this.wallpaperChangePending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e2) {
                    }
                }
            } else {
                // Reached when the media store has no row for the file and none could be made, for
                // example when the copy was never written.
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    private Uri saveAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);
        File imageFile = null;
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        String assetFilename = assetUri.getLastPathSegment();
        String extension = assetFilename.substring(assetFilename.lastIndexOf("."));
        // Wallpaper copies always use the base name "wallpaper" with the asset's extension; for
        // example, "beach.png" is saved as wallpaper.png, then wallpaper1.png, and so on.
        if (isWallpaper) {
            if (assetFilename == null || "".equals(assetFilename)) {
                assetFilename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = assetFilename.substring(assetFilename.lastIndexOf("."));
                assetFilename = "wallpaper";
            }
        } else if (assetFilename == null || "".equals(assetFilename)) {
            assetFilename = "image";
            extension = ".jpg";
        }
        File picturesDir;
        // On API 8 and above the public Pictures directory comes from the platform; older builds
        // build the same Pictures subfolder path from the storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Home Exercise");
        } else {
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Exercise");
        }
        if (!picturesDir.exists()) {
            // Creates the whole folder chain if any part of it is missing.
            picturesDir.mkdirs();
        }
        String picturesDirPath = picturesDir.getAbsolutePath();
        if (picturesDirPath != null) {
            picturesDirPath = uniqueFilePath(picturesDirPath, assetFilename, extension);
        }
        Uri targetUri = null;
        if (picturesDirPath != null) {
            targetUri = Uri.parse(picturesDirPath);
            if (targetUri != null) {
                imageFile = new File(targetUri.getPath());
            }
        }
        if (imageFile != null) {
            try {
                // openFd needs the asset to be stored uncompressed in the package. A copy failure
                // is logged and the partial copy removed; the URI is still returned, to no file.
                copyAssetToFile(getResources().getAssets().openFd(assetPath), imageFile);
                // Asks the media scanner to index the new file so it gets a media store entry.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", targetUri));
            } catch (IOException e) {
                e.printStackTrace();
                imageFile.delete();
            }
        }
        return targetUri;
    }

    /**
     * Finds the image row whose _data column equals the file's absolute path. If there is no row
     * and the file exists, it inserts one. It returns null if the file is missing.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String realPath = file.getAbsolutePath();
        String[] projection = {"_id"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{realPath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                // For example, a row with _id 42 gives the external images content URI with "/42"
                // appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(idIndex)));
            } else if (!file.exists()) {
                return null;
            } else {
                ContentValues values = new ContentValues();
                values.put("_data", realPath);
                // The insert stores only the _data path and returns the new row's URI.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            // The cursor is closed in finally, so each of the three return paths releases it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Streams the asset through 8 KB buffers into the output file. Both streams are closed on
     * success and on failure. The original exception is rethrown unless closing itself throws, in
     * which case the close exception propagates instead.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] b = new byte[8192];
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                int read = inputStream.read(b);
                if (read == -1) {
                    break;
                }
                outputStream.write(b, 0, read);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ise) {
                ise.printStackTrace();
                throw ise;
            }
            throw ie;
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ise) {
                ise.printStackTrace();
                throw ise;
            }
            throw th;
        }
        // Success path: closing the buffered output stream also flushes its remaining bytes to the
        // file.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ise) {
            ise.printStackTrace();
            throw ise;
        }
    }

    // Appends a counter to the file name until no file with that name exists
    private static String uniqueFilePath(String basePath, String filename, String extension) {
        // For example, with wallpaper.jpg and wallpaper1.jpg already present, the loop stops at
        // count 2 and picks wallpaper2.jpg.
        String candidateName = filename + extension;
        File f = new File(basePath, candidateName);
        int count = 0;
        while (f.exists()) {
            count++;
            candidateName = filename + count + extension;
            f = new File(basePath, candidateName);
        }
        return "file://" + basePath + File.separator + candidateName;
    }

    /**
     * If write access is already granted, it sets the wallpaper straight away. Otherwise it
     * requests the permission, after a rationale dialog when the platform says one is due. A grant
     * then sets the wallpaper from onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The platform reports true after an earlier denial where the user did not choose to
            // stop being asked.
            boolean requestedMultipleTimes = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            String requestPermissionRationale = getString(R.string.file_save_permission_request);
            // The same listener serves both dialog buttons; only the positive button leads to a
            // permission request.
            DialogInterface.OnClickListener requestPermissionOnClickListener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Any other button leaves the permission unrequested.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery95360_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery95360_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            if (requestedMultipleTimes) {
                showPermissionRationale(requestPermissionRationale, requestPermissionOnClickListener);
                return;
            } else {
                // The literal 2 equals permissionRequestCode, so the result reaches the same case
                // in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                return;
            }
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    private void showPermissionRationale(String permissionRationale, DialogInterface.OnClickListener requestPermissionOnClickListener) {
        // Cancel passes through the same listener, which ignores the negative button.
        new AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, requestPermissionOnClickListener).setNegativeButton(android.R.string.cancel, requestPermissionOnClickListener).create().show();
    }

    /**
     * During a swipe both the current page and the next one can be visible, so both are kept in
     * the current caption state; indexes past the last page are ignored by updateFragmentCaptions.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageSelected(int position) {
        // Drops the pager's reference to the previous page's photo view when a new page becomes
        // current.
        this.pager.activePhotoView = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    /**
     * Fetches the fragment through instantiateItem, which returns the existing one or creates it,
     * and also refreshes its weak reference in the adapter.
     */
    private void updateFragmentCaptions(int index, boolean captionState, boolean animated) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, animated);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // A bundle without the key restores captions as visible.
            this.captionsVisible = inState.getBoolean("CaptionState", true);
        }
        // The field is set before the superclass restores view state.
        super.onRestoreInstanceState(inState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page fades its captions with animation; the other live fragments
                // change at once through their weak references, and cleared references are
                // skipped.
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                updateFragmentCaptions(currentPosition, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment) fragmentRef.get() : null;
                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper action always passes through the permission check, which then
                // applies the wallpaper to the current page.
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Nothing happens if no share intent could be built.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // A current item of -1 leaves the item to the superclass.
        switch (this.pager.getCurrentItem()) {
            case -1:
                return super.onContextItemSelected(item);
            default:
                // Group ids match onCreateContextMenu: group 1 sets the wallpaper and group 3
                // shares. Group 2 is consumed without any action, and other groups go to the
                // superclass.
                switch (item.getGroupId()) {
                    case 0:
                        return super.onContextItemSelected(item);
                    case 1:
                        if (this.wallpaperAllowed) {
                            ensureStoragePermission();
                            break;
                        }
                        break;
                    case 2:
                        break;
                    case 3:
                        if (this.shareAllowed) {
                            Intent startActivityIntent = createShareChooser(this.pager.getCurrentItem());
                            if (startActivityIntent != null) {
                                startActivity(startActivityIntent);
                                break;
                            }
                        }
                        break;
                    default:
                        return super.onContextItemSelected(item);
                }
                return true;
        }
    }

    /**
     * The type and title reported for analytics; the title is the gallery's activity title string.
     */
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery95360_activity_title);
    }

    /**
     * Maps the unpinned detail styles to their pinned counterparts and leaves any other style
     * unchanged.
     */
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Captions start from the saved bundle, defaulting to visible; a fresh start shows them
        // only when captionsAllowed is true.
        boolean showCaptions = false;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery95360_activity_title);
        if (savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else if (this.captionsAllowed) {
            showCaptions = true;
        }
        this.captionsVisible = showCaptions;
        // Created before the adapter because every fragment built in getItem receives it.
        this.photoSource = PhotoSource.create(this);
        IntentFilter wallpaperChangeFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperChangeReceiver, wallpaperChangeFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // For example, 16 dp at density 2.0 gives a 32 px page gap.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // This activity receives scroll and selection events to keep captions in step.
        this.pager.setOnPageChangeListener(this);
        if (this.readIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra leaves index at -1 and the pager on the first page; for example,
                // 3 opens the fourth photo without a scroll animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same load.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerUnits.CONTENT);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerUnits.CONTENT);
    }

    /**
     * Entries appear only for actions that are enabled; their group ids are what
     * onContextItemSelected switches on.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperAllowed) {
            // Group 1, item id 0: the wallpaper action.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareAllowed) {
            // Group 3, item id 0: the share action.
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Marks this screen as a detail activity with a toolbar and without custom window colouring.
     */
    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Asks the shared NavigationHelper with the "material" argument whether the parent screen can
     * be reached.
     */
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    public String[] getParentClassNamesArray() {
        // The class names that can act as this screen's parent come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * The captions and wallpaper items are removed when their flags are off; share is added here
     * in code, not inflated from the menu resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareAllowed) {
            // The item uses R.id.share so onOptionsItemSelected routes it to the share chooser.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Keeps share in the toolbar instead of the overflow menu.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        // The superclass result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after the superclass teardown, which balances the
        // registration made in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }
}
