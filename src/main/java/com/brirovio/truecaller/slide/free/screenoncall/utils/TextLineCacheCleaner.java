/*
 * Works by reflection on a private field, clearing every slot of the array in place rather than
 * replacing the array.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import java.lang.reflect.Field;

/**
 * Empties the platform's static android.text.TextLine cache, whose entries keep the spans (and so
 * the activity) of the last text laid out.
 */
public final class TextLineCacheCleaner {

    public static final TextLineCacheCleaner INSTANCE = new TextLineCacheCleaner();

    private TextLineCacheCleaner() {
    }

    public void clearTextLineCache() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            // The type is checked before the cast, so a field of any other type is left alone.
            if (cached instanceof Object[]) {
                Object[] lines = (Object[]) cached;
                // Locks the array object itself, so the clearing does not interleave with other
                // code that synchronizes on sCached.
                synchronized (cached) {
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = null;
                    }
                }
            }
        } catch (Throwable e) {
            // The field is platform internal; where it is missing there is nothing to clear.
        }
    }
}
