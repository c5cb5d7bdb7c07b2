/*
 * Stand-in for the device's media database (the "media" content provider), which Robolectric
 * does not have. It serves the MediaStore images and video tables from SQLite, with the columns
 * the app reads and the camera_mode column of the LG media database: query with projection,
 * selection and its arguments, sort order and the "limit" query parameter ("offset,count");
 * insert, delete and change notifications.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final String COMMON_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
            + " width INTEGER, height INTEGER, latitude DOUBLE, longitude DOUBLE,"
            + " camera_mode INTEGER DEFAULT 0";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // With a null name SQLiteOpenHelper keeps the database in memory, so rows vanish with the
        // provider, unlike the device's provider, which keeps them in a file.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (" + COMMON_COLUMNS + ", orientation INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE video (" + COMMON_COLUMNS + ", duration INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(int match) {
        switch (match) {
            case IMAGES:
            case IMAGE_ID:
                return "images";
            case VIDEO:
            case VIDEO_ID:
                return "video";
            default:
                throw new IllegalArgumentException("unknown media URI");
        }
    }

    private static String withId(Uri uri, int match, String selection) {
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(match));
        Cursor cursor = builder.query(mHelper.getReadableDatabase(), projection,
                withId(uri, match, selection), selectionArgs, null, null, sortOrder,
                uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        long id = mHelper.getWritableDatabase().insertOrThrow(table(match), null, values);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = mHelper.getWritableDatabase().delete(table(match), withId(uri, match, selection),
                selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = mHelper.getWritableDatabase().update(table(match), values,
                withId(uri, match, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        boolean image = match == IMAGES || match == IMAGE_ID;
        // For a single item the device's provider returns that row's own MIME type, such as
        // image/jpeg; this stub returns a fixed item type, and an unmatched URI yields the video
        // directory type instead of failing.
        return (match == IMAGE_ID || match == VIDEO_ID ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + (image ? "image" : "video");
    }
}
