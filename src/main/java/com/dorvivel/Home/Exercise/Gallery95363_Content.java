/*
 * Shows a swipeable set of photos whose asset file names, titles and captions come from three
 * parallel string arrays, with each page built as a PhotoViewerFragment by the inner pager
 * adapter. The activity is also its pager's page-change listener, and it uses that role to keep
 * every page's caption visibility matching one captionsVisible flag, which is saved and restored
 * under the "CaptionState" key. Sharing copies the current asset into private storage and sends a
 * FileProvider URI through a chooser. Setting wallpaper first checks the storage permission, then
 * either streams the asset into WallpaperManager or saves a public copy, registers it with
 * MediaStore and offers an ATTACH_DATA chooser. A receiver registered in onCreate and unregistered
 * in onDestroy turns the wallpaper-changed broadcast into a toast while a request is pending.
 */
package com.dorvivel.Home.Exercise;

import android.Manifest;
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

/**
 * Photo viewer activity: pages through the gallery's asset images and offers caption toggling,
 * sharing and setting a photo as wallpaper. It is also the pager's page-change listener through
 * the callbacks onPageScrolled, onPageScrollStateChanged and onPageSelected.
 */
public class Gallery95363_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared by every instance; isParentReachable asks it whether the parent screen can be reached
     * in "material" mode.
     */
    private static AndromoActivity.NavigationHelper navigationHelper =
            new AndromoActivity.NavigationHelper();
    /**
     * Both are assigned in onCreate; menu, context-menu and permission handlers read the pager's
     * current item, so they rely on onCreate having run.
     */
    Gallery95363_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    // Use list position passed in via intent by default.
    private boolean useIntentIndex = true;

    /**
     * Evaluated once when the activity object is built. It gates the wallpaper menu items, the
     * context-menu entry and both wallpaper methods.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Gates the share entries in both menus and the share builders; it is not reassigned anywhere
     * in this class.
     */
    private boolean canShare = true;

    /* Captions */
    private boolean captionsDefault = true;
    /**
     * Starts equal to captionsDefault. onCreate and onRestoreInstanceState overwrite it from saved
     * state, and the captions menu item toggles it.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Built in onCreate before the adapter exists, so every fragment from getItem receives the
     * same source.
     */
    private PhotoSource photoSource = null;

    // Install wallpaper broadcast receiver to show a toast when it's set.
    private final BroadcastReceiver wallpaperReceiver =
            new WallpaperChangeReceiver();

    // Intent type for setting wallpaper
    private static final String INTENT_WALLPAPER_TYPE = "image/*";

    // Used to help determine whether or not to show a toast after receiving a
    // wallpaper broadcast.
    private boolean awaitingWallpaperResult = false;


    // Request code for the storage permission.
    private int permissionRequestCode;

    // Make local copy of photo and return the uri for it in the users pictures
    // directory.
    private Uri saveImageToPictures(int selectedPosition,
                                    boolean imageForWallpaper) {

        // Get resource path and make sure it's valid.
        String imageFilePath = getPhotoAssetPath(selectedPosition);
        // getPhotoAssetPath gives a relative asset path such as
        // "Gallery95363/gallery_4/sunset.png", or "" when the position has no file.
        if (imageFilePath != "") {
            Uri imageUri = Uri.parse(imageFilePath);
            if (imageUri != null) {
                // Determine the filename.
                String imgFilename;
                // The last path segment is the bare file name, and the extension keeps its dot:
                // "sunset.png" yields ".png".
                String imageName = imageUri.getLastPathSegment();
                String imageExt = imageName.substring(
                        imageName.lastIndexOf("."));
                // A wallpaper copy is always based on the name "wallpaper" with the asset's
                // extension, so repeated saves become wallpaper.png, wallpaper1.png and so on.
                // Other copies use the asset's own name as the base.
                if (imageForWallpaper) {
                    if (imageName != null && !("".equals(imageName))) {
                        imgFilename = "wallpaper";
                        imageExt = imageName.substring(
                                imageName.lastIndexOf("."));
                    } else {
                        imgFilename = "wallpaper";
                        imageExt = ".jpg";
                    }
                } else {
                    if (imageName == null || "".equals(imageName)) {
                        imgFilename = "image";
                        imageExt = ".jpg";
                    } else {
                        imgFilename = imageName;
                    }
                }

                // Determine save directory based on API level (different API
                // call needed for versions under Froyo).
                File saveDirectory;
                // getExternalStoragePublicDirectory exists from API 8 on. Older devices get the
                // same Pictures/Home Exercise location, built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDirectory = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                                    File.separator + "Home Exercise");
                } else {
                    saveDirectory = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" +
                                    File.separator + "Home Exercise");
                }

                // Create the directory if it doesn't already exist and build
                // the local copy's filename.
                if (!saveDirectory.exists()) {
                    // The result of mkdirs is not checked. If the directory cannot be made,
                    // opening the output file in copyAssetToFile throws an IOException, which the
                    // catch below handles.
                    saveDirectory.mkdirs();
                }
                String saveLocaDirectoryPath =
                        saveDirectory.getAbsolutePath();
                String imageLocalUrl = null;
                if (saveLocaDirectoryPath != null) {
                    imageLocalUrl = buildUniqueFileUri(saveLocaDirectoryPath,
                            imgFilename, imageExt);
                }

                // If the local copy's path is resolved, convert it to a uri
                // and get the associated file.
                Uri imageLocalUri = null;
                File localCopyFile = null;
                if (imageLocalUrl != null) {
                    imageLocalUri = Uri.parse(imageLocalUrl);
                    if (imageLocalUri != null) {
                        localCopyFile = new File(imageLocalUri.getPath());
                    }
                }

                // Copy file from assets to the local copy. Local copy's name
                // is based on the original asset's file-name.
                if (localCopyFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; for a compressed asset it throws an IOException, which ends up
                        // in the catch below.
                        AssetFileDescriptor assetFd = getResources()
                                .getAssets().openFd(imageFilePath);
                        copyAssetToFile(assetFd, localCopyFile);
                        // Create an intent informing media applications the new
                        // image exists.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                imageLocalUri);
                        // Asks the media scanner to index the new file, so gallery apps and the
                        // MediaStore lookup in findOrInsertMediaUri can see it.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partially written copy; the caller still gets the URI.
                        localCopyFile.delete();
                    }
                }
                // Still returned when the copy failed, when no file stands at the URI: a partial
                // copy is removed above.
                return imageLocalUri;
            }
        }
        // Reached when the position has no photo file or the path cannot be parsed.
        return null;
    }

    // Attempts to find a URI for the specified file in Android's media storage.
    // If it doesn't find a media library entry for it, it creates one.
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri mediaUri = null;
        String filePath = file.getAbsolutePath();

        // Search for the file in media storage.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri contentUri =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaUri = Uri.withAppendedPath(contentUri, "" + id);
        } else {
            // If the file exists, insert it into the media library.
            if (file.exists()) {
                // Only the DATA column is filled in; the provider derives the remaining columns
                // itself. A file that does not exist is never inserted, and null is returned.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                mediaUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closed on both the found and the insert branch, because the cursor may exist even when
        // it has no rows.
        if (cursor != null) {
            cursor.close();
        }

        return mediaUri;
    }

    // Takes a directory path, filename and file extension. Attempts to build
    // the complete filename and keeps changing it until the there is no file
    // with that name in the specified directory. The completed path is then
    // converted to a uri and returned.
    private static String buildUniqueFileUri(String saveLocaDirectoryPath,
                                             String filename, String fileExtension) {
        // The first candidate has no number. For "wallpaper" and ".jpg", if wallpaper.jpg exists
        // the next tries are wallpaper1.jpg, wallpaper2.jpg and so on, until a name is free.
        String buildFilename = filename + fileExtension;
        File file = new File(saveLocaDirectoryPath, buildFilename);
        int i = 0;

        // Keep going through all potential names until
        // one is found that isn't already taken.
        while (file.exists()) {
            i++;
            buildFilename = filename + i + fileExtension;
            file = new File(saveLocaDirectoryPath, buildFilename);
        }

        return "file://" + saveLocaDirectoryPath + File.separator +
                buildFilename;
    }

    /**
     * This is the entry point for both wallpaper menus. If WRITE_EXTERNAL_STORAGE is already
     * granted, the wallpaper is set at once for the current page. Otherwise it requests the
     * permission with code 2, possibly after a rationale dialog, and onRequestPermissionsResult
     * resumes the work when the grant arrives.
     */
    private void ensureStoragePermission() {
        // Get needed permission.
        permissionRequestCode = 2;

        // Verify the storage permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog calls the same listener for both buttons, so the permission is
            // requested only when the user picks the positive one. Cancel leaves things unchanged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't
                // block this thread waiting for the user's response! After the
                // user sees the explanation, try again to request the
                // permission.
                showPermissionRationale(getString(
                        R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(
                                            Gallery95363_Content.this,
                                            new String[]{Manifest
                                                    .permission
                                                    .WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission
                                .WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // The current page is read at call time, so the wallpaper comes from whichever photo
            // is showing.
            setWallpaperFromAssets(pager.getCurrentItem());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position, or creates
     * one through getItem and records it in fragmentRefs. The result is cast to
     * PhotoViewerFragment, which is the only type getItem builds. The animate flag is true only
     * when the captions menu item is toggled; page-change updates never animate.
     */
    private void setFragmentCaptionState(int index, boolean isCaptionShown,
                                         boolean animate) {
        // Out-of-range indexes are ignored. onPageScrolled passes position + 1, which is past the end on
        // the last page.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(
                            pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(isCaptionShown, animate);
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Only the two unpinned detail styles are swapped for their pinned versions. Any other style
     * ID from the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        // Override the default resource ID to allow for pinned mode in
        // detail activities.
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    /**
     * Copies in chunks of 8192 bytes until read returns -1. Any IOException, whether from copying
     * or from closing, is logged and rethrown. That lets saveImageToPictures delete the partial
     * file and skip the media-scan broadcast.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd,
                                        File destinationFile)
            throws IOException {
        final int BUFFER_SIZE = 8192;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            byte[] data = new byte[BUFFER_SIZE];
            int read;
            while ((read = is.read(data)) != -1) {
                os.write(data, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showPermissionRationale(String messageText,
                                         DialogInterface.OnClickListener onClickListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(messageText);
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        builder.setNegativeButton(android.R.string.cancel, onClickListener);
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies the asset into the app's private files directory and wraps that copy in a content
     * URI, so the receiving app can read the image without storage permission. It returns null
     * when sharing is off, when the position has no file, or when any step throws.
     */
    private Intent buildShareIntent(int itemPosition) {
        if (canShare) {
            // Build the share intent.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Get the photo file path
            String filePath = getPhotoAssetPath(itemPosition);
            if (filePath != "") {
                // Generate a unique filename, keeping the current file
                // extension.
                String extension = filePath.substring(filePath.lastIndexOf("."));
                // The current time in milliseconds plus the asset's extension, for example
                // 123456789.jpg, gives each share its own file name. Copies from earlier shares
                // are not overwritten.
                String uniqueFilename = System.currentTimeMillis() + extension;

                // Generate a FileProvider URI for the file.
                File privateTempFile = new File(getFilesDir(), uniqueFilename);
                try {
                    // The nested try/finally blocks close the output stream and then the input
                    // stream, even when a read or write throws.
                    InputStream in = getAssets().open(filePath);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;

                        OutputStream out = new FileOutputStream(privateTempFile);
                        try {
                            while ((len = in.read(buffer, 0, 1024)) > 0) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                    // The authority string is the app's package name followed by ".provider".
                    Uri privateTempUri = FileProviderWrapper
                            .getUriForFile(getApplicationContext(),
                                    getPackageName() + ".provider",
                                    privateTempFile);

                    // Add intent parameters for the shared image.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, privateTempUri);
                    return shareIntent;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A null result from buildShareIntent is passed on, and both callers start the chooser only
     * when it is non-null.
     */
    private Intent createShareChooser(int itemPosition) {
        // Build "Share using..." selector.
        if (canShare) {
            Intent shareIntent = buildShareIntent(itemPosition);
            if (shareIntent != null) {
                String shareChooserTitle =
                        getString(R.string.share_using);
                return Intent.createChooser(shareIntent, shareChooserTitle);
            }
        }
        return null;
    }

    // Helper method to get the file resource path
    private String getPhotoAssetPath(int itemPosition) {
        // Get the photo files and if the provided position is a valid item in
        // the list of files, get the actual resource path for that item.
        // Otherwise, set the path as "".
        String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery95363_photo_files);
        String photoPath = "";
        // Out-of-range positions, including -1, give "". For a valid one, position 2 maps to
        // "Gallery95363/gallery_4/" plus the third name in the array.
        if (itemPosition >= 0 && itemPosition < photoFiles.length) {
            if (photoFiles[itemPosition] != "") {
                photoPath = "Gallery95363/gallery_4/" + photoFiles[itemPosition];
            }
        }

        return photoPath;
    }

    private void setWallpaperFromAssets(int itemPosition) {
        if (canSetWallpaper) {
            //Get the photo file path
            String assetPath = getPhotoAssetPath(itemPosition);
            // The direct WallpaperManager route is taken only below Gingerbread, and only when
            // WallpaperSupport reports no "set as" chooser. Every other case goes through the
            // intent route.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.supportsSetAsChooser()) {
                WallpaperManager wpManager;
                if (assetPath != "") {
                    try {
                        // The flag is set before writing, so the WALLPAPER_CHANGED broadcast that
                        // follows shows the success toast. It is cleared again if opening or
                        // writing the asset fails.
                        awaitingWallpaperResult = true;

                        InputStream in =
                                getResources()
                                        .getAssets()
                                        .open(assetPath);
                        wpManager = WallpaperManager.getInstance(this);
                        try {
                            // setStream decodes the asset stream and installs it; the stream is
                            // closed afterwards whether or not the call succeeds.
                            wpManager.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperViaIntent(itemPosition);
            }
        }
    }

    private void setWallpaperViaIntent(int itemPosition) {
        if (canSetWallpaper) {
            //Get the photo file path
            String assetPath = getPhotoAssetPath(itemPosition);

            // Save a copy of the photo to the pictures directory.
            if (assetPath != "") {
                // canSetWallpaper is true inside this branch, so the copy is named as a wallpaper
                // (wallpaper.ext, wallpaper1.ext, ...).
                Uri uri = saveImageToPictures(itemPosition, canSetWallpaper);
                // The saved file is given a MediaStore content URI, because the ATTACH_DATA target
                // is handed a media URI rather than a file path.
                Uri mediaContentUri = findOrInsertMediaUri(this, new File(uri.getPath()));

                // If a media uri was found, finish setting the wallpaper.
                if (mediaContentUri != null) {
                    // Create the set wallpaper data intent.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // ACTION_ATTACH_DATA with an image type asks other apps to use the image, for
                    // example as wallpaper. The type is also repeated in the "mimeType" extra.
                    intent.setDataAndType(mediaContentUri, INTENT_WALLPAPER_TYPE);
                    intent.putExtra("mimeType", INTENT_WALLPAPER_TYPE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooserIntent.addFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // If no app can handle the chooser, WallpaperSupport's fallback runs when
                        // one exists. Otherwise the asset is streamed straight into
                        // WallpaperManager, the same way the pre-Gingerbread route does it.
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.handleFallback(this);
                        } else {
                            WallpaperManager wpManager;
                            try {
                                if (assetPath != "") {
                                    try {
                                        awaitingWallpaperResult = true;

                                        InputStream in =
                                                getResources()
                                                        .getAssets()
                                                        .open(assetPath);
                                        wpManager =
                                                WallpaperManager
                                                        .getInstance(this);
                                        try {
                                            wpManager.setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioException) {
                                        awaitingWallpaperResult = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                } else {
                    // Reached when the saved copy could be neither found in nor added to
                    // MediaStore.
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the code ensureStoragePermission uses on both of its request paths.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // A grant resumes the wallpaper flow for the page shown when the result
                    // arrives. A denial does nothing.
                    setWallpaperFromAssets(pager.getCurrentItem());
                }
                break;
            }

            default: {
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, both the page being left and the next page (position + 1) get the current
        // caption state without animation, so the page sliding into view already matches.
        setFragmentCaptionState(position, captionsVisible, false);
        setFragmentCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Runs when a page becomes the selected one.
     */
    @Override
    public void onPageSelected(int position) {
        // Clears the pager's active photo view before applying caption state to the newly selected
        // page.
        pager.activePhotoView = null;
        setFragmentCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery95363_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * The receiver is an inner class, so it reads and clears the activity's
     * awaitingWallpaperResult. A wallpaper change that this activity did not request shows no
     * toast, and each request shows at most one.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }



    // ---------- Event Handlers



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group IDs mark the actions: group 1 is wallpaper and group 3 is share.
        // onContextItemSelected switches on the group, because every item uses ID 0.
        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            // Add the share option.
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemPosition = pager.getCurrentItem();
        if (itemPosition != -1) {
            Intent shareChooser = null;

            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // The context-menu wallpaper action goes through the same permission check
                        // as the options menu.
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (canShare) {
                        // The share applies to the page shown now, since itemPosition comes from
                        // the pager.
                        shareChooser = createShareChooser(itemPosition);
                        // Start the chooser if one was built.
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    return true;              default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery95363_activity_title);

        // Retrieve the captions visibility state.
        if (savedInstanceState != null) {
            // Saved state wins over the default; if the key is missing, captions are shown.
            captionsVisible =
                    savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Must be created before the adapter below, because getItem passes photoSource to each new
        // fragment.
        photoSource = PhotoSource.create(this);

        // Install wallpaper broadcast receiver.
        IntentFilter wallpaperFilter =
                new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered for the whole life of the activity; onDestroy unregisters it, which is
        // required for any receiver registered with registerReceiver.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter =
                new Gallery95363_Content.PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen density: at a density of 2.0 this gives
        // 32 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The adapter is set before the listener and before setCurrentItem, so the jump to the
        // starting page has pages to show.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            // The "index_position" extra chooses the first page shown. The -1 sentinel, used when
            // there are no extras or no key, leaves the pager on page 0. The jump has no
            // animation.
            int startingItemPosition = -1;
            if (bundle != null) {
                startingItemPosition =
                        bundle.getInt("index_position", -1);
            }

            if (startingItemPosition != -1) {
                pager.setCurrentItem(startingItemPosition,
                        false);
            }
        }

        // Loads the banner into the content layout; onDelayedAdLoad repeats this same call.
        AdLoader.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                BannerUnits.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove menu options for settings that aren't being used.
        if (menu != null) {
            // The captions item is removed only when captions are off by default; the wallpaper
            // item is removed when the device cannot set wallpaper.
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }

            if (canSetWallpaper == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add share options.
        if (canShare) {
            // Added in code with ID R.id.share, which onOptionsItemSelected handles, and always
            // shown as an action with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share,
                    Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load done in onCreate.
        AdLoader.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                BannerUnits.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.set_as_wallpaper:
                // Uses the same permission-checked path as the context menu.
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser =
                        createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // Toggles the shared flag. Only the visible page animates; pages kept in memory
                // are updated silently.
                captionsVisible = !captionsVisible;

                // Update the current fragment.
                int currentIndex = pager.getCurrentItem();
                setFragmentCaptionState(currentIndex,
                        captionsVisible, true);

                // Update all other fragment entries in the fragment map.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Entries may be missing, or may hold references that destroyItem cleared or
                    // that were collected. Those give null and are skipped, and such pages pick up
                    // captionsVisible when getItem rebuilds them.
                    Fragment fragment = pagerAdapter.fragmentRefs.get(i) !=
                            null ? pagerAdapter.fragmentRefs.get(i).get() : null;
                    PhotoViewerFragment photoFrag =
                            (PhotoViewerFragment) fragment;
                    if (i != currentIndex && photoFrag != null) {
                        photoFrag.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        if (savedInstanceState != null) {
            // This runs after onCreate has already read the same key, so both read the same saved
            // value.
            captionsVisible =
                    savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under the same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the photo layout, which holds the R.id.pager and R.id.contentAdLayout views
        // used in onCreate.
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per photo from the three parallel arrays. It also keeps a
     * weak reference to each fragment it hands out, keyed by position, so the captions toggle can
     * reach pages that are not visible.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The references are weak so that fragments the state adapter lets go of can still be
         * garbage-collected. A missing or cleared entry just means no live fragment.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new
                HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // After the superclass removes the fragment, its reference is cleared, so the captions
            // toggle stops updating it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference =
                    fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public int getCount() {
            // The count is re-read from the photo files array on every call, so it always equals
            // the number of file names.
            return getResources()
                    .getStringArray(R.array.Gallery95363_photo_files)
                    .length;
        }

        /**
         * The title and caption arrays must have at least as many entries as the file array,
         * because the same index i is read from all three. The fragment starts with the current
         * captionsVisible value, so newly built pages match the toggle.
         */
        @Override
        public Fragment getItem(int i) {
            // Get string array of all photo file names.
            Fragment fragment = null;
            String photoFile;
            String photoTitle;
            String photoCaption;
            {
                Resources res = getResources();
                if (res != null) {
                    String[] photoFiles;
                    photoFiles = res.getStringArray(
                            R.array.Gallery95363_photo_files);
                    String[] photoTitles =
                            res.getStringArray(R.array.Gallery95363_photo_titles);
                    String[] photoCaptions =
                            res.getStringArray(R.array.Gallery95363_photo_captions);

                    // If any of the arrays is missing return null, otherwise
                    // create a new PhotoViewerFragment instance.
                    if (photoFiles != null && photoTitles != null &&
                            photoCaptions != null) {
                        // The same folder prefix is used by getPhotoAssetPath, so shared and
                        // wallpaper images come from the file this page displays.
                        photoFile = "Gallery95363/gallery_4/" + photoFiles[i];
                        photoTitle = photoTitles[i];
                        photoCaption = photoCaptions[i];
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            fragment = PhotoViewerFragment
                    .newInstance(photoFile, photoTitle, photoCaption,
                            captionsVisible, photoSource);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment it already holds instead of a new one.
            // Either way, the previous reference for that position is cleared and replaced, so the
            // map always points at the latest fragment.
            Object created = super.instantiateItem(container, position);
            if (created != null) {
                PhotoViewerFragment createdFragment =
                        (PhotoViewerFragment) created;
                WeakReference<Fragment> reference =
                        fragmentRefs.get(position);
                if (reference != null) {
                    reference.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(
                        createdFragment));
            }
            return created;
        }
    }
}
