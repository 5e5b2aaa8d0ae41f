/*
 * init wires up the library's singletons and its media folder, and the detail screen's
 * answer/reject buttons come from getIcons through findIcon. getIcons builds a new list of the
 * three fixed sets on every call, so findIcon is always given a fresh list to search.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.util.ArrayList;
import java.util.List;

/** Starts the library and serves the answer/reject icon sets. */
public class CallShowDownloadHelper {
    /** Library start: the manager, Fresco (its animated guide) and the media folder. */
    public static void init(Context context) {
        // The manager is created before Fresco is set up, and the media folder is created last.
        CallViewManager.getInstance(context);
        CallViewManager.initFresco(context);
        // With an empty name, getLocalFile returns the media folder itself, so this creates
        // callshow_media before any download writes into it.
        MediaDownloader.getLocalFile(context, "").mkdirs();
    }

    public static List<Icon> getIcons(Context context) {
        List<Icon> icons = new ArrayList<>();
        icons.add(new Icon("1", R.drawable.callshow_accept_1, R.drawable.callshow_reject_1));
        icons.add(new Icon("2", R.drawable.callshow_accept_2, R.drawable.callshow_reject_2));
        icons.add(new Icon("3", R.drawable.callshow_accept_3, R.drawable.callshow_reject_3));
        return icons;
    }

    /** The icon with the id, else the first icon; null only for an empty list. */
    public static Icon findIcon(Context context, List<Icon> icons, String iconId) {
        for (Icon icon : icons) {
            if (icon.getId().equals(iconId)) {
                return icon;
            }
        }
        // An unknown or null iconId falls through to the first set; for example, "9" yields icon
        // "1".
        return icons.isEmpty() ? null : icons.get(0);
    }
}
