/*
 * Abstract base for a single photo or video. Subclasses must supply the file path, MIME type,
 * dimensions and the jobs that decode a bitmap or a region decoder. Most other properties have
 * neutral defaults, such as zero, null, false, or the item itself as a group of one, which
 * subclasses override where they apply. The TYPE_ constants choose a target decode size through
 * getTargetSize, and in the cache provider they choose which disk cache holds the result.
 * Spherical metadata is loaded through a loader owned by each item.
 */
package com.lge.gallery.data.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.common.BitmapUtils;
import com.lge.gallery.common.R;
import com.lge.gallery.data.core.vr.parser.common.SphericalMetadata;
import com.lge.gallery.decoder.GalleryRegionDecoder;
import com.lge.gallery.nail.ScreenNail;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.util.ThumbnailUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class MediaItem extends MediaObject {

    public static final String MIME_TYPE_JPEG = "image/jpeg";

    public static final int THUMBNAIL_TARGET_SIZE = 640;
    public static final int MICROTHUMBNAIL_TARGET_SIZE = 200;

    public static final int CACHED_IMAGE_QUALITY = 95;

    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_MICROTHUMBNAIL = 2;
    public static final int TYPE_LARGE_SCREENNAIL = 3;

    /**
     * Static weak references let all items share the placeholder bitmaps without keeping them in
     * memory once nothing else holds them.
     */
    private static WeakReference<Bitmap> sBrokenVideo = null;
    private static WeakReference<Bitmap> sBrokenImage = null;
    public MediaItem(Path path, long version) {
        super(path, version);
    }

    /**
     * One loader per item: loadVRMetadata starts loading through it and clearVRCache clears it.
     */
    private VRMetadataLoader mMetadataLoader = new VRMetadataLoader(this);
    public Future<SphericalMetadata> loadVRMetadata(GalleryApp app, VRMetadataLoader.VRMetadataListener listener) {
        return mMetadataLoader.load(app, listener);
    }

    protected synchronized VRMetadataLoader getMetadataLoader() {
        return mMetadataLoader;
    }

    protected void clearVRCache() {
        mMetadataLoader.clear();
    }
    /**
     * Defaults for items without spherical data: the metadata counts as loaded and the item counts
     * as stitched.
     */
    public boolean isLoadedVRMetadata() {
        return true;
    }

    public boolean isNotStitched() {
        return false;
    }

    /**
     * The default is 0; LocalCacheProvider.makeKey puts this value into cache keys, so a subclass
     * that returns a real date gets a new key whenever the date changes.
     */
    public long getDateInMs() {
        return 0;
    }

    public long getDateAddedInSec() {
        return 0;
    }

    public abstract String getFilePath();

    /**
     * Gets the MIME type of this media item.
     *
     * @return The MIME type or {@code null} if the type is unknown.
     */
    public abstract String getMimeType();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);

    public abstract ThreadPool.Job<GalleryRegionDecoder> requestLargeImage();

    public String getName() {
        return null;
    }

    public Face[] getFaces() { return null; }

    /**
     * Writes into the caller's array, which must hold at least two elements; the default reports
     * latitude and longitude as 0.
     */
    public void getLatLong(double[] result) {
        result[0] = 0;
        result[1] = 0;
    }

    public String[] getTags() { return null; }

    public int getRotation() {
        return 0;
    };

    /**
     * Gets the rotation of the full resolution image. By default this is
     * the same as {@link #getRotation()}.
     */
    public int getFullImageRotation() {
        return getRotation();
    }

    public abstract void setDownloadedSize(long downloadedSize);

    public long getSize() {
        return 0;
    }


    /**
     * One decoded placeholder per kind is shared by all items through a weak reference and decoded
     * again after it is collected. Any media type other than an image or a video returns null.
     */
    public Bitmap getBrokenImage(Activity activity) {
        Bitmap bmp = null;
        int type = getMediaType();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if(type == MEDIA_TYPE_IMAGE) {
            if(sBrokenImage == null || sBrokenImage.get() == null) {
                sBrokenImage = new WeakReference<Bitmap>(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_gallery_broken_empty2_thumbnail, opt));
            }
            bmp = sBrokenImage.get();
        } else if(type == MEDIA_TYPE_VIDEO) {
            if(sBrokenVideo == null || sBrokenVideo.get() == null) {
                sBrokenVideo = new WeakReference<Bitmap>(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_gallery_broken_vod_empty2_thumbnail, opt));
            }
            bmp = sBrokenVideo.get();
        }
        return bmp;
    }
    public void setLargeScreenNail(ScreenNail screennail) {
    };

    /**
     * Falls back to the ordinary screennail unless a subclass overrides it; the default
     * setLargeScreenNail discards its argument.
     */
    public ScreenNail getLargeScreenNail() {
        return getScreenNail();
    }


    public ScreenNail getScreenNail() {
        return null;
    }

    public boolean isDownloaded(){ return false; }
    public boolean updateDownloaded(){ return false; }
    public String getDownloadedFilePath() { return null; }
    public long getDownloadedSize() { return 0; }

    /**
     * A plain item counts as a group of one, and getSubMediaItem ignores start and count and
     * returns a list holding only this item.
     */
    public int getSubMediaItemCount() {
        return 1;
    }

    public ArrayList<MediaItem> getSubMediaItem(final int start, final int count) {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>(1);
        list.add(this);
        return list;
    }

    public int getCameraMode() {
        return 0;
    }

    public boolean is360() {
        return false;
    }

    public int getProtectionType() {
        return 0;
    }

    /**
     * The size for TYPE_LARGE_SCREENNAIL is read from ThumbnailUtil at each call, not from a
     * constant. Any other value throws a RuntimeException, so callers must pass one of the three
     * TYPE_ constants.
     */
    public static int getTargetSize(int type) {
        switch (type) {
            case TYPE_THUMBNAIL:
                return THUMBNAIL_TARGET_SIZE;
            case TYPE_MICROTHUMBNAIL:
                return MICROTHUMBNAIL_TARGET_SIZE;
            case TYPE_LARGE_SCREENNAIL:
                return ThumbnailUtil.getLargeScreenNailSize();
            default:
                throw new RuntimeException(
                        "should only request thumb/microthumb from cache");
        }
    }

    /**
     * Null yields false; otherwise the answer depends only on whether the region decoder supports
     * the item's MIME type.
     */
    public static boolean isLargeScreenNailSupported(MediaItem item) {
        if(item == null) {
            return false;
        }
        return BitmapUtils.isSupportedByRegionDecoder(item.getMimeType());
    }


}
