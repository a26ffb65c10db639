/*
 * Serves files bundled in the app's assets through a content provider. onCreate caches the
 * AssetManager, and the open and query methods resolve the asset name from the URI path minus its
 * first character. Both open methods return a descriptor from openFd and turn any IOException into
 * a FileNotFoundException carrying a localized message. query opens the asset only to learn its
 * length and returns a one-row cursor describing it. The write operations change nothing.
 */
package com.mivorio.dev660614.app742308;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;
    
    /**
     * Formats the URI into the unable_to_open_file string resource, reading it through the
     * application instance so no provider instance is needed.
     */
    private static String buildErrorMessage(Uri uri) {
        final Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Must run before any open or query call, since those dereference assetManager.
		assetManager = getContext().getAssets();
		return true;
	}

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }    
    
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are not consulted; the asset opens exactly as in openAssetFile.
        final String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(path);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
    
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);
		long fileSize = 0;
        if (path != null) {
            try {
				// The descriptor is opened just to read its length and is closed right after.
				final AssetFileDescriptor afd = assetManager.openFd(path);
				if (afd != null) {
					fileSize = afd.getLength();
					afd.close();
				}
			} catch (IOException e) {
				// an asset that can't be opened is reported without a size
			}
        }
		String columns[];
		// A zero size, from an unopenable or empty asset, omits the _size column instead of
		// reporting 0.
		if (fileSize == 0) {
			columns = new String[] { "_display_name", "mime_type", "_data" }; 	
		} else {		
			columns = new String[] { "_display_name", "_size", "mime_type", "_data" };	
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		if (fileSize == 0) {
			// Both the display name and _data hold the last path segment, for example "a.jpg".
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } );
		} else {	
			cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() } );
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
