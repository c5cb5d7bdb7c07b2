/*
 * Hands out one of two disk image caches and builds the byte keys that address entries in them.
 * Micro thumbnails go to the "imgcache" store, while large screennails and every other type go to
 * the "imgcache_screen" store. Each store is a lazily created, process-wide instance made by a
 * synchronized getInstance. Keys join the path, type, file path and date with "+" and convert the
 * text to bytes, so a change in any of these gives a different key and a cache miss.
 */
package com.lge.gallery.data.cache;

import android.content.Context;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaItemInfo;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.util.GalleryUtils;

public class LocalCacheProvider {

	/**
	 * Any type other than TYPE_MICROTHUMBNAIL, including TYPE_THUMBNAIL, falls through to the
	 * screennail cache.
	 */
	public static AbstractImageCacheService getLocalCacheService(Context context, int type) {
		switch (type) {
		case MediaItem.TYPE_MICROTHUMBNAIL:
			return LocalCacheService.getInstance(context);
		case MediaItem.TYPE_LARGE_SCREENNAIL:
		default:
			return LocalScreennailCacheService.getInstance(context);
		}
	}

	public static AbstractImageCacheService getThumbnailCache(Context context) {
		return LocalCacheService.getInstance(context);
	}

	public static AbstractImageCacheService getScreennailCache(Context context) {
		return LocalScreennailCacheService.getInstance(context);
	}

	private static class LocalCacheService extends AbstractImageCacheService {

	    /**
	     * The name serves both as the cache file name passed to the base constructor and as the
	     * value of getName; the entry count, byte limit and version go straight to the base
	     * constructor.
	     */
	    private static final String IMAGE_CACHE_FILE = "imgcache";
	    private static final int IMAGE_CACHE_MAX_ENTRIES = 40000;
	    private static final int IMAGE_CACHE_MAX_BYTES = 200 * 1024 * 1024;
	    private static final int IMAGE_CACHE_VERSION = 6;
	    private static LocalCacheService sInstance;

		private LocalCacheService(Context context) {
			super(context, IMAGE_CACHE_FILE,
					IMAGE_CACHE_MAX_ENTRIES,
					IMAGE_CACHE_MAX_BYTES,
					IMAGE_CACHE_VERSION);
		}

		/**
		 * Synchronized on the class, so concurrent first calls build only one instance; the
		 * Context passed on later calls is ignored.
		 */
		synchronized static LocalCacheService getInstance(Context context) {
	        if (sInstance == null) {
				sInstance = new LocalCacheService(context);
	        }

	        return sInstance;
	    }

		@Override
		public String getName() {
			return IMAGE_CACHE_FILE;
		}
	}

	private static class LocalScreennailCacheService extends AbstractImageCacheService {

	    private static final String IMAGE_CACHE_FILE = "imgcache_screen";
	    private static final int IMAGE_CACHE_MAX_ENTRIES = 20000;
	    private static final int IMAGE_CACHE_MAX_BYTES = 100 * 1024 * 1024;
	    private static final int IMAGE_CACHE_VERSION = 1;
	    private static LocalScreennailCacheService sInstance;

		private LocalScreennailCacheService(Context context) {
			super(context, IMAGE_CACHE_FILE,
					IMAGE_CACHE_MAX_ENTRIES,
					IMAGE_CACHE_MAX_BYTES,
					IMAGE_CACHE_VERSION);
		}

		synchronized static LocalScreennailCacheService getInstance(Context context) {
	        if (sInstance == null) {
				sInstance = new LocalScreennailCacheService(context);
	        }

	        return sInstance;
	    }

		@Override
		public String getName() {
			return IMAGE_CACHE_FILE;
		}
	}

	/**
	 * Returns null when either argument is null; otherwise the key takes the file path and date
	 * taken recorded in cacheInfo instead of reading them from the item.
	 */
	public static byte[] makeKeyByMediaInfo(Path path, MediaItemInfo cacheInfo, int type) {
		if (path == null || cacheInfo == null) {
			return null;
		}

		return makeKey(path, type, cacheInfo.mFilePath, cacheInfo.mDateTakenInMs, false);
	}

    public static byte[] makeKey(Path path, int type) {
    	// The cast assumes the path's object is a MediaItem; a path with no object yields null.
    	MediaItem item = path != null ? (MediaItem) path.getObject() : null;
		if (path == null || item == null) {
		    return null;
		}

		return makeKey(path, type, item.getFilePath(), item.getDateInMs(), false);
    }
	public static byte[] makeKey(Path path, int type, String filePath, long dateInMs, boolean isLock) {
	    byte[] result = null;
	    if (path == null) {
			return result;
		}
	    StringBuffer sb = new StringBuffer();
        // For example, type 2, file path /sdcard/a.jpg and date 1000 give
        // "P+2+/sdcard/a.jpg+1000", where P is the path's string form.
        sb.append(path).append("+").append(type).append("+").append(filePath);
        sb.append("+").append(dateInMs);

        result = GalleryUtils.getBytes(sb.toString());

        return result;
	}

	/**
	 * A null exKey returns the same array it was given; otherwise "+" and exKey are appended to
	 * the key text and the result is encoded again.
	 */
	public static byte[] appendExtraKey(byte[] org, String exKey) {
		if (exKey == null) return org;
		StringBuffer sb = new StringBuffer();
		sb.append(new String(org));
		sb.append("+").append(exKey);
		return GalleryUtils.getBytes(sb.toString());
	}

    /**
     * Joins path, column, total and version with "+", so raising the version makes every older
     * group thumbnail key miss.
     */
    public static byte[] makeGroupThumbKey(Path path, int col, int total, long version) {
        byte[] result = null;
        StringBuffer sb = new StringBuffer();
        sb.append(path).append("+");
        sb.append(col).append("+");
        sb.append(total).append("+");
        sb.append(version);
        result = GalleryUtils.getBytes(sb.toString());

        return result;
    }
}
