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

/** A video of the media database. */
public class LocalVideo extends LocalMediaItem {
    public static final String ITEM_PATH = "/local/video/item/";

    private int mWidth;
    private int mHeight;

    public LocalVideo(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber(), application);
        updateContent(cursor);
    }

    static String[] getProjection() {
        return LocalMediaItems.projection(MediaStore.Video.VideoColumns.DURATION);
    }

    @Override
    protected boolean updateFromCursor(Cursor cursor) {
        boolean changed = LocalMediaItems.update(this, cursor);
        mWidth = cursor.getInt(LocalMediaItems.INDEX_WIDTH);
        mHeight = cursor.getInt(LocalMediaItems.INDEX_HEIGHT);
        return changed;
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }

    @Override
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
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
        return new LocalVideoRequest(mApplication, mPath, type, id, filePath);
    }

    @Override
    public ThreadPool.Job<GalleryRegionDecoder> requestLargeImage() {
        throw new UnsupportedOperationException("cannot decode a video as a large image");
    }
}
