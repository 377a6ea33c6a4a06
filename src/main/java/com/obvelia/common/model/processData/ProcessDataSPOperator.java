/*
 * Client side of the process-shared store. It turns each value into text, adds the value's type
 * code to the end of spUri, and goes through the ContentResolver, so the provider does the real
 * reading and writing. Reads send the key as the selection and turn the returned text back into
 * the type of the default value; an absent key gives the default.
 */
package com.obvelia.common.model.processData;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * {@link ProcessDataOperator} that goes through the content provider at spUri, so every process
 * of the app sees the same values.
 */
public class ProcessDataSPOperator implements ProcessDataOperator {
    private final ContentResolver resolver;
    private final String spUri;

    public ProcessDataSPOperator(Context context, String spUri) {
        this.resolver = context.getContentResolver();
        this.spUri = spUri;
    }

    /**
     * Based on the runtime class: a Float, a Double, null or any other type counts as a string.
     * For example, 3L gives 4, so the URI becomes spUri followed by "4"; spUri must therefore end
     * where the type number belongs.
     */
    private static int typeOf(Object value) {
        if (value instanceof Boolean) return BaseProcessDataContentProvider.TYPE_BOOLEAN;
        if (value instanceof Integer) return BaseProcessDataContentProvider.TYPE_INT;
        if (value instanceof Long) return BaseProcessDataContentProvider.TYPE_LONG;
        return BaseProcessDataContentProvider.TYPE_STRING;
    }

    @Override
    public <T> void putValue(String key, T value) {
        ContentValues values = new ContentValues();
        values.put(BaseProcessDataContentProvider.KEY, key);
        // A null value is stored as the text "null".
        values.put(BaseProcessDataContentProvider.VALUE, String.valueOf(value));
        resolver.insert(Uri.parse(spUri + typeOf(value)), values);
    }

    /**
     * The stored value as text, or null when the key is absent.
     */
    private String query(String key, Object defaultValue) {
        // The provider matches the URI but ignores the type number on reads, so the value comes
        // back as text whatever type it was stored as.
        Cursor cursor = resolver.query(Uri.parse(spUri + typeOf(defaultValue)), null, key, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getValueByKey(String key, String defaultString) {
        String value = query(key, defaultString);
        return value == null ? defaultString : value;
    }

    @Override
    public boolean getValueByKey(String key, boolean defaultBoolean) {
        String value = query(key, defaultBoolean);
        // parseBoolean never throws: any text other than "true" in any case, such as a stored "1",
        // reads as false.
        return value == null ? defaultBoolean : Boolean.parseBoolean(value);
    }

    @Override
    public int getValueByKey(String key, int defaultInt) {
        String value = query(key, defaultInt);
        // Text that is not an int, such as a value stored as a string, throws
        // NumberFormatException here.
        return value == null ? defaultInt : Integer.parseInt(value);
    }

    @Override
    public long getValueByKey(String key, long defaultLong) {
        String value = query(key, defaultLong);
        return value == null ? defaultLong : Long.parseLong(value);
    }
}
