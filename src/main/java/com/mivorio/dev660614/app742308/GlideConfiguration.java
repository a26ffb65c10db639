package com.mivorio.dev660614.app742308;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Tells Glide to prefer full 32-bit ARGB_8888 decoding.
 */
public class GlideConfiguration implements a {
    @Override
    public void a(GlideBuilder builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
