/*
 * An immutable pair of answer and reject drawables keyed by a string id. CallShowDownloadHelper
 * builds the fixed set, and findIcon matches a style's icon id against getId.
 */
package cn.daltedex.colibrow.incomingcall.db.bean;

/** A pair of answer and reject buttons. */
public class Icon {
    private final String id;
    private final int acceptResId;
    private final int rejectResId;

    public Icon(String id, int acceptResId, int rejectResId) {
        this.id = id;
        this.acceptResId = acceptResId;
        this.rejectResId = rejectResId;
    }

    public String getId() {
        return id;
    }

    public int getAcceptResId() {
        return acceptResId;
    }

    public int getRejectResId() {
        return rejectResId;
    }
}
