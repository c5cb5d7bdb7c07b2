package com.lge.gallery.vr.drm;

import android.content.Context;
import android.util.Log;

import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.vr.LGConfig;

public class DrmUtils {

    private static final String TAG = "DrmUtils";

    public static final int DRM_DECODING_STATE_NOT_INITIALIZED          = 0x00000000;
    public static final int DRM_DECODING_STATE_NON_DRM                  = 0x00000001;
    public static final int DRM_DECODING_STATE_UNLIMITED                = 0x00000002;
    public static final int DRM_DECODING_STATE_LICENSE_REMAINED         = 0x00000003;
    public static final int DRM_DECODING_STATE_LICENSE_EXPIRED          = 0x00000004;
    public static final int DRM_DECODING_STATE_IN_VALID_INTERVAL        = 0x00000005;
    public static final int DRM_DECODING_STATE_VALID_INTERVAL_AND_LICENSE_REMAINED =
                                                                          0x00000006;

    /**
     * Only LG_DRM items with the feature enabled and a path the library types above 0 reach
     * DrmProcess; with the feature off, the LG_DRM case falls through to the default and gives
     * STATUS_NONE.
     */
    public static int getDrmStatus (MediaItem item, Context context) {
        if ( item == null ) return DrmHelper.DrmStatus.STATUS_NONE;

        String path = null;
        int returnDrmStatus = DrmHelper.DrmStatus.STATUS_NONE;
        switch(item.getProtectionType()) {
        case ProtectionHelper.Type.LG_DRM:
            if(LGConfig.Feature.LG_DRM) {
                path = ((item == null) ? null : item.getFilePath());
                int drmType = 0;
                if (path != null) {
                    drmType = DrmHelper.getDrmTypeByFileName(path);
                }
                if ((path != null) && (drmType > 0)) {
                    returnDrmStatus = DrmProcess.getRightState(path, context);
                }
                break;
            }
        case ProtectionHelper.Type.UNPROTECTED:
        case ProtectionHelper.Type.DMB:
        case ProtectionHelper.Type.LOCK:
        default:
            returnDrmStatus = DrmHelper.DrmStatus.STATUS_NONE;
            break;
        }
        return returnDrmStatus;
    }

    /**
     * Returns -1 for null input or when the first slash is at index 0 or 1. Otherwise it parses
     * the text that ends one character before the slash, e.g. "3 /5" has its slash at 2 and gives
     * 3. Non-numeric text throws NumberFormatException.
     */
    private static int parseRightCounter(String src) {
        int returnCount = -1;

        if (src != null)
        {
            int index = src.indexOf('/');
            if (index > 1)
            {
                returnCount = Integer.parseInt(src.substring(0, index-1));
            }
        }

        return returnCount;
    }

    /**
     * Only UNLIMITED and NON_DRM are final; every other state is queried again on each refresh, so
     * a count or interval that runs out is picked up.
     */
    private static boolean isUpdatable(int drmState)
    {
        if (drmState == DRM_DECODING_STATE_NOT_INITIALIZED
            || drmState == DRM_DECODING_STATE_LICENSE_REMAINED
            || drmState == DRM_DECODING_STATE_IN_VALID_INTERVAL
            || drmState == DRM_DECODING_STATE_VALID_INTERVAL_AND_LICENSE_REMAINED
            || drmState == DRM_DECODING_STATE_LICENSE_EXPIRED)
        {
            return true;
        }
        else
        {
            return false; // DRM_DECODING_STATE_UNLIMITED, DRM_DECODING_STATE_NON_DRM
        }
    }

    public static void updateDRMStateIfNeeded(Context context,
            DrmState drmState, String path, int protectionType) {
        if (isUpdatable(drmState.getState()))
        {
            if (path != null && protectionType == ProtectionHelper.Type.LG_DRM) {
                // getCopyRightInfo returns a sentinel with unset fields rather than null, so a
                // failed lookup leaves the state as it was, and it is queried again next time.
                DrmHelper.CopyRightInfo rightInfo = DrmHelper.getCopyRightInfo(path, context);
                if (rightInfo != null) {
                    if (rightInfo.mUnlimited) {
                        drmState.setState(DRM_DECODING_STATE_UNLIMITED);
                    } else {
                        // A valid interval sets IN_VALID_INTERVAL. A uses-left summary then
                        // overrides that: a positive counter combines with the interval, and a
                        // counter of 0 or below drops the state to LICENSE_EXPIRED.
                        boolean bValidInterval = rightInfo.mValidFor != null;
                        if (bValidInterval) {
                            drmState.setState(DRM_DECODING_STATE_IN_VALID_INTERVAL);
                        }
                        if (rightInfo.mUseLeft != null) {
                            int counter = parseRightCounter(rightInfo.mUseLeft);
                            if (counter > 0)
                            {
                                drmState.setState(bValidInterval ? DRM_DECODING_STATE_VALID_INTERVAL_AND_LICENSE_REMAINED : DRM_DECODING_STATE_LICENSE_REMAINED);
                                drmState.setValidCount(counter);
                            }
                            else
                            {
                                drmState.setState(DRM_DECODING_STATE_LICENSE_EXPIRED);
                                drmState.setValidCount(0);
                            }
                        }
                    }
                }
            } else {
                // A null path or a protection type other than LG_DRM marks the item NON_DRM, and
                // later calls then leave that state unchanged.
                drmState.setState(DRM_DECODING_STATE_NON_DRM);
            }
        }
    }

    public static void consumeDrmCounter(MediaItem mItem, DrmState drmState, Context context) {
        if (mItem == null || drmState == null) return;
        // Refreshes the state first, so the decision uses current rights; only the two
        // remaining-count states start a consumption thread, and unlimited or interval-only rights
        // are left alone.
        int decodingState = drmState.getDecodingState(context, mItem.getFilePath(), mItem.getProtectionType());
        if (decodingState == DrmUtils.DRM_DECODING_STATE_LICENSE_REMAINED || decodingState == DrmUtils.DRM_DECODING_STATE_VALID_INTERVAL_AND_LICENSE_REMAINED) {
            int counter = drmState.getValidCount();
            Log.i(TAG, "runRightConsume / counter:"+counter);
            DrmProcess.runRightConsumeThread(context, mItem.getFilePath());
        }
    }
}
