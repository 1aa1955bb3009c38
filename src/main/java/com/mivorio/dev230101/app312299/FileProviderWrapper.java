package com.mivorio.dev230101.app312299;

import android.support.v4.content.FileProvider;

/**
 * Subclassing lets the manifest declare its own provider class.
 */
public class FileProviderWrapper extends FileProvider {
	// the actual implementation is provided by the support library
}
