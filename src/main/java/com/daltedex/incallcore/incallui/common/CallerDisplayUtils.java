/*
 * Resolves a phone number to a contact name or photo through the contacts PhoneLookup table. Both
 * public methods go through lookup, which reads one column of the first matching row and returns
 * null on no match or on any failure. The name falls back to the number; the photo falls back to
 * null.
 */
package com.daltedex.incallcore.incallui.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;

/** The caller's name and photo, looked up in the contacts by phone number. */
public final class CallerDisplayUtils {

    private CallerDisplayUtils() {
    }

    /** The contact's name, else the number itself; null when there is no number. */
    public static CharSequence getDisplayName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String name = lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        return TextUtils.isEmpty(name) ? number : name;
    }

    /** The contact's photo, or null. */
    public static Bitmap getLargeIcon(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String photoUri = lookup(context, number, ContactsContract.PhoneLookup.PHOTO_URI);
        if (TextUtils.isEmpty(photoUri)) {
            return null;
        }
        // try-with-resources closes the photo stream on every path; a missing stream, data that
        // does not decode, or any exception all give null.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(photoUri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static String lookup(Context context, String number, String column) {
        // The number is encoded because it becomes a path segment of the filter URI and may hold
        // characters such as + or #.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // Without READ_CONTACTS the query throws a SecurityException: the caller is then unknown.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts share the number, only the first row is used.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
