package com.lge.gallery.data.local;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.decoder.GalleryRegionDecoder;
import com.lge.gallery.util.ThreadPool;

/** An image of the media database. */
public class LocalImage extends LocalMediaItem {
    public static final String ITEM_PATH = "/local/image/item/";

    private int mRotation;
    private int mWidth;
    private int mHeight;

    public LocalImage(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber(), application);
        updateContent(cursor);
    }

    static String[] getProjection() {
        return LocalMediaItems.projection(MediaStore.Images.ImageColumns.ORIENTATION);
    }

    @Override
    protected boolean updateFromCursor(Cursor cursor) {
        boolean changed = LocalMediaItems.update(this, cursor);
        mWidth = cursor.getInt(LocalMediaItems.INDEX_WIDTH);
        mHeight = cursor.getInt(LocalMediaItems.INDEX_HEIGHT);
        int rotation = cursor.getInt(LocalMediaItems.INDEX_EXTRA);
        changed |= rotation != mRotation;
        mRotation = rotation;
        return changed;
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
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
