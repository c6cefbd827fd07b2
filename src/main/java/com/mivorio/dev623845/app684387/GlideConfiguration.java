/*
 * Configures Glide to prefer 32-bit ARGB_8888 bitmaps, which keep alpha, when decoding images; it
 * registers no extra components.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
   @Override
   public final void applyOptions(Context context, GlideBuilder builder) {
      builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
   }

   @Override
   public final void registerComponents(Context context, Glide glide) {
   }
}
