/*
 * Turns a /local path into a new media object by reading its segments, and turns a MediaStore URI
 * back into a path. Merged albums are built from their image and video sets, fetched through the
 * data manager so each set path gets one shared object. Item paths are looked up by id in the
 * database. The constructor probes the camera_mode column first, because the projections and 360
 * filters built later depend on that answer. Malformed paths yield null instead of throwing.
 */
package com.lge.gallery.data.local;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.StorageStateManager;

import java.util.List;

/**
 * Makes the local media objects from their paths:
 * /local/all (all albums), /local/all/BUCKET (an album: its images and videos merged),
 * /local/image/BUCKET and /local/video/BUCKET, /local/image/item/ID and /local/video/item/ID,
 * /local/recent (newest items of all albums) and /local/recent/vr (newest 360 items).
 */
public class LocalSource {
    private static final String RECENT = "recent";
    private static final String BUCKET_ID_PARAMETER = "bucketId";
    private final GalleryApp mApplication;

    public LocalSource(GalleryApp application) {
        mApplication = application;
        LocalAlbumUtils.probeCameraModeField(application.getAndroidContext());
        StorageStateManager.updateStoragePath(application.getAndroidContext());
    }

    public MediaObject createMediaObject(Path path) {
        // Example: "/local/image/item/7" splits into local, image, item and 7.
        String[] segments = path.toString().substring(1).split("/");
        if (segments.length < 2 || !"local".equals(segments[0])) {
            return null;
        }
        try {
            switch (segments[1]) {
                case "all":
                    if (segments.length == 2) {
                        return new LocalAlbumSet(path, mApplication);
                    }
                    int bucketId = Integer.parseInt(segments[2]);
                    return new LocalMergeAlbum(path, new MediaSet[] {
                            getSet("/local/image/" + bucketId), getSet("/local/video/" + bucketId)},
                            bucketId);
                case RECENT:
                    // /local/recent/vr becomes /local/image/recent/vr and /local/video/recent/vr;
                    // the image and video case below treats any fourth segment after recent as
                    // 360-only.
                    String suffix = segments.length > 2 ? "/" + segments[2] : "";
                    return new LocalMergeAlbum(path, new MediaSet[] {
                            getSet("/local/image/recent" + suffix), getSet("/local/video/recent" + suffix)},
                            LocalAlbum.ALL_BUCKETS);
                case "image":
                case "video":
                    boolean isImage = "image".equals(segments[1]);
                    // A path with only two segments, such as /local/image, reaches segments[2]
                    // below and throws ArrayIndexOutOfBoundsException, which the catch turns into
                    // null.
                    if (segments.length == 4 && "item".equals(segments[2])) {
                        return createItem(path, isImage, segments[3]);
                    }
                    if (RECENT.equals(segments[2])) {
                        return new LocalAlbum(path, mApplication, isImage, LocalAlbum.ALL_BUCKETS,
                                segments.length > 3);
                    }
                    // A bucket segment that is not a number, such as /local/image/abc, throws
                    // NumberFormatException and yields null.
                    return new LocalAlbum(path, mApplication, isImage, Integer.parseInt(segments[2]), false);
                default:
                    return null;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    private MediaSet getSet(String path) {
        return mApplication.getDataManager().getMediaSet(Path.fromString(path));
    }

    private MediaObject createItem(Path path, boolean isImage, String id) {
        Uri uri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = mApplication.getAndroidContext().getContentResolver().query(uri,
                isImage ? LocalImage.getProjection() : LocalVideo.getProjection(),
                MediaStore.MediaColumns._ID + " = ?", new String[] {id}, null)) {
            // An id that is not in the database gives null rather than an item.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            // Uses the shared load-or-update step, so an item already bound to this path is
            // refreshed rather than duplicated.
            return LocalAlbum.loadOrUpdateItem(path, cursor, mApplication.getDataManager(),
                    mApplication, isImage);
        }
    }

    /**
     * The path of a MediaStore image or video URI (".../images/media/ID"), or of an album URI
     * (".../images/media?bucketId=BUCKET"); null for other URIs.
     */
    public static Path findPathByUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!"media".equals(uri.getAuthority()) || segments.size() < 3) {
            return null;
        }
        String kind = segments.get(1);
        String type = "images".equals(kind) ? "image" : "video".equals(kind) ? "video" : null;
        if (type == null) {
            return null;
        }
        // Four segments means an id follows "media". With three, the URI names the whole table,
        // which maps to an album only when it carries a bucketId parameter.
        if (segments.size() == 4) {
            return Path.fromString("/local/" + type + "/item/" + segments.get(3));
        }
        String bucketId = uri.getQueryParameter(BUCKET_ID_PARAMETER);
        return bucketId == null ? null : Path.fromString(LocalAlbumSet.PATH_ALL + "/" + bucketId);
    }
}
