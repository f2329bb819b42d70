package com.elnevik.ca.common;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** The app's Glide module: glide's compiler generates GlideApp, GlideRequest and GlideOptions from it. */
@GlideModule
public final class CaGlideModule extends AppGlideModule {
}
