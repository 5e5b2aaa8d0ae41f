/*
 * Value object for a picked video, carried between screens as a Parcelable extra. writeToParcel
 * and the Parcel constructor use the same field order, which must stay in step; clone gives a
 * field-by-field copy, and equality compares all three fields.
 */
package cn.daltedex.colibrow.incomingcall.videopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** A video picked from the device: its path (file, content or http), display name and size in bytes. */
public class Media implements Parcelable, Cloneable {
    public String path;
    public String name;
    public long size;

    public Media(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    /**
     * Reads in writeToParcel's order: path, name, size.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public Object clone() {
        try {
            // Object.clone copies the three fields; the strings are shared, and they are
            // immutable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Media)) {
            return false;
        }
        Media other = (Media) o;
        return size == other.size && TextUtils.equals(path, other.path) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Uses only path and size, both of which equals compares, so equal objects hash alike; the
        // (int) cast keeps the low 32 bits of size.
        return (path == null ? 0 : path.hashCode()) * 31 + (int) size;
    }
}
