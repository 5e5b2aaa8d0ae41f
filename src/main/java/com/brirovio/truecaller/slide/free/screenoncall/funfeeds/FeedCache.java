package com.brirovio.truecaller.slide.free.screenoncall.funfeeds;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.tark.funfeed.sdk.IFeedCache;

import java.io.File;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(
        k = 1,
        mv = {1, 1, 11},
        bv = {1, 0, 2},
        d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003¢\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0016J\n\u0010\t\u001a\u0004\u0018\u00010\nH\u0016R\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0003¢\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006¨\u0006\u000b"},
        d2 = {"Lcom/brirovio/truecaller/slide/free/screenoncall/funfeeds/FeedCache;", "Lcom/daltedex/tark/funfeed/sdk/IFeedCache;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "getContext", "()Landroid/content/Context;", "canWork", "", "getFileDir", "Ljava/io/File;", "app_release"}
)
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
      if(ctx == null) {
         ctx = bbase.app();
      }

      File dir;
      if(ctx != null) {
         dir = ctx.getExternalFilesDir((String)null);
      } else {
         dir = null;
      }

      return dir;
   }
}
