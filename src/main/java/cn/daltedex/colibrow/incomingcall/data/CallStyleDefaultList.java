/*
 * Builds the built-in styles from two parallel tables of titles and drawables, and creates the
 * empty DIY style that the database fills in for saved DIY records.
 */
package cn.daltedex.colibrow.incomingcall.data;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import java.util.ArrayList;
import java.util.List;

/** The styles built into the library: static image styles, and the user's own DIY video style. */
public class CallStyleDefaultList {
    public static final String DEFAULT_TITLE = "Aurora";
    public static final String DIY_TITLE = "DIY";

    /**
     * TITLES and IMAGES are parallel and must keep the same length, because the loop indexes both
     * by TITLES.length.
     */
    private static final String[] TITLES = {DEFAULT_TITLE, "Ocean", "Sunset", "Forest", "Berry", "Graphite"};
    private static final int[] IMAGES = {R.drawable.callshow_style_1, R.drawable.callshow_style_2, R.drawable.callshow_style_3,
            R.drawable.callshow_style_4, R.drawable.callshow_style_5, R.drawable.callshow_style_6};

    /** A fresh copy on every call, so callers may edit the styles. */
    public static List<CallViewStyleEnum> getHotStyles() {
        List<CallViewStyleEnum> styles = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            String image = "res:///" + IMAGES[i];
            // Ids run from default_1 to default_6, and icon ids cycle 1, 2, 3: the fourth style (i
            // = 3) gets icon 1.
            styles.add(new CallViewStyleEnum("default_" + (i + 1), TITLES[i], CallViewStyleEnum.TYPE_DEFAULT, image)
                    .setThumbnail(image).setIconId(String.valueOf(i % 3 + 1)));
        }
        return styles;
    }

    /** The DIY style with no video chosen yet. */
    public static CallViewStyleEnum createDiyStyle() {
        return new CallViewStyleEnum("diy", DIY_TITLE, CallViewStyleEnum.TYPE_DIY, null).setVideo(true).setIconId("1");
    }
}
