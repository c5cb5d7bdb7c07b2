/*
 * Holds shared string constants for the VR gallery. They include three page class names, an intent
 * action for starting a page, and keys for passing a bucket id, media set path, media path, media
 * id, date taken, the recent-content and opened-from-external flags, and a target page.
 */
package com.lge.gallery.vr;

public class AppConstants {

    public static final String DETAIL_PAGE = "com.lge.gallery.vr.app.DetailView";
    public static final String ALBUM_PAGE = "com.lge.gallery.vr.app.AlbumView";
    public static final String THUMBNAIL_PAGE = "com.lge.gallery.vr.app.ThumbnailView";
    public static final String INTENT_ACTION_START_VIEW_PAGE = "ACTION_START_VIEW_PAGE";
    public static final String KEY_BACKGROUND_THEME = "background";
    public static final String KEY_INDEX_HINT = "index-hint";

    public static final String KEY_BUCKET_ID = "bucket-id";
    public static final String KEY_MEDIA_SET_PATH = "media-set-path";
    public static final String KEY_MEDIA_PATH = "media-path";
    public static final String KEY_MEDIA_ID = "media-id";
    public static final String KEY_MEDIA_DATETAKEN = "media-datedaken";
    public static final String KEY_RECENT_CONTENT_VIEW = "recent-content-view";
    public static final String KEY_OPEN_FROM_EXTERNAL = "open-from-external";
    public static final String KEY_TARGET_PAGE = "target-page";
}
