/*
 * Immutable once built: the constructor sets every field and only getters follow. It is
 * Serializable because CallViewStyleEnum, which is itself Serializable, holds one as a field, so a
 * style carrying a preview caller can still be put into a Bundle or an intent.
 */
package cn.daltedex.colibrow.incomingcall.db.bean;

import java.io.Serializable;

/** The caller a style previews: name, number, and a remote avatar id or a local avatar resource. */
public class CallshowConfig implements Serializable {
    private String nickname;
    private String phoneNumber;
    private String avatarId;
    private int localAvatarResId;

    public CallshowConfig(String nickname, String phoneNumber, String avatarId, int localAvatarResId) {
        this.nickname = nickname;
        this.phoneNumber = phoneNumber;
        this.avatarId = avatarId;
        this.localAvatarResId = localAvatarResId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public int getLocalAvatarResId() {
        return localAvatarResId;
    }
}
