/*
 * Shows a swipeable gallery of photos stored in the app's assets, one fragment per page, with menu
 * actions to toggle captions, share the current photo or set it as wallpaper. Photo file names,
 * titles and captions come from parallel string-array resources, and file names are prefixed with
 * a fixed asset folder. Caption visibility is one activity-wide flag that is saved across
 * recreation and pushed into every live page fragment. Setting a wallpaper first checks the
 * storage permission, then exports the asset to the public Pictures folder and offers a "set as"
 * chooser, falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy reports wallpaper changes this activity started.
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
 * The activity is its own listener for the pager (registered in onCreate), so the onPageScrolled
 * and onPageSelected callbacks near the end keep the caption state of the shown pages in step.
 */
public class Gallery95362_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int currentPosition = -1;
    /**
     * When true, onCreate reads the "index_position" extra and moves the pager to that page.
     */
    private boolean scrollToIndexExtra = true;
    /**
     * Computed once per instance; when false, the wallpaper menu item is removed, the context
     * entry is not added and setWallpaper and launchSetAsIntent do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * captionsDefault also decides whether the captions menu item exists; captionState is the live
     * flag, later overwritten from saved state in onCreate and onRestoreInstanceState.
     */
    private boolean captionsDefault = true, captionState = captionsDefault;
    /**
     * Created in onCreate and handed to every PhotoViewerFragment the adapter builds.
     */
    private PhotoSource photoSource = null;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, so the receiver shows its toast
     * only for changes this activity started; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private Uri exportPhoto(int position, boolean isWallpaper) {
        Uri newUri = null;
        File export = null;

        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Uri imageUri = Uri.parse(assetPath);
            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".png", so it can be appended straight
                // to a base name.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // Both branches aim at the same Pictures/Home Exercise folder; only FROYO and
                // later use the public-directory API.
                File outputDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        ?   new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Home Exercise")
                        :   new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Exercise");

                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                String outPath = outputDir.getAbsolutePath();
                if (outPath != null) {
                    outPath = uniqueFilePath(outPath, fileName, extension);
                }

                if (outPath != null) {
                    newUri = Uri.parse(outPath);
                    if (newUri != null) {
                        export = new File(newUri.getPath());
                    }
                }

                // newUri is set before the copy, so it is returned even when copyAsset throws; the
                // exception is logged and the partial copy removed, so no file stands at newUri.
                if (export != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), export);

                        // Asks the media scanner to index the new file so it can show up in
                        // MediaStore queries.
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        export.delete();
                    }
                }
            }
        }
        return newUri;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * its content Uri, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row it inserts one when
     * the file exists, and returns null when it does not.
     */
    private static Uri getMediaUri(final Context context, final File f) {
        final String filePath = f.getAbsolutePath();

        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (f.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Appends 1, 2, ... to the file name until no file with that name exists.
    private static String uniqueFilePath(String path, String filename, String extension) {
        String result = filename + extension;
        File test = new File(path, result);
        for (int i = 1; test.exists(); i++) {
            result = filename + i + extension;
            test = new File(path, result);
        }
        return "file://" + path + File.separator + result;
    }

    /**
     * Set to 2 before each request; onRequestPermissionsResult compares against the literal 2, so
     * the two values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * With write permission already granted, sets the wallpaper for the current page at once.
     * Otherwise it requests the permission, first showing a rationale dialog when the system asks
     * for one; the request is only made if the positive button is pressed, and the answer arrives
     * in onRequestPermissionsResult.
     */
    private void checkPermissionAndSet() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery95362_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the page's existing fragment or creates one, and so also records it
     * in fragmentRefs. Positions outside 0..count-1 are ignored, e.g. position + 1 on the last
     * page.
     */
    private void updateFragment(int position, boolean captionState, boolean handleSwipe) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, handleSwipe);
            }
        }
    }

    /**
     * Streams the asset in 8192-byte chunks into dst and closes both streams in finally; any
     * IOException is logged and rethrown so the caller sees the failure.
     */
    private static void copyAsset(AssetFileDescriptor in, File dst)
            throws IOException {
        InputStream inStream = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            inStream = new BufferedInputStream(in.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;
            while ((len = inStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null)
                {
                    inStream.close();
                }
                if (out != null)
                {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener is handed to the builder twice, so it must tell the buttons apart by its
     * which argument; only BUTTON_POSITIVE leads to a permission request.
     */
    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files folder under a millisecond timestamp name,
     * e.g. "<millis>.png", and attaches it as EXTRA_STREAM through a provider Uri with read access
     * granted. Returns null when sharing is off or the position has no path; any exception during
     * copying also yields null.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");

            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));

                // A fresh timestamp per share keeps a new copy from overwriting one another app
                // may still be reading.
                String fileName = System.currentTimeMillis() + extension;
                File out = new File(getFilesDir(), fileName);

                try {
                    InputStream is = getAssets().open(assetPath);
                    try {
                        byte[] buffer = new byte[1024];
                        int read;
                        FileOutputStream fos = new FileOutputStream(out);
                        try {
                            while ((read = is.read(buffer, 0, buffer.length)) > 0) {
                                fos.write(buffer, 0, read);
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        is.close();
                    }

                    // The authority is the package name plus ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", out);

                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.putExtra(Intent.EXTRA_STREAM, uri);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    i = null;
                }

                return i;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; null from createShareIntent is
     * passed on as null.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent i = createShareIntent(position);
            if (i != null) {
                String title = getString(R.string.share_using);
                return Intent.createChooser(i, title);
            }
        }
        return null;
    }

    /**
     * Returns "" for a position outside the array or an empty entry, and callers test for ""
     * before using the path. Entry "a.jpg" at position 0 gives "Gallery95362/gallery_3/a.jpg"; the
     * same prefix is written out in PhotoPagerAdapter.getItem, so the two must stay in sync.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";
        String[] paths = getResources().getStringArray(R.array.Gallery95362_photo_files);

        if (position >= 0 && position < paths.length && paths[position] != "") {
            assetPath = "Gallery95362/gallery_3/" + paths[position];
        }

        return assetPath;
    }

    /**
     * Receives every wallpaper change while registered, but acts only when wallpaperPending shows
     * this activity started one.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * On SDK 9 and later, or when WallpaperSupport asks for a chooser, hands off to
     * launchSetAsIntent; otherwise writes the asset stream straight into WallpaperManager and
     * reports failure with a toast.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser()) {
                launchSetAsIntent(position);
            } else {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(in);
                        } finally {
                            in.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, resolves it to a MediaStore Uri and offers an ACTION_ATTACH_DATA chooser
     * with read and write grants. If no activity can handle it, WallpaperSupport's fallback is
     * used when present, otherwise the asset is written directly with WallpaperManager.
     */
    private void launchSetAsIntent(int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is always true here, so the export uses the "wallpaper" file
                // name.
                Uri source = exportPhoto(position, wallpaperEnabled);

                Uri media = getMediaUri(this, new File(source.getPath()));
                if (media != null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(media, "image/*");
                    i.putExtra("mimeType", "image/*");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser, and startActivity is wrapped so a missing
                    // handler falls through to the fallbacks below.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.handleFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                        try {
                                            wpManager.setStream(in);
                                        } finally {
                                            in.close();
                                        }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Setting the wallpaper directly is best effort only.
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Entries are told apart by group id, not item id (both are 0): group 1 is wallpaper and group
     * 3 is share, matching the switch in onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery95362_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * captionState is restored before the adapter is built so the first fragments are created with
     * the right caption setting. The receiver registered here is released in onDestroy. The 16dp
     * page margin is converted to pixels, e.g. 32 px at a density of 2.0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery95362_activity_title);

        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        photoSource = PhotoSource.create(this);
        IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, f);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (scrollToIndexExtra) {
            Bundle bundle = getIntent().getExtras();
            int index = -1;

            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            // Only an index present in the extras is applied; a missing extra or bundle leaves the
            // index at -1 and the pager untouched.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, BannerUnits.CONTENT);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo-files array. fragmentRefs holds weak
     * references by position so the caption toggle can reach live fragments without keeping
     * destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The array is read again on each call, so the page count always follows the resource.
            return getResources().getStringArray(R.array.Gallery95362_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] sources = res.getStringArray(R.array.Gallery95362_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery95362_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery95362_photo_captions);

                if (sources != null && titles != null && captions != null) {
                    // The three arrays are indexed by the same position, so the titles and
                    // captions arrays must be at least as long as the files array.
                    return PhotoViewerFragment.newInstance("Gallery95362/gallery_3/" +
                            sources[position], titles[position], captions[position], captionState, photoSource);
                }
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) o;
                // A page created again at the same position replaces its earlier reference, which
                // is cleared first.
                WeakReference<Fragment> curRef = fragmentRefs.get(position);
                if (curRef != null) {
                    curRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            super.destroyItem(container, position, o);
            // The map entry stays, but its reference is cleared, so later lookups get null and the
            // caption loop skips that position.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads the content banner again into the same layout once the delayed ad load fires.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, BannerUnits.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The captions item is removed when captionsDefault is false and the wallpaper item when
     * wallpaper is disabled; share is added at runtime under R.id.share, shown as an action
     * always.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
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
     * The captions action flips captionState, updates the current page with handleSwipe true, then
     * walks every position and updates each other page that still has a live fragment with
     * handleSwipe false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.set_as_wallpaper) {
            checkPermissionAndSet();
            return true;
        } else if (itemId == R.id.share) {
            Intent chooser = createShareChooser(pager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        } else if (itemId == R.id.captions) {

            captionState = !captionState;

            int currentPosition = pager.getCurrentItem();
            updateFragment(currentPosition, captionState, true);

            for (int n = 0; n < pagerAdapter.getCount(); n++) {
                Fragment fragment = null;
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(n);
                if (ref != null) {
                    fragment = ref.get();
                }
                PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                if (n != currentPosition && pvf != null) {
                    pvf.setCaptionsVisible(captionState, false);
                }
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activePhotoView = null;
        updateFragment(position, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read before calling super so captionState is already set when restored fragments are
        // handled.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // "CaptionState" is the key read back in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    /**
     * Dispatches on group id from onCreateContextMenu; group 2 is accepted but does nothing, and
     * unknown groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();

        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSet();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent i = createShareChooser(currentItem);
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here; any other code goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // A grant sets the wallpaper for whichever page is current when the answer arrives; a
            // denial does nothing.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
