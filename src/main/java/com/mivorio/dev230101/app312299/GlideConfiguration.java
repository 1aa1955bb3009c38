/*
 * Glide module whose only effect is to make Glide prefer 32-bit ARGB_8888 bitmaps when decoding,
 * trading memory for colour depth and alpha; it registers no extra components.
 */
package com.mivorio.dev230101.app312299;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
