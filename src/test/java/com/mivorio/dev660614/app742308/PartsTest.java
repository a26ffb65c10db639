/*
 * Robolectric tests of smaller pieces: the SparseArray item store's range, equality, hashing and
 * text rules, the Glide decode format taken from the manifest's app module, and how the texture
 * limit is recorded from a hardware draw and then applied by BitmapDecoder. reset clears the
 * static limits so other tests decode at full size.
 */
package com.mivorio.dev660614.app742308;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @After
    public void reset() {
        BitmapDecoder.maxTextureWidth = 0;
        BitmapDecoder.maxTextureHeight = 0;
    }

    @Test
    public void itemStoreKeepsItsRules() {
        Item first = new Item() { public String toString() { return "first"; } };
        Item second = new Item() { };
        SparseArray store = new SparseArray(4);
        store.put(-1, first);
        // Keys outside 0 to 3 are dropped, so both puts leave the store equal to a fresh one.
        store.put(4, first);
        assertEquals(new SparseArray(4), store);

        store.put(2, first);
        store.put(3, null);
        assertSame(first, store.get(2));
        assertNull(store.get(3));
        assertNull(store.get(-1));
        // Only positions up to the last item held are listed; the null stored at 3 does not extend
        // the text.
        assertEquals("com.mivorio.dev660614.app742308.SparseArray{0:null, 1:null, 2:first}", store.toString());

        SparseArray same = new SparseArray(4);
        same.put(2, first);
        assertEquals(store, same);
        assertEquals(store.hashCode(), same.hashCode());
        same.put(1, second);
        assertNotEquals(store, same);
        // Adding an item at 1 changes both equality and hash.
        assertNotEquals(store.hashCode(), same.hashCode());
        assertFalse(new SparseArray(0).equals(null));
    }

    @Test
    public void glideTakesTheAppModuleFromTheManifest() throws Exception {
        // The field is private, so it is read by reflection.
        Field format = Glide.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void textureLimitIsRecordedFromAHardwareDrawAndDecodingHonoursIt() throws Exception {
        Gallery127578 index = Robolectric.buildActivity(Gallery127578.class).setup().get();
        MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) ((ViewGroup) index.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap target = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A software draw records nothing; either way drawing stops after the first pass.
        layout.setWillNotDraw(false);
        // A plain Canvas is not hardware accelerated, so no limit is recorded.
        layout.draw(new Canvas(target));
        assertEquals(0, BitmapDecoder.maxTextureWidth);
        assertTrue(layout.willNotDraw());

        layout.setWillNotDraw(false);
        // onDraw is called directly with a canvas that claims hardware acceleration and a 40 by 64
        // limit.
        layout.onDraw(new Canvas(target) {
            public boolean isHardwareAccelerated() { return true; }
            public int getMaximumBitmapWidth() { return 40; }
            public int getMaximumBitmapHeight() { return 64; }
        });
        assertEquals(40, BitmapDecoder.maxTextureWidth);
        assertEquals(64, BitmapDecoder.maxTextureHeight);
        assertTrue(layout.willNotDraw());

        // A 96 px thumbnail is halved until it fits: 24 px.
        Bitmap thumbnail = BitmapDecoder.decode(index.getAssets().open(PhotoIndexTest.PHOTOS + "thumb_1.jpg"));
        // Sample size 4: 96 / 1 and 96 / 2 exceed 40, while 96 / 4 = 24 fits.
        assertEquals(24, thumbnail.getWidth());
    }
}
