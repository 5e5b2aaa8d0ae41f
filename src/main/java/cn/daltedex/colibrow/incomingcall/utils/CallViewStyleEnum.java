/*
 * Holds one style's data and looks styles up by title across every source: built-in, online
 * repository, the DIY database and the applied plug-in style. Edits happen on clones, so shared
 * list entries stay untouched. The type constants tell the sources apart, and the DIY and plug-in
 * paths read the applied type and DIY id from the manager's prefs.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.db.CallShowDatabase;
import cn.daltedex.colibrow.incomingcall.db.bean.CallshowConfig;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.io.Serializable;

/**
 * One call-show style. Despite its name this is a mutable class: detail screens clone and edit it,
 * and it travels in intents. The path is a video (file, content or http) when {@link #isVideo()},
 * else an image ("res:///id" for built-in art, or a file or URL). Online lists are parsed into it
 * with Gson, so the field names are the JSON keys.
 */
public class CallViewStyleEnum implements Cloneable, Serializable {
    /**
     * These values are stored with the applied style and compared by isStyleLocked and
     * getStyleByTitle.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_DIY = 2;
    public static final int TYPE_PLUGIN = 3;

    private String id;
    private String title;
    private int type;
    private String path;
    private String thumbnail;
    private boolean video;
    private boolean online;
    private String iconId;
    private String sourceName;
    private String packageName;
    /**
     * -1 means no saved DIY record is bound, the same sentinel the prefs use for the applied DIY
     * id.
     */
    private int bindDiyId = -1;
    /** Hours after the first launch at which the style unlocks and is announced; 0 = never. */
    private int unlockHours;
    private CallshowConfig callshowConfig;

    public CallViewStyleEnum() {
    }

    public CallViewStyleEnum(String id, String title, int type, String path) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.path = path;
    }

    /**
     * Finds a style by title among the built-in, online, DIY (the applied one, else the newest
     * saved) and applied plug-in styles; null if none.
     */
    public static CallViewStyleEnum getStyleByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        CallViewManager manager = CallViewManager.peek();
        IncomingCallPrefs prefs = manager != null ? manager.getSettings() : null;
        // The DIY title never reaches the other lists. It loads the applied DIY record when DIY is
        // applied, else the newest saved one, and always falls back to a fresh default DIY style.
        if (CallStyleDefaultList.DIY_TITLE.equals(title)) {
            if (manager == null) {
                return CallStyleDefaultList.createDiyStyle();
            }
            CallShowDatabase db = CallShowDatabase.getInstance(manager.getContext());
            int id = prefs.getAppliedType() == TYPE_DIY && prefs.getAppliedDiyId() != -1
                    ? prefs.getAppliedDiyId() : db.queryLatestDiyId(TYPE_DIY);
            CallViewStyleEnum diy = db.loadDiyStyle(id);
            return diy != null ? diy : CallStyleDefaultList.createDiyStyle();
        }
        // Built-in titles are checked before online ones, so an online style with the same title
        // is never found. Hot styles are returned as the list gives them, while online ones are
        // cloned.
        for (CallViewStyleEnum style : CallStyleDefaultList.getHotStyles()) {
            if (title.equals(style.title)) {
                return style;
            }
        }
        for (CallViewStyleEnum style : CallStyleRepository.getInstance().getStyles()) {
            if (style != null && title.equals(style.title)) {
                return (CallViewStyleEnum) style.clone();
            }
        }
        // A plug-in style exists only as the applied one, so it is found only while its title is
        // the applied title.
        if (prefs != null && title.equals(prefs.getAppliedTitle()) && prefs.getAppliedType() == TYPE_PLUGIN) {
            return manager.getAppliedStyle();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public CallViewStyleEnum setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public CallViewStyleEnum setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public boolean isVideo() {
        return video;
    }

    public CallViewStyleEnum setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public boolean isOnline() {
        return online;
    }

    public CallViewStyleEnum setOnline(boolean online) {
        this.online = online;
        return this;
    }

    public String getIconId() {
        return iconId;
    }

    public CallViewStyleEnum setIconId(String iconId) {
        this.iconId = iconId;
        return this;
    }

    public String getSourceName() {
        return sourceName;
    }

    public CallViewStyleEnum setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public CallViewStyleEnum setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public int getBindDiyId() {
        return bindDiyId;
    }

    public CallViewStyleEnum setBindDiyId(int bindDiyId) {
        this.bindDiyId = bindDiyId;
        return this;
    }

    public long getUnlockTime() {
        // This is a long multiplication, so large hour counts do not overflow. For example, 24
        // hours gives 86,400,000 ms.
        return unlockHours * 3600_000L;
    }

    public CallshowConfig getCallshowConfig() {
        return callshowConfig;
    }

    @Override
    public Object clone() {
        try {
            // The copy is shallow, so the clone shares callshowConfig with the original. The class
            // is Cloneable, so the catch cannot run.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "CallViewStyleEnum{id=" + id + ", title=" + title + ", type=" + type + ", path=" + path
                + ", iconId=" + iconId + ", sourceName=" + sourceName + ", bindDiyId=" + bindDiyId + "}";
    }
}
