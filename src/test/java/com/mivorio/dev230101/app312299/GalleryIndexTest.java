/*
 * Robolectric tests of the gallery index activity. They cover the grid and its span count, the
 * long-press photo menu, sharing through the asset content provider, and the set-as-wallpaper flow
 * with its storage permission request and rationale. They also cover the wallpaper-changed toast
 * and the recycler dropping its adapter on detach. openIndex runs before each test and gives it a
 * set-up index whose thumbnails are bound.
 */
package com.mivorio.dev230101.app312299;

import static com.mivorio.dev230101.app312299.Screens.chosen;
import static com.mivorio.dev230101.app312299.Screens.longPress;
import static com.mivorio.dev230101.app312299.Screens.wallpaperFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    /**
     * The single permission that the set-as-wallpaper flow requests, checked against the requested
     * array.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Gallery30494 index;
    private RecyclerView grid;

    @Before
    public void openIndex() throws Exception {
        index = Robolectric.setupActivity(Gallery30494.class);
        grid = index.findViewById(R.id.recycler);
        // Runs before every test, and each test then expects the thumbnails to already hold their
        // drawables.
        Screens.waitForImages(index);
    }

    @Test
    public void showsTitledGridOfEveryPhotoDecodedArgb8888WithoutUp() {
        ActionBar bar = index.getSupportActionBar();
        assertEquals("Gallery", bar.getTitle());
        // The index is a top screen, so its home-as-up display bit must be clear.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(4, grid.getChildCount());
        // 320 px wide: a third of the shorter side is 106 px, 320 / 106 = 3.02, rounded up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(3).findViewById(R.id.thumbnail);
        Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
        assertEquals(480, photo.getWidth());
        // A null tag shows that ImageLoadCallback drew this image and cleared the tag, rather than
        // the view still waiting on a load.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void longPressSharesThePhotoThroughFileAssetProvider() throws Exception {
        // The menu's two items are set as wallpaper at position 0 and share at position 1, as the
        // other tests click them.
        AlertDialog menu = longPress(grid.getChildAt(1));
        assertEquals("Photo", shadowOf(menu).getTitle());
        assertEquals(2, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);

        Intent share = chosen(shadowOf(index).getNextStartedActivity());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The asset path becomes the uri path under the provider's authority, so the second grid
        // item maps to photo_02.jpg.
        assertEquals("content://com.mivorio.dev230101.app312299.provider.FileAssetProvider/Gallery30494/gallery_0/photo_02.jpg", uri.toString());

        // The asset's stored length is the figure the provider must report in the SIZE column and
        // as both descriptor lengths.
        long size = index.getAssets().openFd("Gallery30494/gallery_0/photo_02.jpg").getLength();
        ContentResolver resolver = index.getContentResolver();
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_02.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The type is expected to be image/jpeg for the .jpg name.
        assertEquals("image/jpeg", resolver.getType(uri));
        assertEquals(size, resolver.openAssetFileDescriptor(uri, "r").getLength());
        assertEquals(size, resolver.openTypedAssetFileDescriptor(uri, "image/*", null).getLength());
    }

    @Test
    public void fileAssetProviderFailsOnAMissingAsset() {
        Uri missing = Uri.parse("content://com.mivorio.dev230101.app312299.provider.FileAssetProvider/Gallery30494/none.jpg");
        ContentResolver resolver = index.getContentResolver();
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the query still returns a cursor, but the cursor has no SIZE
            // column.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // Reaching fail means opening the missing asset threw nothing.
            fail();
        } catch (FileNotFoundException e) {
            // The exact message pins the error format to the text followed by the full uri.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesAndAttaches() {
        AlertDialog menu = longPress(grid.getChildAt(0));
        shadowOf(menu).clickOnItem(0);
        // While the permission is not held, choosing set as wallpaper only requests it, with code
        // 2, and copies nothing yet.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // Granted on the application first, so the permission check made when the result arrives
        // also passes.
        shadowOf(index.getApplication()).grantPermissions(STORAGE);
        // The result is delivered by hand, because Robolectric records the request but never
        // answers it.
        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());
        Intent attach = chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached uri is a MediaStore image row. Stripping a trailing id such as /42 must
        // leave the external images content uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));

        // Granted now: the next set goes straight on, under the next free name.
        shadowOf(longPress(grid.getChildAt(2))).clickOnItem(0);
        // A missing wallpaper1.jpg would have length 0, so this comparison also checks that the
        // second copy took the next free name.
        assertEquals(new File(wallpaperFolder(), "wallpaper1.jpg").length(), new File(wallpaperFolder(), "wallpaper.jpg").length());
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(index).getNextStartedActivity()).getAction());
    }

    @Test
    public void permissionRationaleAsksOnlyOnPositiveAndDenialCopiesNothing() {
        // With a rationale due, choosing the item shows the rationale dialog first, and
        // answerRationale presses one of its buttons.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(longPress(grid.getChildAt(0))).clickOnItem(0);
        Screens.answerRationale(DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog without any permission request being recorded.
        assertNull(shadowOf(index).getLastRequestedPermission());

        shadowOf(longPress(grid.getChildAt(0))).clickOnItem(0);
        Screens.answerRationale(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the wallpaper folder is missing or empty, so nothing was copied.
        assertFalse(wallpaperFolder().exists() && wallpaperFolder().list().length > 0);
    }

    @Test
    public void wallpaperChangedToastsOnlyWhileASetIsPending() {
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        index.sendBroadcast(changed);
        // Idling the main looper delivers the broadcast; with no set pending, no toast appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // No app takes the chooser and there is no system picker: the asset is set directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities(true) makes starting an intent that no activity resolves throw, as it
        // would on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(longPress(grid.getChildAt(0))).clickOnItem(0);
        index.sendBroadcast(changed);
        // Two change broadcasts must still give one toast, so the pending state ends with the
        // first one.
        index.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recyclerDropsItsAdapterWhenLeavingTheWindow() {
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the recycler from its parent is enough to clear its adapter, with no activity
        // lifecycle step.
        assertNull(grid.getAdapter());
    }
}
