package com.mivorio.dev623845.app684387;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
   @Override
   public final void a(f_2 builder) {
      // Decodes images at 4 bytes per pixel, keeping alpha and full color.
      builder.g = DecodeFormat.PREFER_ARGB_8888;
   }
}
