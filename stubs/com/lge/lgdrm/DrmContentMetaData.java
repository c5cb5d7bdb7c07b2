/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

public class DrmContentMetaData {
    private static final int KEY_MIME_TYPE = 1;
    private static final int KEY_CONTENT_ID = 3;
    private final String mMimeType;
    private final String mContentUri;

    DrmContentMetaData(String mimeType, String contentUri) {
        mMimeType = mimeType;
        mContentUri = contentUri;
    }

    public String getData(int key) {
        switch (key) {
            case KEY_MIME_TYPE:
                return mMimeType;
            case KEY_CONTENT_ID:
                return mContentUri;
            default:
                return null;
        }
    }
}
