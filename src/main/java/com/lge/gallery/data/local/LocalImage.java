/*
 * An image item of the media database: it adds the orientation column to the shared projection and
 * reports it as the rotation. Thumbnails are decoded from the file through LocalImageRequest, and
 * full-size viewing uses a region decoder on the same file path.
 */
package com.lge.gallery.data.local;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.decoder.GalleryRegionDecoder;
import com.lge.gallery.util.ThreadPool;

/** An image of the media database. */
public class LocalImage extends LocalStoreItem {
    public static final String ITEM_PATH = "/local/image/item/";

    private int mRotation;

    public LocalImage(Path path, GalleryApp application, Cursor cursor) {
        super(path, application, cursor);
    }

    static String[] getProjection() {
        return projection(MediaStore.Images.ImageColumns.ORIENTATION);
    }

    @Override
    protected boolean updateFromCursor(Cursor cursor) {
        boolean changed = super.updateFromCursor(cursor);
        // INDEX_EXTRA holds the orientation because getProjection() adds it right after the shared
        // columns; a change of rotation alone marks the item as changed.
        int rotation = cursor.getInt(INDEX_EXTRA);
        changed |= rotation != mRotation;
        mRotation = rotation;
        return changed;
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        return new LocalImageRequest(mApplication, mPath, type, filePath);
    }

    @Override
    public ThreadPool.Job<GalleryRegionDecoder> requestLargeImage() {
        return jc -> GalleryRegionDecoder.newInstance(filePath);
    }
}
