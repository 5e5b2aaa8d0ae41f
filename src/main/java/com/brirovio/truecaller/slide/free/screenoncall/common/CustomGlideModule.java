/*
 * Glide module that caps Glide's in-memory resource cache at a fixed size and registers no extra
 * components.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public final class CustomGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 20 * 1024 * 1024 = 20,971,520 bytes, a fixed 20 MiB limit that does not scale with
        // device memory.
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
