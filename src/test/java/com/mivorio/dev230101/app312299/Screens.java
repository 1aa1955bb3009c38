package com.mivorio.dev230101.app312299;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** What the start and the tests do on the app's screens, as a user would. */
final class Screens {

    /**
     * Lets Glide decode on its own threads and deliver on the main thread, until no image view on
     * the screen still carries the tag that marks a load in progress (ten seconds at the most).
     */
    static void waitForImages(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && (i < 4 || loading(activity.getWindow().getDecorView())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean loading(View view) {
        if (view instanceof ImageView) {
            return view.getTag() != null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Long-presses the view and returns the context menu that shows. */
    static AlertDialog longPress(View view) {
        view.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the permission rationale dialog that shows. */
    static void answerRationale(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cross Wallpapers");
    }
}
