/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square cells from the display and fills a RecyclerView through PhotoAdapter,
 * whose view holders send taps to onIndex and build a long-press menu that carries the adapter
 * position. onContextItemSelected either sends a share chooser or asks for the storage write
 * permission before setAsWallpaper, and onRequestPermissionsResult resumes that request through
 * pendingItemId. A wallpaper is set either by copying the asset into a public Pictures folder and
 * handing its MediaStore entry to an attach-data chooser, or by writing the asset stream directly.
 * wallpaperSetPending links those direct writes to WallpaperChangeReceiver, which shows a success
 * toast.
 */
package com.mivorio.dev230101.app312299;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery30494 extends MivorioActivity implements IndexCallback {

    // Class members
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Gates the share menu entry and the share action. Nothing in this class changes it.
     */
    private static boolean shareEnabled = true;
    /**
     * Shared by all instances. Only isParentReachable uses it.
     */
    private static ReachabilityChecker reachability = new ReachabilityChecker();


    // Instance members
	int themeId = -1;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared when that write fails, so
     * WallpaperChangeReceiver shows the success toast only for a change this activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	PhotoAdapter adapter;

    /**
     * Cell edge in pixels. onCreate derives it together with columnCount from the display size.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * 1 builds a spaced grid. 0, or any other value, builds a single-column list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter position kept across the permission request, so onRequestPermissionsResult sets the
     * same photo the user picked.
     */
    private int pendingItemId;
    /**
     * Request code used by the rationale dialog. onContextItemSelected sets it to 2, the only code
     * onRequestPermissionsResult handles itself.
     */
    int permissionRequestCode;


	@Override
	protected void setContentView() {
        setContentView(R.layout.photo_index_main);
	}


	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery30494_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared checker with the fixed key "material".
		return reachability.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    private Uri copyAssetToGallery(int position, boolean simulatePhoto) {
        Uri fileUri;
        String assetName = getAssetPath(position);
        if (assetName != "") {
            fileUri = Uri.parse(assetName);
            if (fileUri != null) {
                fileUri = null;
                StringBuilder sb = new StringBuilder(256);

                String fileName = Uri.parse(assetName).getLastPathSegment();
                // The extension keeps its leading dot, so "a.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (simulatePhoto) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File imgDir;

                // From API 8 the platform supplies the public Pictures directory. Older versions
                // build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imgDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cross Wallpapers");
                } else {
                    sb.append(Environment.getExternalStorageDirectory());
                    sb.append(File.separator);
                    sb.append("Pictures");
                    sb.append(File.separator);
                    sb.append("Cross Wallpapers");
                    imgDir = new File(sb.toString());
                    // This resets the builder to empty.
                    sb.setLength(0);
                }

                // A folder that still does not exist after this shows up later as an IOException
                // from the copy.
                if (!imgDir.exists()) {
                    imgDir.mkdirs();
                }

                String fileUriString = imgDir.getAbsolutePath();

                if (fileUriString != null) {
                    // Takes the first free name in the folder. If wallpaper.png exists, the result
                    // ends in wallpaper1.png.
                    fileUriString = Gallery30494.uniqueFilePath(fileUriString, fileName, extension);
                }

                if (fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    if (fileUri != null) {
                        File fileCopy = new File(fileUri.getPath());
                        if (fileCopy != null) {
                            AssetFileDescriptor fd = null;
                            try {
                                fd = getResources().getAssets().openFd(assetName);
                                Gallery30494.copyStream(fd, fileCopy);
                                // The broadcast has the media scanner index the new file, so
                                // gallery apps can list it.
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                sendBroadcast(mediaScanIntent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                fileCopy.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        } else {
            fileUri = null;
        }

    return fileUri;
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path. If a row exists, it
     * returns the collection Uri with that row's id appended. Otherwise it inserts a new row
     * holding only the path, and only when the file exists. It returns null when the file is
     * missing or the insert yields null.
     */
    private static Uri insertIntoMediaStore(Context context, File file) {
        final ContentResolver resolver = context.getContentResolver();
        final String path = file.getAbsolutePath();
        final Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = resolver.query(mediaUri, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);

        Uri result = null;
        if ((c == null || !c.moveToFirst())) {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                result = resolver.insert(mediaUri, values);
            }
        } else {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            result = Uri.withAppendedPath(mediaUri, String.valueOf(id));
        }
        // The cursor is closed on both branches. A null cursor counts as "no row found".
        if (c != null) {
            c.close();
        }

        return result;
    }

    /**
     * Tries fileName+extension first, then appends 1, 2, and so on until no file with that name
     * exists. Taken wallpaper.jpg and wallpaper1.jpg give wallpaper2.jpg.
     */
    private static String uniqueFilePath(String baseDir, String fileName, String extension) {
        int filePathId = 0;
        String uniqueFileName = fileName + extension;
        File targetFile = new File(baseDir, uniqueFileName);
        while (targetFile.exists()) {
            filePathId++;
            uniqueFileName = (fileName + filePathId + extension);
            targetFile = new File(baseDir, uniqueFileName);
        }

        return "file://" + baseDir + File.separator + uniqueFileName;
    }

    /**
     * Copies the asset through an 8192-byte buffer into outFile. A read or write error is held
     * back until both streams are closed, then rethrown. An error from closing is thrown first and
     * replaces it.
     */
    private static void copyStream(AssetFileDescriptor fd, File outFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        IOException copyEx = null;

        try {
            bis = new BufferedInputStream(fd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            int b;
            byte[] d = new byte[8192];
            // read returns how many bytes it filled, up to 8192, or -1 at the end, and only that
            // many are written.
            while ((b = bis.read(d)) != -1) {
                bos.write(d, 0, b);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copyEx = e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            if (copyEx != null) {
                throw copyEx;
            }
        }
    }

    /**
     * Builds the asset-relative path of the full-size photo at index by prefixing the fixed
     * gallery folder to the name in the photo_files array. An index outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        final String photoFilesValue = "Gallery30494/gallery_0/";
        String assetName = "";
        String[] filenames = getResources().getStringArray(R.array.Gallery30494_photo_files);
        if (filenames[index] != "") {
            assetName = photoFilesValue + filenames[index];
        }

        return assetName;
    }

	@SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
                setWallpaperViaChooser(position);
            } else {
                String assetName = getAssetPath(position);
				if (assetName != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast, if it
                        // arrives, finds the flag set. It is reset if opening or writing fails.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(assetName);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
				}
			}
		}
	}

	/**
	 * Copies the asset into the gallery, registers it in MediaStore and offers ACTION_ATTACH_DATA
	 * in a chooser, so the user picks which app applies it. If no activity can handle the chooser,
	 * it opens WallpaperFallback when available, or otherwise writes the asset stream directly.
	 */
	private void setWallpaperViaChooser(int position) {
        if (wallpaperEnabled) {
            String assetName = getAssetPath(position);
            if (assetName != "") {
                // wallpaperEnabled is always true inside this branch, so the copy is named
                // "wallpaper" plus the asset's extension.
                Uri wallpaperUri = copyAssetToGallery(position, wallpaperEnabled);
                // The chooser gets a MediaStore content Uri instead of the raw file path, so other
                // apps can open it with the permissions granted below.
                Uri galleryUri = Gallery30494.insertIntoMediaStore(this, new File(wallpaperUri.getPath()));
                if (galleryUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(galleryUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants read and write access to the chooser's target for that one Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {

                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.open(this);
                        } else {
                            try {
                                if (assetName != "") {
                                    wallpaperSetPending = true;
                                    InputStream is = getResources().getAssets().open(assetName);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ie) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException wpe) {
                                // Wallpaper could not be set
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
	}


    @Override
    public final void onIndex(int index) {
        try {
            // The detail activity is loaded by name. If the class cannot be found, the tap does
            // nothing.
            Class clazz = Class.forName("com.mivorio.dev230101.app312299.Gallery30494_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position goes under the "index_position" key.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    // Activity overrides
	@Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 sets the wallpaper, 3 shares. RecyclerView's NO_POSITION is excluded.
        final int position = item.getItemId();
        // getAdapterPosition can return NO_POSITION while the list is changing, and those items
        // fall through to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The code and the position are stored before any permission request,
                        // because the result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // The rationale is shown only when the platform reports the user
                            // declined before. Otherwise the request is made at once.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String reason = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Both buttons share this listener. Only the positive one
                                        // requests the permission, and cancel leaves the photo
                                        // unset.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery30494.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this).setMessage(reason).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
                            } else {
                                // Uses the same request code 2 that onRequestPermissionsResult
                                // handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set
                            // immediately.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return true;
                case 2:
                    // Do nothing. Stub.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // The menu position picks the full-size asset, which is shared through
                            // the app's asset content provider under its asset-relative path.
                            String assetName = getAssetPath(position);

                            if (assetName != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app312299.provider.FileAssetProvider/"+assetName));
                                // Wrapped in a chooser so the user picks the target app each time.
                                // A null intent skips the launch below.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);

	}


	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
        // The receiver is registered first, so a wallpaper change during this activity's life can
        // clear wallpaperSetPending.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery30494_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Start from a third of the shorter screen side and fit as many columns as needed
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Width 1080 and height 1920 give itemWidth 360 and 3 columns. Width 1920 and height
            // 1080 give itemWidth 360 and 5 columns, and the check below raises that to 6 because
            // 1920/360 is 5.33.
            columnCount = display.getWidth() / itemWidth;
            if (columnCount < (double)display.getWidth()/itemWidth) {
                columnCount++;
            }

            // The cell width is recomputed so the columns fill the width: 1920/6 gives 320.
            itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch(layoutType){
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // specify an adapter
            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutType == 1) {
                // Spacing is added only to the grid layout.
                recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Add ad banner to content
        AdBannerHelper.addBanner(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /** Calls when Ads are ready to be displayed
     *
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Adds the banner again once ads are ready, after the attempt made in onCreate.
        AdBannerHelper.addBanner(this, findViewById(R.id.contentAdLayout));
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the request with the position stored before asking.
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
     * Binds one square thumbnail per entry of the index file array. It loads images through the
     * shared ImageLoader and hands taps and long-press menus to its view holders.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader = null;
        /**
         * Thumbnails come from this array, while getAssetPath reads the photo_files array. Both
         * are indexed by the same adapter position.
         */
        int arrayResId = R.array.Gallery30494_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private int itemSize;
        private IndexCallback listener;


        public PhotoAdapter(Context context, int itemWidth, IndexCallback callback) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            itemSize = itemWidth;
            listener = callback;
        }


        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail array read at construction.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            //set image to holder
            if(photoHolder!=null && photoHolder.thumbnail!=null)
            {
                // This asset-relative path is both the loader key and the view tag.
                String uri = "Gallery30494/gallery_0/"+photoFiles[position];

                // get bitmap from the loader with callback
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, uri);
                // set tag to holder so we know something is loading
                photoHolder.thumbnail.setTag(uri);
                // A non-null result is shown at once and the tag is cleared. A null result leaves
                // the tag set to this path while the callback loads the image.
                BitmapDrawable cachedImage = imageLoader.loadDrawable(uri, callback);
                if (cachedImage != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedImage);
                    photoHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the cell size and the callback the adapter was built with.
            return new PhotoViewHolder(view, itemSize, listener);
        }


            // Provide a reference to the views for each data item
            public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
                ImageView thumbnail = null;
                private IndexCallback listener;

                public PhotoViewHolder(View itemView, int itemSize, IndexCallback callback) {
                    super(itemView);
                    listener = callback;
                    itemView.setOnClickListener(this);
                    // The long-press menu is attached only when at least one of its actions is
                    // enabled.
                    if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                    }
                    thumbnail = itemView.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        // Forces the thumbnail to a square of itemSize by itemSize.
                        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                    }
                }

                @Override
                public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The adapter position becomes each menu item's id, and onContextItemSelected
                    // reads it back. Group 1 means wallpaper and group 3 means share.
                    final int position = getAdapterPosition();
                    menu.setHeaderTitle(R.string.photo_context_menu_title);
                    if (wallpaperEnabled) {
                        menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                    }

                    if (shareEnabled) {
                        menu.add(3, position, 0, R.string.photo_context_menu_share);
                    }

                }

                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        // The position may be NO_POSITION during a layout change. It is passed on
                        // unchanged.
                        int position = getAdapterPosition();
                        listener.onIndex(position);
                    }
                }
            }
    }

    /**
     * An inner class, so it reads and clears the enclosing activity's wallpaperSetPending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change counts while the flag is set. The flag is cleared so only one
            // toast is shown.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
