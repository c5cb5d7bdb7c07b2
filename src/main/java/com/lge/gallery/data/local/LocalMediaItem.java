/*
 * Holds the MediaStore row fields for one local image or video and answers the MediaItem queries
 * from them. Subclasses fill the public fields by implementing updateFromCursor. updateContent
 * routes a cursor to the right overload and bumps the data version only when that overload reports
 * a change. The base content URI is chosen once from the media type and reused to build the
 * per-item URI handed to a delete listener. VR state lives in mCameraMode, which starts as UNKNOWN
 * and is set by the listener that updateCameraMode registers, using a per-item loader when the
 * camera-mode column exists.
 */
package com.lge.gallery.data.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.contentmanager.BulkDeleteListener;
import com.lge.gallery.contentmanager.FileNotFoundException;
import com.lge.gallery.contentmanager.NotEnoughSpaceException;
import com.lge.gallery.data.core.MediaDetails;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.data.core.VRMetadataLoader;
import com.lge.gallery.data.core.vr.parser.common.SphericalMetadata;
import com.lge.gallery.util.Future;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.util.MapUtils;
import com.lge.gallery.util.SortingOrderManager;
import com.lge.gallery.util.StorageStateManager;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LocalMediaItem extends MediaItem {
    private static final String TAG = "LocalMediaItem";

    /**
     * UNKNOWN marks a camera mode not yet resolved; isLoadedVRMetadata treats it as not loaded.
     */
    public static final int UNKNOWN = -1;
    public static final int DEFAULT = 0;
    public static final int IMAGE_PANORAMA = 1;
    public static final int IMAGE_MULTI_SHOT = 2;
    public static final int IMAGE_POP_OUT = 3;
    public static final int IMAGE_VR = 100;

    /**
     * A separate group of negative codes; MULTI_VIEW_CONTENTS has the same value as UNKNOWN (-1),
     * so the two cannot be told apart by comparing numbers.
     */
    public static final int VR_PANORAMA = -3;
    public static final int POP_OUT_CONTENTS = -4;
    public static final int IMAGE_BURSTSHOT = -2;
    public static final int MULTI_VIEW_CONTENTS = -1;

    public static final int VIDEO_SNAP = 10;
    public static final int VIDEO_TIME_LAPSE = 11;
    public static final int VIDEO_SLO_MO = 12;
    public static final int VIDEO_MULTI_VIEW = 13;
    public static final int VIDEO_POP_OUT = 14;
    public static final int VIDEO_VR = 101;
    /**
     * Public row fields written by subclasses in updateFromCursor and read back by the getters
     * below.
     */
    public int id;
    public String caption;
    public String mimeType;
    public long fileSize;
    /**
     * 0/0 is the value when a row sets no location; getDetails reports the pair only if MapUtils
     * accepts it as valid.
     */
    public double latitude = 0;
    public double longitude = 0;
    public long dateTakenInMs;
    public long dateAddedInSec;
    public long dateModifiedInSec;
    public String filePath;
    public int bucketId;



    protected int mProtectionType;

    /**
     * Pending VR metadata load started by updateCameraMode; null until the first call.
     */
    private Future<SphericalMetadata> mLoadTask;
    private VRMetadataLoader mLocalMetadataLoader;

    /**
     * Local files have no download progress, so the size is ignored.
     */
    @Override
    public void setDownloadedSize(long downloadedSize) {
    }

    protected GalleryApp mApplication;
    protected final int mCurrentSourceType;
    protected final Uri mBaseUri;
    protected int mCameraMode;
    protected Context mContext;

    public LocalMediaItem(Path path, long version, GalleryApp application) {
        super(path, version);
        mApplication = application;
        mContext = mApplication.getAndroidContext();
        // Starts unresolved so isLoadedVRMetadata stays false until a metadata result sets a real
        // mode.
        mCameraMode = UNKNOWN;
        mCurrentSourceType = GalleryUtils.getLocalSourceTypeFromPrefix(path.getPrefix());

        // Any media type other than image is treated as video when choosing the content URI.
        if (getMediaType() == MEDIA_TYPE_IMAGE) {
            mBaseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            // get VIDEO_URI
            mBaseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
    }

    @Override
    public Uri getBaseUri() {
        return mBaseUri;
    }

    @Override
    public long getDateInMs() {
        return dateTakenInMs;
    }

    @Override
    public long getDateAddedInSec() {
        return dateAddedInSec;
    }

    @Override
    public String getName() {
        return caption;
    }

    @Override
    public void getLatLong(double[] latLong) {
        // The caller must supply an array of at least two elements; index 0 gets latitude and
        // index 1 gets longitude.
        latLong[0] = latitude;
        latLong[1] = longitude;
    }

    /**
     * Keyed overload, reached only when updateContent gets a non-empty key map; this default
     * reports a change without reading anything.
     */
    protected boolean updateFromCursor(Cursor cursor, HashMap<String, Integer> cursorKeyMap) {
        return true;
    }

    protected abstract boolean updateFromCursor(Cursor cursor);

    public int getBucketId() {
        return bucketId;
    }

    @Override
    public int getCameraMode() {
        return mCameraMode;
    }

    /**
     * getCursorKeyMap returns null here, so unless a subclass overrides it this path ends in the
     * abstract one-argument updateFromCursor.
     */
    public void updateContent(Cursor cursor) {
        updateContent(cursor, getCursorKeyMap());
    }

    protected HashMap<String, Integer> getCursorKeyMap() {
        return null;
    }

    public void updateContent(Cursor cursor, HashMap<String, Integer> cursorKeyMap) {
        // A null cursor is ignored and the version is left unchanged.
        if (cursor != null) {
            if (updateFromCursorInternal(cursor, cursorKeyMap)) {
                // The version moves forward only when the update reports a change, so anything
                // comparing versions sees a refresh only then.
                mDataVersion = nextVersionNumber();
            }
        }
    }

    private boolean updateFromCursorInternal(Cursor cursor, HashMap<String, Integer> cursorKeyMap) {
        // Both null and empty maps fall back to the positional overload.
        if (cursorKeyMap != null && !cursorKeyMap.isEmpty()) {
            return updateFromCursor(cursor, cursorKeyMap);
        } else {
            return updateFromCursor(cursor);
        }
    }

    @Override
    public ArrayList<String> getEntryFilePaths() {
        // Returns null rather than an empty list when the path is unknown, so callers must check
        // for null.
        ArrayList<String> paths = null;

        if (filePath == null) {
            Log.w(TAG, "getEntryFilePaths: filePath is null.");
        } else {
            paths = new ArrayList<String>();
            paths.add(filePath);
        }

        return paths;
    }

    @Override
    public MediaDetails getDetails() {
        MediaDetails details = super.getDetails();
        // Detail keys are numeric MediaDetails fields; the date is formatted through the app
        // context.
        details.addDetail(200, filePath);
        details.addDetail(1, caption);
        details.addDetail(3, MediaDetails.getDateAndTime(mContext, dateTakenInMs));
        details.addDetail(6, mimeType);
        if (MapUtils.isValidLocation(latitude, longitude)) {
            details.addDetail(7, new double[] {
                    latitude, longitude
            });
        }
        // A zero or negative size is left out of the details.
        if (fileSize > 0) {
            details.addDetail(15, fileSize);
        }
        return details;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return fileSize;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getSourceType() {
        return mCurrentSourceType;
    }

    @Override
    public int getProtectionType() {
        return mProtectionType;
    }

    @Override
    public void bulkDelete(BulkDeleteListener listener) {
        // Deletion is refused on the render thread.
        GalleryUtils.assertNotInRenderThread();

        // The item URI is the base content URI with the row id appended, so id 42 gives the base
        // URI plus "/42".
        final String imageId = "/" + id;
        // A null listener makes this a no-op. A refused delete is thrown as
        // NotEnoughSpaceException when storage is full, otherwise as FileNotFoundException, both
        // with empty messages.
        if (listener != null && !listener.onDelete(Uri.withAppendedPath(mBaseUri, imageId), null)) {
            if (StorageStateManager.isMemoryFull(mContext)) {
                throw new NotEnoughSpaceException("");
            } else {
                throw new FileNotFoundException("");
            }
        }
    }

    public boolean hasDng() {
        return false;
    }

    @Override
    public Future<SphericalMetadata> loadVRMetadata(GalleryApp application,
            VRMetadataLoader.VRMetadataListener listener) {

        // When the camera-mode column exists, the item's own LocalVrMetadataLoader does the load;
        // otherwise loading is left to the superclass.
        boolean isVrDbExist = LocalAlbumUtils.isCameraModeFieldExist();

        return isVrDbExist
                ? getMetadataLoader().load(application, listener)
                : super.loadVRMetadata(application, listener);
    }

    /**
     * Synchronized so concurrent callers share one lazily created loader. The column check runs on
     * each call, so the superclass loader is returned whenever the column is absent.
     */
    @Override
    protected synchronized VRMetadataLoader getMetadataLoader() {
        boolean isVrDbExist = LocalAlbumUtils.isCameraModeFieldExist();

        if (!isVrDbExist) {
            return super.getMetadataLoader();
        }

        if (mLocalMetadataLoader == null) {
            mLocalMetadataLoader = new LocalVrMetadataLoader(this);
        }
        return mLocalMetadataLoader;
    }

    @Override
    // clear vr metadata cache
    protected void clearVRCache() {
        // Clears whichever loader getMetadataLoader currently selects.
        getMetadataLoader().clear();
    }

    @Override
    public boolean isLoadedVRMetadata() {
        // Loaded means a mode has been resolved and no load is still pending; if no task was ever
        // started, a resolved mode alone is enough.
        return mCameraMode != UNKNOWN && (mLoadTask == null || mLoadTask.isDone());
    }

    protected void updateCameraMode() {
        // The cache is cleared first so this load re-reads metadata instead of returning a cached
        // result.
        clearVRCache();
        // The returned future is kept so isLoadedVRMetadata can tell whether this load is still
        // running.
        mLoadTask = loadVRMetadata(mApplication, new VRMetadataLoader.VRMetadataListener() {

            @Override
            public void onMetadataLoaded(MediaItem item, boolean is360Media, SphericalMetadata data) {
                int vrMode = getMediaType() == MEDIA_TYPE_IMAGE ? IMAGE_VR
                        : VIDEO_VR;

                // For example, a 360 video yields VIDEO_VR (101) and a flat image yields DEFAULT
                // (0).
                int newMode = (is360Media ? vrMode : DEFAULT);

                // The computed mode is stored, and a sort refresh triggered, only when it differs
                // from the current one.
                if (mCameraMode != newMode) {
                    mCameraMode = newMode;
                    SortingOrderManager.getInstance(mContext).fakeChanged();
                }
            }
        });
    }

    /**
     * Returns UNKNOWN until metadata is available. Otherwise 360 media gives IMAGE_VR (100) or
     * VIDEO_VR (101), and other media gives DEFAULT (0).
     */
    protected int getCameraModeFromMetadataLoader() {
        int cameraMode = UNKNOWN;

        VRMetadataLoader loader = getMetadataLoader();
        if (loader != null && loader.getMetadata() != null) {
            int vrMode = getMediaType() == MEDIA_TYPE_IMAGE ? IMAGE_VR
                    : VIDEO_VR;

            cameraMode = loader.getMetadata().is360 ? vrMode : DEFAULT;
        }

        return cameraMode;
    }
}
