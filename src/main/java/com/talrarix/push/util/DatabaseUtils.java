/*
 * Read one column, by name, from a cursor's current row. They return null, or the caller's
 * default, when the cursor is null or closed, the key is null, or the column is not in the result
 * set. Callers must have moved the cursor onto a row first.
 */
package com.talrarix.push.util;

import android.database.Cursor;

public class DatabaseUtils {
    public static String getString(final Cursor cursor, final String key) {
        String result = null;
        if (cursor != null && !cursor.isClosed() && key != null) {
            int i = cursor.getColumnIndex(key);
            // getColumnIndex returns -1 for a column name the query did not select.
            if (i > -1) {
                result = cursor.getString(i);
            }
        }
        return result;
    }

    public static int getInt(final Cursor cursor, final String key, final int defVal) {
        int result = defVal;
        if (cursor != null && !cursor.isClosed() && key != null) {
            int i = cursor.getColumnIndex(key);
            if (i > -1) {
                result = cursor.getInt(i);
            }
        }
        return result;
    }

    public static Long getLong(final Cursor cursor, final String key, final Long defVal) {
        Long result = defVal;
        if (cursor != null && !cursor.isClosed() && key != null) {
            int i = cursor.getColumnIndex(key);
            if (i > -1) {
                // The primitive long is boxed to fit the Long result, which is null only if defVal
                // was null.
                result = cursor.getLong(i);
            }
        }
        return result;
    }
}
