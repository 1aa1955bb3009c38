package com.mivorio.dev230101.app312299;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** What the start and the tests do on the app's screens, as a user would. */
final class Screens {

    /** Lets Glide decode on its own threads and deliver on the main thread. */
    static void waitForImages() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Long-presses the view and returns the context menu that shows. */
    static AlertDialog longPress(View view) {
        view.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cross Wallpapers");
    }
}
