/*
 * Works out the bucket ids of the camera folders under DCIM on internal and external storage,
 * using both the current and the legacy folder name. It keeps three ordered id lists and a map
 * from bucket id to a string resource, and answers lookups against them. One shared instance is
 * created lazily by getInstance, whose constructor runs updateBucketIds. updateBucketIds builds
 * all collections locally and assigns them to the fields only at the end, so a reader never sees a
 * half-filled list. Calling it again recomputes everything from the current storage paths.
 */
package com.lge.gallery.util;

import android.content.Context;

import com.lge.gallery.common.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides auxiliary information of bucket ID in Local.
 * It should be singleton instance for avoiding unwanted proliferation.
 *
 */
public class LocalBucketData {

    /**
     * Created by the first getInstance call with the context given then; the context passed on
     * later calls is ignored.
     */
    private static LocalBucketData sInstance;

    private ArrayList<Integer> mCameraBucketId;
    private ArrayList<Integer> mFrontBucketIdForInternal;
    private ArrayList<Integer> mFrontBucketIdForSdcard;
    private HashMap<Integer, Integer> mLocalizedBucketMap;

    private LocalBucketData(Context context) {
        mCameraBucketId = new ArrayList<Integer>();
        mFrontBucketIdForInternal = new ArrayList<Integer>();
        mFrontBucketIdForSdcard = new ArrayList<Integer>();
        mLocalizedBucketMap = new HashMap<Integer, Integer>();
        updateBucketIds(context);
    }


    /**
     * Synchronized so that two threads calling at once cannot each construct an instance.
     */
    public synchronized static LocalBucketData getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBucketData(context);
        }
        return sInstance;
    }


    /**
     * Null storage paths are skipped. Internal buckets come before external ones, and current-name
     * buckets come before legacy ones. With both paths present, the internal list is [internal
     * Camera, external Camera, internal 100LGDSC, external 100LGDSC]. The sdcard list moves
     * external Camera to the front.
     */
    public void updateBucketIds(Context context) {
        ArrayList<Integer> frontBucketIdForSdcard = new ArrayList<Integer>();
        ArrayList<Integer> cameraBucketId = new ArrayList<Integer>();
        ArrayList<Integer> frontBucketIdForInternal = new ArrayList<Integer>();
        HashMap<Integer, Integer> localizedBucketMap = new HashMap<Integer, Integer>();
        String internalPath = StorageStateManager.getStoragePath(context, false);
        String externalPath = StorageStateManager.getStoragePath(context, true);
        String[] paths = {internalPath, externalPath};

        // Assume that a camera bucket could exist in internal and external storage.
        // Bucket names are camera current and old name
        String cameraAlbumName = getCameraAlbumName(context, false);
        for (String path: paths) {
            if (path == null) {
                continue;
            }
            // The storage path is joined directly to "DCIM/", so the returned path must already
            // end with a separator for the id to match the real folder.
            int bucketId = GalleryUtils.getBucketId(path + "DCIM/" + cameraAlbumName);
            frontBucketIdForSdcard.add(bucketId);
            localizedBucketMap.put(bucketId, R.string.sp_camera_NORMAL);
        }

        cameraAlbumName = getCameraAlbumName(context, true);
        if (cameraAlbumName != null) {
            for (String path: paths) {
                if (path == null) {
                    continue;
                }
                int bucketId = GalleryUtils.getBucketId(path + "DCIM/" + cameraAlbumName);
                frontBucketIdForSdcard.add(bucketId);
                localizedBucketMap.put(bucketId, R.string.sp_camera_old_NORMAL);
            }
        }

        // The copies are taken before the sdcard list is reordered, so the internal list and the
        // camera list keep the original order.
        frontBucketIdForInternal.addAll(frontBucketIdForSdcard);
        cameraBucketId.addAll(frontBucketIdForSdcard);

        // When the camera saves to the sdcard, its camera bucket goes first.
        if (externalPath != null) {
            cameraAlbumName = getCameraAlbumName(context, false);
            int sdcardBucketId = GalleryUtils.getBucketId(
                    externalPath + "DCIM/" + cameraAlbumName);
            // Passing an Integer object picks remove(Object), which drops the first equal element
            // rather than the element at that index. The following add then reinserts it at
            // position 0.
            frontBucketIdForSdcard.remove(Integer.valueOf(sdcardBucketId));
            frontBucketIdForSdcard.add(0, Integer.valueOf(sdcardBucketId));
        }

        // Replacing whole collections at once means the old lists stay unchanged for anyone still
        // holding them.
        mCameraBucketId = cameraBucketId;
        mFrontBucketIdForInternal = frontBucketIdForInternal;
        mFrontBucketIdForSdcard = frontBucketIdForSdcard;
        mLocalizedBucketMap = localizedBucketMap;
    }


    /**
     * The camera folder could be saved in internal or external storage.
     * To do this cameraInExternal boolean parameter is used.
     * @param cameraInExternal true means camera in external(sdcard), otherwise false
     * @return front bucketId array
     */
    public ArrayList<Integer> getFrontBucketId(boolean cameraInExternal) {
        // Returns the stored list itself, so changes a caller makes to it affect later calls.
        return (cameraInExternal ? mFrontBucketIdForSdcard : mFrontBucketIdForInternal);
    }

    /**
     * Falls back to the given name when the id has no mapped resource or the resource string is
     * null.
     */
    public String getLocalizedBucketName(Context context, int bucketId, String name) {
        Integer resId = mLocalizedBucketMap.get(bucketId);

        if (resId != null) {
            String localized = context.getResources().getString(resId);
            if (localized != null) {
                name = localized;
            }
        }
        return name;
    }

    /**
     * Membership in the unreordered list of every current and legacy camera bucket on both
     * storages.
     */
    public boolean isCameraAlbum(int bucketId) {
        return mCameraBucketId.contains(bucketId);
    }

    /**
     * The two names are used above as DCIM subfolder names, the legacy one when withOldVersion is
     * true.
     */
    public static String getCameraAlbumName(Context context, boolean withOldVersion) {
        return withOldVersion ? "100LGDSC" : "Camera";
    }
}
