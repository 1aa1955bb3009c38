/*
 * Robolectric tests of the photo viewer activity. They cover opening it from an index tap, paging,
 * up navigation, sharing a copied photo through the FileProvider, and the set-as-wallpaper paths
 * from the options menu and from a long press. They also cover the direct-set and system-picker
 * fallbacks and caption toggling across recreation. viewerAt opens the viewer at a page and waits
 * for its images, and page reads a page's view through the pager adapter.
 */
package com.mivorio.dev230101.app312299;

import static com.mivorio.dev230101.app312299.Screens.chosen;
import static com.mivorio.dev230101.app312299.Screens.longPress;
import static com.mivorio.dev230101.app312299.Screens.wallpaperFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static ActivityController<Gallery30494_Content> viewerAt(int index) throws Exception {
        // index_position picks the page the viewer opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery30494_Content.class).putExtra("index_position", index);
        ActivityController<Gallery30494_Content> controller = Robolectric.buildActivity(Gallery30494_Content.class, intent).setup();
        Screens.waitForImages(controller.get());
        return controller;
    }

    private static View page(Gallery30494_Content viewer, int position) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnIndexOpensThatPhotoThroughTheInterstitialWithUpAndSwipes() throws Exception {
        Gallery30494 index = Robolectric.setupActivity(Gallery30494.class);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        // The tap does not build the viewer. The intent it started is captured and then used to
        // set up the viewer below.
        Intent tapped = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery30494_Content.class.getName(), tapped.getComponent().getClassName());

        Gallery30494_Content viewer = Robolectric.buildActivity(Gallery30494_Content.class, tapped).setup().get();
        Screens.waitForImages(viewer);
        // The third grid item was tapped, so the viewer opens on page 2.
        assertEquals(2, viewer.photoPager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A blue placeholder photo.", text(page, R.id.caption));
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        // The test waits again so that the newly selected page's photo is loaded before its
        // drawable is checked.
        viewer.photoPager.setCurrentItem(3);
        Screens.waitForImages(viewer);
        page = page(viewer, 3);
        assertEquals("Amber", text(page, R.id.title));
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        // Unlike the index, the viewer shows the up arrow.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // Up goes through MivorioActivity.onOptionsItemSelected, which starts the index with
        // CLEAR_TOP.
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery30494.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareOnTheBarCopiesThePhotoAndGrantsItsFileProviderUriOrSharesNothingIfTheCopyFails() throws Exception {
        Gallery30494_Content viewer = viewerAt(1).get();
        viewer.findViewById(R.id.share).performClick();

        Intent share = chosen(shadowOf(viewer).getNextStartedActivity());
        // The read grant lets the receiving app open the content uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the FileProvider one, not the asset provider that the index shares
        // through.
        assertEquals("com.mivorio.dev230101.app312299.provider", uri.getAuthority());
        // Only the first 4096 bytes are compared; both reads must return the same count and fill
        // the buffers identically.
        byte[] photo = new byte[4096];
        byte[] shared = new byte[4096];
        try (InputStream in = viewer.getAssets().open("Gallery30494/gallery_0/photo_02.jpg");
             InputStream out = viewer.getContentResolver().openInputStream(uri)) {
            assertEquals(in.read(photo), out.read(shared));
        }
        assertArrayEquals(photo, shared);
        File files = viewer.getFilesDir();
        // The delete succeeds only if the copy sits directly in the files dir under the uri's last
        // path segment.
        assertTrue(new File(files, uri.getLastPathSegment()).delete());

        // With a plain file where the files dir should be, the copy fails and nothing is shared.
        assertTrue(files.delete() && files.createNewFile());
        viewer.findViewById(R.id.share).performClick();
        // A failed copy must start no activity at all, not even a chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromOptionsAsksThenAttachesAndFromLongPressGoesStraightOn() throws Exception {
        Gallery30494_Content viewer = viewerAt(0).get();
        // The rationale is forced on, so the options-menu path shows the rationale dialog before
        // it requests the permission.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Screens.answerRationale(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(viewer.getApplication()).grantPermissions(STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
        // The first copy takes wallpaper.jpg. The long press below, with the permission now held,
        // goes straight on and takes wallpaper1.jpg.
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // The photo has a long-press menu because PhotoViewerFragment registers it for a context
        // menu.
        AlertDialog menu = longPress(page(viewer, 0).findViewById(R.id.photo));
        assertEquals("Photo", shadowOf(menu).getTitle());
        shadowOf(menu).clickOnItem(0);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
        assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutAChooserTheSystemPickerOpensElseTheAssetIsSetAndToastsOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permission is held and unresolvable intents now throw. With no chooser and no picker,
        // the first set falls through to setting the asset directly, and two change broadcasts
        // give one toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery30494_Content viewer = viewerAt(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // An activity with a default-category SET_WALLPAPER filter lets resolveActivity succeed,
        // so WallpaperFallback.isAvailable becomes true and the next set opens that picker.
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
        ActivityController<Gallery30494_Content> controller = viewerAt(0);
        Gallery30494_Content viewer = controller.get();
        View caption = page(viewer, 0).findViewById(R.id.caption);
        // Captions start hidden on the first page.
        assertEquals(View.GONE, caption.getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption.getVisibility());
        // The menu toggle animates, so the caption view now holds the fade animation.
        assertNotNull(caption.getAnimation());
        // Page 1 is already live next to page 0 and is toggled as well.
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption).getVisibility());

        // After recreation page 0 still shows its caption, so the visible state outlives the
        // activity and its fragments being rebuilt.
        viewer = controller.recreate().get();
        Screens.waitForImages(viewer);
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // A toggle after recreation hides the caption again, so the toggle works from the restored
        // state.
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
    }
}
