package com.lge.gallery.vr.ui.common;

import android.content.Context;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.vr.drm.DrmHelper;
import com.lge.gallery.vr.drm.DrmUtils;

/**
 * The marks of a slot as flag bits: 0x2 video, 0x100 360 media, 0x200 burst shot, 0x400 DRM
 * content that can be viewed, 0x800 DRM content that is locked, 0x1000 broken.
 */
public class IconHelper {
    public static final int FLAG_VIDEO = 0x2;
    public static final int FLAG_360 = 0x100;
    public static final int FLAG_DRM_UNLOCK = 0x400;
    public static final int FLAG_DRM_LOCK = 0x800;
    public static final int FLAG_BROKEN = 0x1000;
    private static final int CAMERA_MODE_VR_IMAGE = 100;
    private static final int CAMERA_MODE_VR_VIDEO = 101;

    public static int getDrmIconFlag(MediaItem item, Context context) {
        switch (DrmUtils.getDrmStatus(item, context)) {
            case DrmHelper.DrmStatus.STATUS_UNLOCK:
                return FLAG_DRM_UNLOCK;
            case DrmHelper.DrmStatus.STATUS_LOCK:
                return FLAG_DRM_LOCK;
            default:
                return 0;
        }
    }

    public static boolean checkDrmFlag(int flag) {
        return (flag & (FLAG_DRM_UNLOCK | FLAG_DRM_LOCK)) != 0;
    }

    public static int getCameraModeFlag(int cameraMode) {
        return cameraMode == CAMERA_MODE_VR_IMAGE || cameraMode == CAMERA_MODE_VR_VIDEO ? FLAG_360 : 0;
    }

    public static boolean check360Flag(int flag) {
        return (flag & FLAG_360) != 0;
    }
}
