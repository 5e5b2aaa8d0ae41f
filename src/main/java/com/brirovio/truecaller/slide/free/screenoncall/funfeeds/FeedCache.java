/*
 * Cache location for the funfeed SDK: it always reports itself usable and points to the app's
 * external files directory.
 */
package com.brirovio.truecaller.slide.free.screenoncall.funfeeds;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.tark.funfeed.sdk.IFeedCache;

import java.io.File;


import org.jetbrains.annotations.Nullable;

public final class FeedCache implements IFeedCache {
   @Nullable
   private final Context context;

   public FeedCache(@Nullable Context context) {
      this.context = context;
   }

   @Nullable
   public final Context getContext() {
      return this.context;
   }

   @Override
   public boolean canWork() {
      return true;
   }

   @Override
   @Nullable
   public File getFileDir() {
      Context ctx = this.context;
      // A null context falls back to the app context from bbase.
      if(ctx == null) {
         ctx = bbase.app();
      }

      File dir;
      // getExternalFilesDir can itself return null when shared storage is unavailable, so callers
      // must handle null.
      if(ctx != null) {
         dir = ctx.getExternalFilesDir(null);
      } else {
         dir = null;
      }

      return dir;
   }
}
