/*
 * Tests the asset content provider through a content resolver: a photo shared from the index
 * context menu must read back with the asset's exact bytes through both a stream and a typed
 * descriptor, report image/jpeg and expose name and size columns, while a missing asset fails to
 * open and its query row has no size column.
 */
package com.mivorio.dev660614.app742308;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Copies the whole stream into a byte array and closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void aPhotoSharedFromTheIndexReadsBackByteForByte() throws Exception {
        Gallery127578 index = Robolectric.buildActivity(Gallery127578.class).setup().get();
        ContextMenu menu = new ContextMenuBuilder(index);
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).createContextMenu(menu);
        // Item 1 is share: with wallpapers allowed the menu holds set-as-wallpaper at 0 and share
        // at 1.
        index.onContextItemSelected(menu.getItem(1));
        // The started intent is a chooser; the send intent is its EXTRA_INTENT and carries the
        // provider URI as EXTRA_STREAM.
        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);

        ContentResolver resolver = index.getContentResolver();
        byte[] photo = read(index.getAssets().open(PhotoIndexTest.PHOTOS + "photo_1.jpg"));
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));

        Cursor row = resolver.query(uri, null, null, null, null);
        // Column order matters: the name is read at 0 and the size at 1 below.
        assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
        assertTrue(row.moveToFirst());
        assertEquals("photo_1.jpg", row.getString(0));
        assertEquals(photo.length, row.getLong(1));
        row.close();
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() throws Exception {
        Uri uri = Uri.parse("content://com.mivorio.dev660614.app742308.provider.FileAssetProvider/" + PhotoIndexTest.PHOTOS + "missing.jpg");
        ContentResolver resolver = MivorioApplication.getInstance().getContentResolver();
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is compared in full, URI included.
            assertEquals("Unable to open file " + uri, e.getMessage());
        }
        Cursor row = resolver.query(uri, null, null, null, null);
        // With no asset there is no size, so _size is left out and the other columns keep their
        // order.
        assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
        row.close();
    }
}
