/*
 * Shows a set of pictures bundled in the app's assets as swipeable full-screen pages, one
 * PhotoViewerFragment per entry in a string-array resource. Pages can show or hide captions, and
 * each picture can be shared or set as wallpaper. Every action maps a pager position through
 * getPhotoAssetPath to an asset path. Sharing copies the asset into private storage and sends a
 * provider Uri through a chooser. Setting wallpaper first passes the storage-permission check and
 * then either streams the asset into WallpaperManager or exports it to public storage and offers
 * it through an ATTACH_DATA chooser. The caption flag lives in the saved instance state, and
 * wallpaperPending links a direct wallpaper set to the WALLPAPER_CHANGED receiver that is
 * registered in onCreate and unregistered in onDestroy.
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

public class Gallery95361_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Both are assigned in onCreate; every menu, permission and page callback dereferences them,
     * so none of those may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int startIndex = -1;
    /**
     * While this is true, onCreate opens the pager at the page given by the "index_position"
     * intent extra.
     */
    private boolean scrollToExtraIndex = true;
    /**
     * Evaluated once, when the instance is built. It decides whether the wallpaper menu entries
     * exist and whether the wallpaper methods do anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Set to 2 in ensureStoragePermission, which is the request code that
     * onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    /**
     * Final, so onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. An IOException resets it,
     * and so does the receiver after it shows the success toast, so that toast appears at most
     * once per set.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value: onCreate always overwrites it, either from the saved "CaptionState"
     * or from captionsAvailable.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Assigned in onCreate before the adapter is created, so every fragment built by getItem
     * receives the instance made there.
     */
    private PhotoSource photoSource = null;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, the page at position and the page after it are both on screen, so both
        // get the current caption state. Past the last page, the bounds check in
        // updateFragmentCaptions skips the call.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activePhotoView = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    /**
     * Silently ignores positions outside 0..count-1. FragmentStatePagerAdapter.instantiateItem
     * returns the fragment already held for that position or builds one through getItem, and the
     * override below also records it in fragmentRefs.
     */
    private void updateFragmentCaptions(int position, boolean showCaptions, boolean forceUpdate) {
        PhotoViewerFragment fragment;
        if (position >= 0 && position < adapter.getCount()) {
            fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, forceUpdate);
            }
        }
    }

    private Uri exportPhoto(int position, boolean wallpaper) {
        String assetPath = getPhotoAssetPath(position);
        String destFileUrl = null;
        File destFile = null;
        if (!(assetPath == "")) {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // Keeps the text from the last dot on, for example "beach.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String filePrefix = fileName;
                // The only caller, attachAsWallpaper, passes wallpaperEnabled, which is true on
                // that path. Exports are therefore named "wallpaper" plus the source extension,
                // for example wallpaper.png, then wallpaper1.png.
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        filePrefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    filePrefix = "image";
                    extension = ".jpg";
                }
                File exportDir;
                // getExternalStoragePublicDirectory exists only from API 8. Older devices build
                // the same Pictures/Home Exercise path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Home Exercise");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Exercise");
                }
                // mkdirs may fail silently here. In that case the copy below throws, and the
                // exception is logged and the caller shows the failure toast.
                if (!(exportDir.exists())) {
                    exportDir.mkdirs();
                }

                if (!(exportDir.getAbsolutePath() == null)) {
                    destFileUrl = makeUniqueFileUrl(exportDir.getAbsolutePath(), filePrefix, extension);
                }

                Uri destUri = null;
                if (!(destFileUrl == null)) {
                    destUri = Uri.parse(destFileUrl);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                        // The scan lets gallery apps and MediaStore see the new file. If the row
                        // does not exist yet when getMediaStoreUri queries, that method inserts
                        // it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A failed copy leaves no partial file. The later MediaStore lookup then
                        // finds no file and returns null, which leads to the failure toast in
                        // attachAsWallpaper.
                        destFile.delete();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    /**
     * Finds the MediaStore image row whose _data column equals the file's absolute path. A match
     * returns EXTERNAL_CONTENT_URI plus the row id, so id 42 gives ".../images/media/42". With no
     * match, a row is inserted when the file exists and the insert result is returned; when the
     * file is missing, the result is null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        Uri uri;
        boolean allow = false;
        String absolutePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                if (imageFile.exists()) {
                    allow = true;
                } else {
                    allow = false;
                }
                uri = null;
                if (allow) {
                    ContentValues values = new ContentValues();
                    values.put("_data", absolutePath);
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                return uri;
            }
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String makeUniqueFileUrl(String destDir, String filePrefix, String fileExtension) {
        String accum = filePrefix + fileExtension;
        File file = new File(destDir, accum);
        int num = 0;
        while (file.exists()) {
            num++;
            accum = filePrefix + num + fileExtension;
            file = new File(destDir, accum);
        }
        return "file://" + destDir + File.separator + accum;
    }

    /**
     * Entry point for both wallpaper menu actions. With the write permission already granted, it
     * applies the wallpaper to the current page right away. Otherwise it requests the permission
     * with code 2, and onRequestPermissionsResult continues the work once the user grants it.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, the dialog comes first. Only its OK button
            // goes on to the actual request; Cancel ends the flow.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery95361_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                        }
                    }
                });
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                return;
            }
        }
        applyWallpaper(pager.getCurrentItem());
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Any IOException is printed and
     * rethrown, so exportPhoto can delete the destination file.
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File outFile) throws IOException {
        InputStream inStream = null;
        OutputStream fileOutStream = null;
        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(in.createInputStream());
            fileOutStream = new BufferedOutputStream(new FileOutputStream(outFile));
            while (true) {
                int bytesRead = inStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                fileOutStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Both buttons get the same listener, so the listener must check which button was pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener confirmationHandler) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, confirmationHandler).setNegativeButton(android.R.string.cancel, confirmationHandler).create().show();
    }

    /**
     * Returns null when sharing is off, when the position has no asset, or on any exception.
     * Otherwise the asset is copied into getFilesDir() under a name made of the current
     * millisecond count plus the asset's extension, for example 1234567890123.jpg. That file is
     * exposed through the package's ".provider" authority so other apps can read it.
     */
    private Intent buildShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = null;
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("image/*");
        String assetPath = getPhotoAssetPath(position);
        if (!(assetPath == "")) {
            String filename = System.currentTimeMillis() + assetPath.substring(assetPath.lastIndexOf("."));
            File sharedFile = new File(getFilesDir(), filename);
            try {
                InputStream assetIn = getAssets().open(assetPath);
                try {
                    byte[] buf = new byte[1024];
                    FileOutputStream fileOut = new FileOutputStream(sharedFile);
                    try {
                        while (true) {
                            int len = assetIn.read(buf, 0, 1024);
                            // read returns -1 at end of stream, so any value of zero or below ends
                            // the copy.
                            if (len <= 0) {
                                break;
                            }
                            fileOut.write(buf, 0, len);
                        }
                    } finally {
                        fileOut.close();
                    }
                } finally {
                    assetIn.close();
                }
                Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharedFile);
                // Lets the receiving app read the provider Uri.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra("android.intent.extra.STREAM", imageUri);
                shareIntent = sendIntent;
            } catch (Exception e1) {
                e1.printStackTrace();
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null intent passes through
     * unchanged, so both callers check for null before startActivity.
     */
    private Intent createShareChooser(int pagerPosition) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = buildShareIntent(pagerPosition);
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Index positions outside the photo_files array give the empty string. Otherwise the entry is
     * prefixed with the gallery folder, so "a.jpg" becomes "Gallery95361/gallery_2/a.jpg".
     */
    private String getPhotoAssetPath(int position) {
        String assetName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery95361_photo_files);
        if (position >= 0 && position < photoFiles.length && !(photoFiles[position] == "")) {
            return "Gallery95361/gallery_2/" + photoFiles[position];
        }
        return assetName;
    }

    /**
     * Below API 9, on devices where WallpaperSupport reports no set-as chooser, the asset is
     * streamed straight into WallpaperManager. Every other device goes through attachAsWallpaper.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (!WallpaperSupport.supportsSetAsChooser()) {
                    String assetPath = getPhotoAssetPath(position);
                    if (!(assetPath == "")) {
                        try {
                            // Set before setStream so that the WALLPAPER_CHANGED broadcast the
                            // receiver gets is shown as a success toast.
                            wallpaperPending = true;
                            InputStream in = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(in);
                            } finally {
                                in.close();
                            }
                            getActivityTitleForAnalytics();
                            return;
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    return;
                }
            }
            attachAsWallpaper(position);
        }
    }

    /**
     * Exports the picture, resolves a MediaStore content Uri for it and offers it through an
     * ATTACH_DATA chooser, granting read and write access to the chosen app. If no MediaStore Uri
     * can be found or made, only the failure toast appears.
     */
    private void attachAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);
            if (!(assetPath == "")) {
                Uri uri = exportPhoto(position, wallpaperEnabled);
                Uri mediaStoreUri = getMediaStoreUri(this, new File(uri.getPath()));
                if (mediaStoreUri != null) {
                    Intent chooserIntent = new Intent("android.intent.action.ATTACH_DATA");
                    chooserIntent.setDataAndType(mediaStoreUri, "image/*");
                    chooserIntent.putExtra("mimeType", "image/*");
                    chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.handleFallback(this);
                        } else {
                            try {
                                if (!(assetPath == "")) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery95361_activity_title);
    }

    /**
     * Turns the two unpinned detail styles from the parent into their pinned counterparts. Any
     * other style id passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int styleId = super.getDetailOverridesResId();
        if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return styleId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed without an action. Other groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        int pagerPosition = pager.getCurrentItem();
        if (pagerPosition != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = createShareChooser(pagerPosition);
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * The caption state is set before the adapter is created, so fragments built by getItem start
     * with the right visibility. The adapter is attached before the starting page is chosen.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery95361_activity_title);
        if (savedInstanceState != null) {
            // Defaults to true when the bundle has no "CaptionState" key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }
        photoSource = PhotoSource.create(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16dp in pixels. For example, on a density of 2.0 that is 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (scrollToExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                // The false argument jumps straight to the page with no scroll animation.
                pager.setCurrentItem(position, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerUnits.CONTENT);
    }

    /**
     * Each item is placed in the group id that onContextItemSelected uses to route it.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the caption and wallpaper entries when those features are off. The share item is
     * added with R.id.share so that onOptionsItemSelected handles it, and it is always shown in
     * the toolbar with an icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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

    /**
     * Loads the same content banner again into contentAdLayout when the superclass signals a
     * delayed ad load.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerUnits.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with forceUpdate set to true. Other live fragments
                // found through the weak references are updated without it. Pages not built yet
                // get the new flag later, because getItem passes captionsVisible to them.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                updateFragmentCaptions(currentIndex, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cached = null;
                    // The entry is null for positions never instantiated. get() returns null after
                    // destroyItem cleared it or after the fragment was collected.
                    WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (!(i == currentIndex || fragment == null)) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the code used in ensureStoragePermission. The wallpaper is applied to
            // whatever page is current when the user answers.
            case 2:
                // When the permission is denied, nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super so the flag is already set while the superclass restores its
            // state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. Broadcasts that
     * arrive while no direct set is pending produce no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps one weak reference per position, so the activity can reach live fragments for the
     * caption toggle without keeping destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the reference but keeps the map entry, so lookups for that position later return
         * a reference whose get() is null.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        public final int getCount() {
            // Reads the resource array on every call, so the count always equals the number of
            // photo file entries.
            return getResources().getStringArray(R.array.Gallery95361_photo_files).length;
        }

        /**
         * The titles and captions arrays are indexed with the same position as the files array, so
         * each must have at least as many entries. The asset path uses the same folder prefix as
         * getPhotoAssetPath.
         */
        public final Fragment getItem(int i) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoPaths = resources.getStringArray(R.array.Gallery95361_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery95361_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery95361_photo_captions);
                if (!(photoPaths == null || photoTitles == null || photoCaptions == null)) {
                    return PhotoViewerFragment.newInstance("Gallery95361/gallery_2/" + photoPaths[i], photoTitles[i], photoCaptions[i], captionsVisible, photoSource);
                }
            }
            return null;
        }

        /**
         * Replaces any earlier reference for this position with one to the fragment the superclass
         * returned, whether it was reused or newly built.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment thisFragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(thisFragment));
            }
            return obj;
        }
    }
}
