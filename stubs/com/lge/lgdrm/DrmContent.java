/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

public class DrmContent {
    private final int mDrmType;
    private final String mMimeType;
    private final String mContentUri;

    DrmContent(int drmType, String mimeType, String contentUri) {
        mDrmType = drmType;
        mMimeType = mimeType;
        mContentUri = contentUri;
    }

    public static boolean isForwardlockIconVisible() {
        return true;
    }

    /** The content information of the file under the given key of DrmContentMetaData. */
    public static String getContentInfo(String path, int key) {
        return DrmManager.readContent(path).getMetaData().getData(key);
    }

    public int getDrmContentType() {
        return mDrmType;
    }

    /** 1 image, 2 audio, 3 video, 0 unknown, from the protected content's MIME type. */
    public int getContentType() {
        if (mMimeType == null) {
            return 0;
        }
        if (mMimeType.startsWith("image/")) {
            return 1;
        }
        if (mMimeType.startsWith("audio/")) {
            return 2;
        }
        return mMimeType.startsWith("video/") ? 3 : 0;
    }

    public DrmContentMetaData getMetaData() {
        return new DrmContentMetaData(mMimeType, mContentUri);
    }
}
