/*
 * Stand-in for LG's DRM framework (com.lge.lgdrm), which no registry serves. It reads the
 * OMA DRM container of a file to tell DRM files apart; as it stands in for the rights store, it
 * never grants a right.
 */
package com.lge.lgdrm;

import android.content.ComponentName;

import java.io.InputStream;

/** A session on one DRM file. The rights store here holds no right for any content. */
public class DrmContentSession {
    private static final int RIGHT_INVALID = 1;
    private final DrmContent mContent;

    DrmContentSession(DrmContent content) {
        mContent = content;
    }

    public DrmContent getSelectedContent(boolean primary) {
        return mContent;
    }

    public boolean isActionSupported(int action) {
        return false;
    }

    /** Always refuses: no right is ever granted. */
    public int judgeRight(int permission, boolean check) {
        return RIGHT_INVALID;
    }

    public DrmRight getSelectedRight(boolean primary) {
        return null;
    }

    public void setDecryptionInfo(boolean delete) {
    }

    /** Without a right nothing can be decrypted. */
    public InputStream openDrmStream() {
        return null;
    }

    public long getDrmTime() {
        return System.currentTimeMillis();
    }

    public void consumeRight(long time, long duration) {
    }

    public void syncDrmTime(ComponentName component) {
    }

    public void destroySession() {
    }
}
