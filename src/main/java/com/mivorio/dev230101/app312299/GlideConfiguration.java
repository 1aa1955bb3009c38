package com.mivorio.dev230101.app312299;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

    @Override
    public final void a(GlideBuilder builder) {
        // Glide decodes bitmaps as ARGB_8888, favouring quality over memory.
        final DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        builder.g = decodeFormat;
    }
}
