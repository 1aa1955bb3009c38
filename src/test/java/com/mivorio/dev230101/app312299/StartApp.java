/*
 * Runs the app's start under Robolectric and records two screens. start() resolves the launcher
 * intent, and show() builds and sets up that activity, waits for image loads, draws its decor view
 * into a PNG under target and prints the toolbar title. The first grid cell is then clicked, and
 * the intent it started goes through show() in the same way before the viewer's current page is
 * described.
 */
package com.mivorio.dev230101.app312299;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: run with `mvn -B test -Dtest=StartApp`.
 * Starts the launcher activity, saves and describes its screen, taps the first thumbnail, then
 * starts, saves and describes the screen that the tap asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity index = show(launch, "target/screen-1-index.png");
        RecyclerView grid = index.findViewById(R.id.recycler);
        System.out.println("Thumbnails: " + grid.getAdapter().getItemCount() + ", " + grid.getChildCount() + " on screen");

        // This needs at least one laid-out child. getNextStartedActivity gives the intent the
        // click started, and show() needs it to name an explicit component.
        grid.getChildAt(0).performClick();
        Intent tapped = shadowOf(index).getNextStartedActivity();
        Gallery30494_Content viewer = (Gallery30494_Content) show(tapped, "target/screen-2-viewer.png");
        // The pager index is zero-based, so item 0 prints as photo 1.
        int photo = viewer.photoPager.getCurrentItem();
        View page = ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, photo)).getView();
        System.out.println("Viewer: photo " + (photo + 1) + " of " + viewer.pagerAdapter.getCount() + ", titled \""
                + ((TextView) page.findViewById(R.id.title)).getText() + "\"");
    }

    private static Activity show(Intent intent, String png) throws Exception {
        // The class comes from the component name. asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.waitForImages(activity);
        View screen = activity.getWindow().getDecorView();
        // setup() has already laid out the decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cast expects an AppCompatActivity that has a support action bar.
        System.out.println(type.getSimpleName() + ": toolbar \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\", screen saved to " + png);
        return activity;
    }
}
