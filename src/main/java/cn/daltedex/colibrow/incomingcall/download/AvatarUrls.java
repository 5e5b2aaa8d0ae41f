package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import java.io.File;

/** Where a caller avatar named by a style lives: its URL if the id is one, else the library's avatar folder. */
public class AvatarUrls {
    public static String getAvatarPath(Context context, String avatarId) {
        // Any id containing a scheme separator is treated as a remote address and returned
        // untouched. Otherwise, for example, id "a1" maps to callshow_avatar/a1.png under the
        // app's files folder. A null id throws here.
        if (avatarId.contains("://")) {
            return avatarId;
        }
        return new File(new File(context.getFilesDir(), "callshow_avatar"), avatarId + ".png").getPath();
    }
}
