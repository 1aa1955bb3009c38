/*
 * Serves app assets read-only through a content provider. Each open or query drops the first
 * character of the URI path, normally a slash, and passes the rest to the AssetManager set in
 * onCreate. Opens return the asset's descriptor or throw FileNotFoundException with a localized
 * message. Query returns one row of name, MIME type and data, plus size when the length is
 * nonzero. Every URI is typed as JPEG and writes change nothing.
 */
package com.mivorio.dev230101.app312299;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate; every open and query reads through it.
	 */
	private AssetManager assets;

	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	/** Opens the asset file, wrapped in an AssetFileDescriptor */
	@Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// For example "/img/a.jpg" gives "img/a.jpg"; a null or empty path stays null and is
		// reported as not found.
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		try {
			return assets.openFd(path);
		} catch (IOException ex) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	// plain file descriptors are not offered; assets are served through openAssetFile()
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	/**
	 * Same path handling as openAssetFile; the MIME filter and options are not used.
	 */
	@Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}

		try {
			return assets.openFd(path);
		} catch (IOException ex) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	/** Queries the asset file */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? null : uri.getPath().substring(1);
		long length;

		// query the length (for _size)
		if (path == null) {
			length = 0;
		} else {
			try {
				// Opened only to read the length, then closed; a failed close keeps the length
				// already read.
				AssetFileDescriptor assetFd = assets.openFd(path);
				if (assetFd != null) {
					length = assetFd.getLength();

					try {
						assetFd.close();
					}
					catch (IOException e) {
						// ignore
					}
				} else {
					length = 0;
				}
			}
			catch (IOException e) {
				length = 0;
			}
		}

		// rebuild projection for _size, avoid _size if the length is unknown
		String[] assetProjection = length == 0
				? new String[] {
						OpenableColumns.DISPLAY_NAME,
						MediaStore.Files.FileColumns.MIME_TYPE,
						MediaStore.Files.FileColumns.DATA }
				: new String[] {
						OpenableColumns.DISPLAY_NAME,
						OpenableColumns.SIZE,
						MediaStore.Files.FileColumns.MIME_TYPE,
						MediaStore.Files.FileColumns.DATA };

		// Zero length, from a missing path, a failed open or an empty asset, drops the size
		// column.
		MatrixCursor ret = new MatrixCursor(assetProjection);
		// Values follow the chosen projection's order; the last path segment fills both name and
		// data.
		ret.addRow(length == 0
				? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
				: new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });

		return ret;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
