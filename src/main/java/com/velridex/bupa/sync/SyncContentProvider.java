package com.velridex.bupa.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider that the sync framework needs for the sync adapter's authority "com.velridex.bupa".
 * What a sync fetches is kept in the greenDAO database, so this provider shares no data: queries
 * find nothing and writes change nothing.
 */
public class SyncContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up; true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null rather than an empty cursor, so any caller must handle null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports zero rows affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
