package com.mivorio.dev623844.app694054;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(f_2 builder) {
		// Decodes images at 32-bit ARGB_8888 rather than a lower-depth format.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
