package com.mivorio.dev230101.app312299;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows a loaded image, unless the view has since been bound to another uri. */
public class ImageLoadCallback {

    private final ImageView view;
    private final String uri;

    public ImageLoadCallback(ImageView view, String uri) {
        this.view = view;
        this.uri = uri;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (uri.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
