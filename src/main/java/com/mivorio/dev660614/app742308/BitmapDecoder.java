/*
 * Decodes an image stream into a bitmap that fits the texture size MaxTextureSizeLinearLayout
 * recorded, shrinking by power-of-two sample sizes; while no size is recorded the image is decoded
 * in full.
 */
package com.mivorio.dev660614.app742308;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class BitmapDecoder
{
    /** The largest bitmap a hardware canvas draws, recorded by MaxTextureSizeLinearLayout; 0 until then. */
    static int maxTextureWidth = 0;
    static int maxTextureHeight = 0;

    /**
     * Decodes the stream, halving the size until it fits the recorded limits.
     */
    static Bitmap decode(InputStream stream) throws IOException
    {
        // The stream is read fully into memory because the data is decoded twice, once for bounds
        // and once for pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (maxTextureWidth > 0 && maxTextureHeight > 0) {
            // Integer division; a 96 px wide image under a 40 px limit goes 96, 48, then 24 at
            // sample size 4, and the loop goes on while either side is too large.
            while (options.outWidth / options.inSampleSize > maxTextureWidth
                    || options.outHeight / options.inSampleSize > maxTextureHeight) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
