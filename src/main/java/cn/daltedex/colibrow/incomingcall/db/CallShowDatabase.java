/*
 * SQLite store of DIY styles in one table, one row per saved style with its type, source name,
 * icon id and update time. Writes go through saveDiyStyle, which updates a row by id or inserts
 * one, and queryLatestDiyId finds the newest row of a type. loadDiyStyle turns a row back into a
 * DIY CallViewStyleEnum whose path points at the downloaded video. execute posts work to the main
 * looper, so the tasks run in order on the UI thread.
 */
package cn.daltedex.colibrow.incomingcall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

/** The saved DIY styles: the video's source name and the chosen icon. */
public class CallShowDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "diy_style";
    /**
     * Rebuilt when a different application context asks for it.
     */
    private static CallShowDatabase instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CallShowDatabase(Context context) {
        // Version 1, and onUpgrade does nothing, so raising the version changes no table.
        super(context, "callshow.db", null, 1);
        this.context = context;
    }

    public static synchronized CallShowDatabase getInstance(Context context) {
        // Application contexts are compared, so calls from any activity share one helper while a
        // different application context gets a new one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CallShowDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " source_name TEXT, icon_id TEXT, updated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs a database task after the current event on the main thread: callers update their views
     * from the task, and the writes are single small rows.
     */
    public void execute(Runnable task) {
        handler.post(task);
    }

    /**
     * Updates the record targetDiyId and returns its id; when there is no such record a new one is
     * inserted and -1 is returned (read its id with {@link #queryLatestDiyId}).
     */
    public int saveDiyStyle(int targetDiyId, String sourceName, String iconId, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("source_name", sourceName);
        values.put("icon_id", iconId);
        // Milliseconds since the epoch; stored but not read here.
        values.put("updated", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // An id of -1, or an update that matches no row, falls through to an insert; e.g.
        // saveDiyStyle(7, ...) with no row 7 inserts and returns -1.
        if (targetDiyId != -1 && db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(targetDiyId)}) > 0) {
            return targetDiyId;
        }
        db.insert(TABLE, null, values);
        return -1;
    }

    /** Id of the newest record of the type, or -1. */
    public int queryLatestDiyId(int type) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id DESC", "1")) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The DIY style saved as record id, its path the downloaded video; null if there is none. */
    public CallViewStyleEnum loadDiyStyle(int id) {
        if (id == -1) {
            return null;
        }
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"source_name", "icon_id"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String source = c.getString(0);
            // The record id is bound to the style, and a null source name leaves the path null.
            return CallStyleDefaultList.createDiyStyle().setBindDiyId(id).setSourceName(source).setIconId(c.getString(1))
                    .setPath(source == null ? null : MediaDownloader.getLocalFile(context, source).getPath());
        }
    }
}
