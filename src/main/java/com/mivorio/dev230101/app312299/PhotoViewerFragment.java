/*
 * Page fragment that newInstance builds with the asset path, title, caption and caption flag in
 * its arguments, and an optional ImageLoader in a plain field. onCreateView inflates the page and
 * tags the photo view with its asset path. It then asks the loader for the drawable: a cached
 * drawable is shown at once, and otherwise the callback shows it later if the tag still matches.
 * setCaptionVisible writes the flag back into the arguments, so any later onCreateView starts from
 * the current caption state.
 */
package com.mivorio.dev230101.app312299;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageLoader imageLoader;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader is a field and not an argument, so it is lost when the system recreates the
        // fragment; onCreateView then falls back to the shared instance.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before loading. ImageLoadCallback draws only while the view's tag
        // still equals this path, and it clears the tag after drawing.
        photo.setTag(assetPath);
        ImageLoadCallback callback = new ImageLoadCallback(photo, assetPath);
        BitmapDrawable cached = imageLoader.loadDrawable(assetPath, callback);
        // A cache hit returns the drawable without calling the callback. It is passed through the
        // callback here so that it is applied and the tag is cleared the same way as for a late
        // load.
        if (cached != null) {
            callback.onImageLoaded(cached);
        }
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        caption.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so that setCaptionVisible never touches a destroyed view; the flag
        // still goes into the arguments.
        caption = null;
    }

    /** Shows or hides the caption, fading when animate is true; kept for a view not yet made. */
    public void setCaptionVisible(boolean show, boolean animate) {
        // Stored before the view check, so the chosen state also applies when the view is inflated
        // later.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, show);
        if (caption != null) {
            if (animate) {
                caption.startAnimation(AnimationUtils.loadAnimation(getContext(), show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            caption.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
