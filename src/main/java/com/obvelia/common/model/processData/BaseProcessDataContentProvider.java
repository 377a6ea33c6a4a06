/*
 * Content provider that keeps key/value pairs in a SharedPreferences file named after its
 * authority. Because every process goes through this one provider, all processes read and write
 * the same store. insert uses the URI's number to choose how the text value is typed when stored.
 * query returns whatever is stored, as text. update and delete change nothing.
 */
package com.obvelia.common.model.processData;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Holds the key/values shared by the app's processes. A "sp/#" URI (matched as code 1) reaches
 * them; its number is the value's type, one of the TYPE_ constants.
 */
public class BaseProcessDataContentProvider extends ContentProvider {
    /**
     * CODE_SP is the code the UriMatcher returns, while the TYPE_ values are the number at the end
     * of the path, so CODE_SP and TYPE_STRING sharing the value 1 is not a conflict.
     */
    public static final int CODE_SP = 1;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_BOOLEAN = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;
    public static final String KEY = "key";
    public static final String VALUE = "value";

    private final UriMatcher uriMatcher;
    private final String authority;

    /**
     * The matcher passed in must map the sp/# path under this authority to CODE_SP, or every query
     * and insert returns null.
     */
    public BaseProcessDataContentProvider(UriMatcher uriMatcher, String authority) {
        this.uriMatcher = uriMatcher;
        this.authority = authority;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences getSp() {
        return getContext().getSharedPreferences(authority, Context.MODE_PRIVATE);
    }

    /**
     * selection is the key; the cursor has one row, column "value", or none when the key is absent.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != CODE_SP) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{VALUE});
        // The type number in the URI is not used here; a stored int 5 comes back as "5", and a
        // stored boolean as "true".
        Object value = getSp().getAll().get(selection);
        if (value != null) {
            cursor.addRow(new Object[]{String.valueOf(value)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != CODE_SP) {
            return null;
        }
        String key = values.getAsString(KEY);
        String value = values.getAsString(VALUE);
        SharedPreferences.Editor editor = getSp().edit();
        // A last path segment that is not a number throws NumberFormatException; type 1 and any
        // unknown number are stored as a string.
        switch (Integer.parseInt(uri.getLastPathSegment())) {
            case TYPE_BOOLEAN:
                editor.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case TYPE_INT:
                // A value that does not parse as an int or long throws, and nothing is written.
                editor.putInt(key, Integer.parseInt(value));
                break;
            case TYPE_LONG:
                editor.putLong(key, Long.parseLong(value));
                break;
            default:
                editor.putString(key, value);
                break;
        }
        // commit writes synchronously, so a query made straight after this insert sees the new
        // value.
        editor.commit();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
