/*
 * Represents one video row of the media database as a gallery item. The constructor passes the
 * cursor row to the base class, and getProjection adds the duration column to the base projection.
 * Thumbnail requests become a LocalVideoRequest built from the row's id and file path. Large-image
 * requests always throw, because a video has no regions to decode.
 */
package com.lge.gallery.data.local;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.decoder.GalleryRegionDecoder;
import com.lge.gallery.util.ThreadPool;

/** A video of the media database. */
public class LocalVideo extends LocalStoreItem {
    public static final String ITEM_PATH = "/local/video/item/";

    public LocalVideo(Path path, GalleryApp application, Cursor cursor) {
        super(path, application, cursor);
    }

    static String[] getProjection() {
        return projection(MediaStore.Video.VideoColumns.DURATION);
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        return new LocalVideoRequest(mApplication, mPath, type, id, filePath);
    }

    @Override
    public ThreadPool.Job<GalleryRegionDecoder> requestLargeImage() {
        throw new UnsupportedOperationException("cannot decode a video as a large image");
    }
}
