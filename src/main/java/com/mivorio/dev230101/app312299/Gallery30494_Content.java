/*
 * Shows a swipeable gallery of photos bundled as assets and lets the user share a photo or set it
 * as wallpaper. Each page is a PhotoViewerFragment built from three parallel string arrays (files,
 * titles, captions) at the same index. The pager adapter keeps weak references to live fragments
 * so the caption toggle can reach pages other than the current one, and the toggle survives
 * recreation under the "CaptionState" key. Wallpaper requests pass a storage-permission check,
 * then either copy the asset into the public Pictures folder and offer an attach-data chooser, or
 * stream the asset straight into WallpaperManager. Sharing copies the asset into private storage
 * and sends a file-provider URI.
 */
package com.mivorio.dev230101.app312299;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app312299.ads.AdPlacement;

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

public class Gallery30494_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; only isParentReachable
     * reads it.
     */
    private static MivorioActivity.ReachabilityChecker reachability = new MivorioActivity.ReachabilityChecker();

    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean honorIntentIndex = true;
    /**
     * Gates the wallpaper menu entries, the context-menu entry, setWallpaper and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, onCreate removes the captions menu item, and captions start hidden unless saved
     * state says otherwise.
     */
    private boolean captionsAvailable = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast fires for any wallpaper change, so the toast appears
            // only after this activity set wallpaperPending before streaming a wallpaper itself.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Set true just before WallpaperManager.setStream, and cleared on failure or once the success
     * toast has been shown.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so this reads captionsAvailable (false) here; onCreate
     * overwrites it from saved state.
     */
    private boolean captionsVisible = captionsAvailable;

    private ImageLoader imageLoader = null;

    /**
     * Returns a MediaStore content URI for the file. It looks the file up by its DATA path, or
     * inserts a row holding only that path when there is no match. It returns null when there is
     * no match and the file does not exist.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = context.getContentResolver().query(baseUri,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images base URI; for example, id 42 gives the external
            // images URI followed by "/42".
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {

            // Only existing files get a new row, so MediaStore never receives an entry for a path
            // with no file behind it.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                uri = context.getContentResolver().insert(baseUri, values);
            }
        }
        // Closes the cursor on both the found and the inserted paths, because the query result is
        // not needed after the id is read.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    // Appends an increasing counter to the name until no file with that name exists.
    private static String buildUniqueFileUri(String dirPath, String fileName, String extension) {

        int tries = 0;
        String uniqueFilename = fileName + extension;
        File file = new File(dirPath, uniqueFilename);
        // Example: if "wallpaper.png" and "wallpaper1.png" both exist, the first retry tries
        // "wallpaper1.png", and the second returns ".../wallpaper2.png".
        while (file.exists()) {
            uniqueFilename = fileName + ++tries + extension;
            file = new File(dirPath, uniqueFilename);
        }
        return "file://" + dirPath + File.separator + uniqueFilename;
    }

    private Uri saveImageToGallery(int index, boolean wallpaper) {
        String filename = getPhotoPath(index);
        Uri image = null;
        File dest = null;
        if (filename != "") {
            image = Uri.parse(filename);
            if (image != null) {
                String photoName = image.getLastPathSegment();
                // lastIndexOf keeps the dot, so "sunset.jpg" yields ".jpg".
                String photoExt = photoName.substring(photoName.lastIndexOf("."));
                String copyFilename = "image";
                String copyFileExt = ".jpg";
                if (wallpaper) {
                    if (photoName == null || "".equals(photoName)) {
                        copyFilename = "wallpaper";
                        copyFileExt = ".jpg";
                    } else {
                        copyFilename = "wallpaper";
                        copyFileExt = photoName.substring(photoName.lastIndexOf("."));
                    }
                } else {
                    if (photoName != null && !"".equals(photoName)) {
                        copyFilename = photoName;
                        copyFileExt = photoExt;
                    }
                }
                File folder = null;
                // getExternalStoragePublicDirectory exists only from API 8, so older releases
                // build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cross Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cross Wallpapers");
                }
                // Creates the folder on the first save, so buildUniqueFileUri and the
                // FileOutputStream have a directory to work in.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String uriString = buildUniqueFileUri(folder.getAbsolutePath(), copyFilename, copyFileExt);
                if (uriString != null) {
                    image = Uri.parse(uriString);
                    if (image != null) {
                        dest = new File(image.getPath());
                    }
                }
                if (dest != null) {
                    try {
                        AssetFileDescriptor in = getResources().getAssets().openFd(filename);
                        copyAssetToFile(in, dest);

                        // Asks the media scanner to index the new copy so that gallery apps and
                        // MediaStore queries can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, image));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a failed copy, the partly written file is removed and the user sees
                        // the failure toast.
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return image;
    }

    /**
     * Streams the asset into dest through an 8 KB buffer. IOExceptions are logged and rethrown, so
     * saveImageToGallery can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery30494_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Replaces the two unpinned detail styles with their pinned counterparts; any other style id
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (R.style.DetailOverrides_UnpinnedWithBackgroundImage == resId) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (R.style.DetailOverrides_UnpinnedNoImage == resId) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return reachability.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed without any action.
        int currentIndex = photoPager.getCurrentItem();
        if (currentIndex != -1) {
            boolean handled = true;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
            return handled;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery30494_activity_title);

        // With saved state, the caption flag defaults to true when the key is missing; without
        // saved state, it starts at captionsAvailable.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        imageLoader = ImageLoader.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper changes so that WallpaperSetReceiver can confirm a wallpaper this
        // activity set itself.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        photoPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels; at a display density of 2.0 this is 32 px.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
                getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        // -1 marks the extra as absent. Passing false to setCurrentItem jumps straight to the page
        // without a scroll animation.
        if (honorIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int pos = -1;
            if (extras != null) {
                pos = extras.getInt("index_position", -1);
            }
            if (pos != -1) {
                photoPager.setCurrentItem(pos, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad, into the same layout.
        AdBannerHelper.loadBanner(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the values that onContextItemSelected switches on, so they
            // must change together.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Removes inflated items whose feature is switched off, so hidden features cannot be
            // reached from the options menu.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than inflated, and is always shown in the
            // toolbar with a share icon.
            MenuItem shareOption = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareOption != null) {
                shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareOption.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerHelper.loadBanner(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                // createShareChooser returns null when the copy fails or the path is empty; then
                // nothing is shared.
                Intent i = createShareChooser(photoPager.getCurrentItem());
                if (i != null) {
                    startActivity(i);
                }
                return true;

            case R.id.set_as_wallpaper:
                checkStoragePermissionAndSetWallpaper();
                return true;

            case R.id.captions:

                // The current page animates its caption change; the loop below updates every other
                // live page without animation.
                captionsVisible = !captionsVisible;

                int currentPosition = photoPager.getCurrentItem();
                updateFragmentCaptions(currentPosition, captionsVisible, true);

                // Only fragments still held by a weak reference are updated. Pages created later
                // pick up the state because getItem passes captionsVisible to each new fragment.
                for (int k = 0; k < pagerAdapter.getCount(); ++k) {
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(k);
                    PhotoViewerFragment fragment = fragmentRef != null ? (PhotoViewerFragment) fragmentRef.get() : null;
                    if (k != currentPosition) {
                        if (fragment != null) {
                            fragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a swipe is in progress, both the page on the left (position) and the next page are
        // synced. When position is the last page, position + 1 is dropped by the range check in
        // updateFragmentCaptions.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {

        photoPager.selectedPageState = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 also reaches the dialog path through permissionRequestCode, so
     * onRequestPermissionsResult matches either request path.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SAVE = 2;
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SAVE:
                // Android returns empty result arrays when the permission request is cancelled. On
                // a grant, the wallpaper is set for whichever page is current when the result
                // arrives.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(photoPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the bundle lacks the key, matching onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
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

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array. Being a
     * FragmentStatePagerAdapter, it destroys off-screen fragments and keeps only their saved
     * state. fragmentRefs lets the activity reach whichever fragments are currently alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Weak references to the fragments currently instantiated, keyed by position.
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The map entry is kept but its referent is cleared, so later lookups get a reference
            // whose get() is null and treat the page as gone.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (null != fragmentRef) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on each call; the page count equals the number of photo
            // files.
            return getResources().getStringArray(R.array.Gallery30494_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Fragment frag = null;

            Resources res = getResources();
            if (res != null) {
                String files[] = res.getStringArray(R.array.Gallery30494_photo_files);
                String titles[] = res.getStringArray(R.array.Gallery30494_photo_titles);
                String captions[] = res.getStringArray(R.array.Gallery30494_photo_captions);

                if (files != null && titles != null && captions != null) {
                    // Titles and captions are read at the same position as files, so those arrays
                    // need at least as many entries as the files array. captionsVisible is passed
                    // so that new pages start in the current caption state.
                    frag = PhotoViewerFragment.newInstance("Gallery30494/gallery_0/" + files[position], titles[position], captions[position], captionsVisible, imageLoader);
                }
            }

            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager restored or still holds, without
            // calling getItem, so the weak reference is refreshed here rather than in getItem.
            Object obj = super.instantiateItem(container, position);
            if (null != obj) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (null != fragmentRef) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    /**
     * If the permission is already granted, the wallpaper is set at once. If Android asks for a
     * rationale, a dialog is shown and only its OK button sends the request. Otherwise the request
     * goes out directly. In both request cases, onRequestPermissionsResult resumes the flow.
     */
    private void checkStoragePermissionAndSetWallpaper() {
        permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SAVE;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery30494_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });

                return;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_SAVE);
                return;
            }
        }

        setWallpaper(photoPager.getCurrentItem());
    }

    /**
     * Both buttons get the same listener, so the listener must check which button was pressed.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .create().show();
    }

    /**
     * Uses instantiateItem to get the live fragment at a position, creating it if needed.
     * Positions outside 0 to count minus one are ignored; for example, position + 1 on the last
     * page during a scroll.
     */
    private void updateFragmentCaptions(int position, boolean showCaption, boolean showAnimation) {

        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, showAnimation);
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory, named by the current time in
     * milliseconds plus the original extension (for example, "<millis>.jpg"). It then builds an
     * ACTION_SEND intent carrying a file-provider URI with read permission granted. It returns
     * null when sharing is off, the path is empty, or any step throws.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String filename = getPhotoPath(index);
            if (filename != "") {
                String copyFileExt = filename.substring(filename.lastIndexOf("."));
                String copyFilename = System.currentTimeMillis() + copyFileExt;
                File file = new File(getFilesDir(), copyFilename);
                InputStream in = null;
                FileOutputStream fileOutput = null;
                try {
                    in = getAssets().open(filename);
                    byte[] buffer = new byte[1024];
                    int read;
                    fileOutput = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns no more bytes.
                    while ((read = in.read(buffer, 0, 1024)) > 0) {
                        fileOutput.write(buffer, 0, read);
                    }
                    fileOutput.close();
                    in.close();
                    // The authority is the package name plus ".provider", so it must match the
                    // provider this app declares for getFilesDir files.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // Any failure, including an error from the provider lookup, drops the intent
                    // so callers share nothing; the streams are then closed quietly.
                    intent = null;
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (fileOutput != null) {
                            fileOutput.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    private Intent createShareChooser(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a pager position to its asset path. Out-of-range positions give the empty string, which
     * callers treat as no photo.
     */
    private String getPhotoPath(int pos) {

        String files[] = getResources().getStringArray(R.array.Gallery30494_photo_files);
        return (pos >= 0 && pos < files.length) && files[pos] != "" ? "Gallery30494/gallery_0/" + files[pos] : "";
    }

    /**
     * Saves a gallery copy, resolves its MediaStore URI, and offers an ACTION_ATTACH_DATA chooser
     * so another app can apply the wallpaper. If no activity can handle the chooser, it opens
     * WallpaperFallback when that is available, or otherwise streams the asset directly into
     * WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String filename = getPhotoPath(index);

            if (filename != "") {
                Uri image = saveImageToGallery(index, wallpaperEnabled);
                Uri newUri = findOrInsertMediaUri(this, new File(image.getPath()));

                if (newUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    final String mimeType = "image/*";
                    intent.setDataAndType(newUri, mimeType);
                    intent.putExtra("mimeType", mimeType);
                    // Grants the receiving app read and write access to the MediaStore URI it is
                    // given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser gets FLAG_ACTIVITY_NEW_TASK, so the picked app starts in its own
                    // task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.open(this);

                        } else {
                            try {
                                if (filename != "") {
                                    try {
                                        // Set before setStream so that the wallpaper-changed
                                        // broadcast shows the success toast.
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(filename);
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
                            } catch (NullPointerException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 9 and later, or when WallpaperFallback.forceChooser() is true, it uses the chooser
     * flow in setAsWallpaper. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
                setAsWallpaper(index);
            } else {
                String filename = getPhotoPath(index);
                if (filename != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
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

    @Override
    protected void setContentView() {
        // The layout must contain the R.id.pager and R.id.contentAdLayout views that onCreate and
        // onDelayedAdLoad look up.
        setContentView(R.layout.photo_main);
    }
}
