package com.lge.gallery.vr.drm;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.lge.lgdrm.DrmContent;
import com.lge.lgdrm.DrmContentManager;
import com.lge.lgdrm.DrmContentMetaData;
import com.lge.lgdrm.DrmContentSession;
import com.lge.lgdrm.DrmException;
import com.lge.lgdrm.DrmManager;
import com.lge.lgdrm.DrmRight;

import java.io.InputStream;

public class DrmHelper {

    public static final String ACTION_DRM_UPDATE_STATE = "com.lge.lgdrm.action.UPDATE_DRM_STATE";
    public static final int CONTENT_ACT_WALLPAPER = 3;
    public static final String EXTRA_CONTENT_ACTION = "com.lge.lgdrm.extra.ACTION";

    public static final String TAG = "[GACO DRM]";
    public static final int DRM_CONTENT_INFO_CID = 3;

    public static final int CONTENT_INFO_EXTENSION = 2;

    /**
     * Evaluated once when the class loads; most library calls below are gated on it, either
     * directly or through a Session, which only gets a library session when it is true.
     */
    public static final boolean LGDRM = isLgDrmExisted();

    static public boolean isForwardlockIconVisible() {
        return LGDRM && DrmContent.isForwardlockIconVisible();
    }

    static public int getDrmTypeByFileName(final String filePath)
    {
        // Stays 0 when the library is absent or the path is null; otherwise it is the library's
        // type code, and DrmUtils treats any value above 0 as DRM.
        int nDrmType = 0;
        if (!LGDRM)
        {
            return nDrmType;
        }
        else
        {
            if (filePath == null)
            {
                return nDrmType;
            }
            else 
            {
                nDrmType = DrmManager.isDRM(filePath);
            }
        }

        return nDrmType;
    }

    // copyright information contents
    static public class CopyRightInfo {
        public static final CopyRightInfo INVALID_COPY_RIGHT_INFO = new CopyRightInfo(
                null, false, false, null, null);
        public final String mCopyRight;
        public final boolean mForwardLock;

        /**
         * unlimited, useLeft and validFor are filled only when the right was judged valid;
         * otherwise they stay false and null, while forwardLock is set either way.
         */
        public final boolean mUnlimited;
        /**
         * Raw summary text with a slash, e.g. "3 / 5"; getRemainedCount and DrmUtils take the
         * number before the slash.
         */
        public final String mUseLeft;
        public final String mValidFor;

        CopyRightInfo(String copyRight, boolean forwardLock, boolean unlimited,
                String useLeft, String validFor) {
            mCopyRight = copyRight;
            mForwardLock = forwardLock;
            mUnlimited = unlimited;
            mUseLeft = useLeft;
            mValidFor = validFor;
        }

        public boolean isValid() {
            return mCopyRight != null;
        }
    }

    static public CopyRightInfo getCopyRightInfo(final String filePath,
            Context context) {
        // Empty or null input returns the sentinel without opening a session.
        if (context == null || filePath == null || filePath.equals("")) {
            return CopyRightInfo.INVALID_COPY_RIGHT_INFO;
        }

        Session session = null;
        CopyRightInfo rightInfo = null;
        // There is no catch here, so exceptions from getCopyRightInfo reach the caller, but the
        // finally block still destroys the session.
        try {
            session = Session.create(filePath, context);
            rightInfo = session.getCopyRightInfo();
        } finally {
            if (session != null)
                session.destroy();
        }
        // A null result means no library session was opened, for example because the library is
        // absent or creation failed.
        return rightInfo == null ? CopyRightInfo.INVALID_COPY_RIGHT_INFO
                : rightInfo;
    }

    static public int judgeRight(final String filePath, Context context) {
        return judgeRight(filePath, context, false);
    }

    static public int judgeRight(final String filePath, Context context,
            boolean permissionCheck) {

        Session session = null;
        // Stays RIGHT_FAILURE (-1) unless the session's judgement completes.
        int rightValue = DrmRightState.RIGHT_FAILURE; // init value

        try {
            session = Session.create(filePath, context);
            rightValue = session.judgeRight(permissionCheck);
        } catch (Exception e) {
            Log.w(TAG, "Drm exception in judgeRight : " + e.getMessage());
            return DrmRightState.RIGHT_FAILURE;
        } finally {
            if (session != null) {
                session.destroy();
            }
        }

        return rightValue;
    }

    static public String getContentInfo(final String filePath, int key) {
        // Returns the empty string both when the library is absent and when the lookup throws.
        if (!LGDRM) {
            return "";
        }
        try {
            return DrmContent.getContentInfo(filePath, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static public class Session {
        /**
         * Held as Object and cast to DrmContentSession only after a null check; it is non-null
         * only when LGDRM was true and creation returned a session, and destroy resets it to null.
         */
        private Object mSession;
        private Context mContext;

        /**
         * Starts at STATUS_NONE; consumeRight sets STATUS_LOCK once a use leaves the right
         * invalid.
         */
        private int mStatus = DrmStatus.STATUS_NONE;

        public final String mFilePath;

        private Session(String filePath, Context context, Object session) {
            mSession = session;
            mContext = context;
            mFilePath = filePath;
        }

        /**
         * Never returns null: creation failures are logged and produce a Session with no library
         * session, whose query methods then return their failure values.
         */
        static public Session create(String filePath, Context context) {
            Object session = null;
            if (LGDRM) {
                try {
                    session = DrmManager.createContentSession(filePath, context);
                    context.getPackageName();
                } catch (NullPointerException e) {
                    Log.d(TAG, "NPE in DrmManager.checkRight [" + filePath
                            + "]");
                } catch (DrmException e) {
                    Log.w(TAG,
                            "Drm exception in DrmManager.checkRight ["
                                    + filePath + "]");
                }
            }
            return new Session(filePath, context, session);
        }

        /**
         * Returns null without a session, and the static getCopyRightInfo turns that into the
         * sentinel.
         */
        public CopyRightInfo getCopyRightInfo() {
            if (mSession == null) {
                return null;
            }
            DrmContentSession session = (DrmContentSession) mSession;
            DrmContent content = session.getSelectedContent(true);

            DrmContentMetaData contentInfo = content.getMetaData();
            String copyRight = contentInfo == null ? null : contentInfo
                    .getData(DRM_CONTENT_INFO_CID);

            // forwardLock comes from whether action 1 is supported, regardless of whether the
            // right is valid.
            boolean forwardLock = session.isActionSupported(1);
            int rightValue = DrmRightState.RIGHT_FAILURE;

            String useLeft = null;
            String validFor = null;
            boolean unlimited = false;
            // A judgement that throws counts as RIGHT_FAILURE, so the right-dependent fields keep
            // their defaults.
            try {
                rightValue = session.judgeRight(getPermission(content), false);

            } catch (Exception e) {
                Log.w(TAG, "Drm exception in judgeRight : " + e.getMessage());
                rightValue = DrmRightState.RIGHT_FAILURE;
            }
            if (rightValue == DrmRightState.RIGHT_VALID) {
                DrmRight rightInfo = session.getSelectedRight(true);

                if (rightInfo != null) {
                    unlimited = rightInfo.isUnlimited();
                    // summary info 1: valid range, 2: uses left
                    validFor = rightInfo.getSummaryInfo(1);
                    useLeft = rightInfo.getSummaryInfo(2);
                }
            }
            return new CopyRightInfo(copyRight, forwardLock, unlimited, useLeft,
                    validFor);
        }

        /**
         * Returns -1 without a session, or when a valid right has no selected right object.
         * Returns 0 when the right is not valid or has no uses-left summary. Otherwise it parses
         * the trimmed text before the first slash as an int, e.g. "3 / 5" gives 3.
         */
        public int getRemainedCount() {
            if (mSession == null) {
                return -1;
            }

            int judgeRightReturn = judgeRight();
            if (judgeRightReturn == DrmRightState.RIGHT_VALID) {
                DrmRight rightInfo = ((DrmContentSession) mSession)
                        .getSelectedRight(true);
                if (rightInfo != null) {
                    String useLeft = rightInfo.getSummaryInfo(2);

                    if (useLeft != null) {
                        String splits[] = useLeft.split("/");
                        String value = splits[0].trim();

                        // Integer.parseInt throws NumberFormatException if that text is not a
                        // plain integer, and nothing here catches it.
                        return Integer.parseInt(value);
                    }
                } else {
                    return -1;
                }
            }

            return 0;
        }

        public boolean isSupportedAction(int action) {
            if (mSession == null) {
                return false;
            }
            DrmContentSession session = (DrmContentSession) mSession;
            return session.isActionSupported(action);
        }

        public boolean isRemainedCountOne() {
            // Because it compares against getRemainedCount, the -1 and 0 results both give false.
            return 1 == getRemainedCount();
        }

        public boolean isUnlock() {
            // Needs both a live session and STATUS_UNLOCK; after destroy it is false whatever
            // mStatus holds.
            return mSession != null && mStatus == DrmStatus.STATUS_UNLOCK;
        }

        public void createDecryptionInfo() {
            // Sets decryption info only while the right is valid; deleteDecryptionInfo passes true
            // to the same setter and only needs a live session.
            if (mSession != null && judgeRight() == DrmRightState.RIGHT_VALID) {
                ((DrmContentSession) mSession).setDecryptionInfo(false);
            }
        }

        public void deleteDecryptionInfo() {
            if (mSession != null) {
                ((DrmContentSession) mSession).setDecryptionInfo(true);
            }
        }

        public InputStream getDrmStream() {
            // Returns null unless a session exists and the right is valid at the moment of the
            // call.
            if (mSession == null) {
                return null;
            }

            int judgeRightReturn = judgeRight();
            if (judgeRightReturn != DrmRightState.RIGHT_VALID) {
                return null;
            }

            return ((DrmContentSession) mSession).openDrmStream();
        }

        /**
         * Judges the right before and after the use: nothing happens unless it is valid first, and
         * mStatus becomes STATUS_LOCK if it is no longer valid afterwards.
         */
        public void consumeRight() {
            if (mSession == null) {
                return;
            }

            int judgeRightReturn = judgeRight();
            if (judgeRightReturn != DrmRightState.RIGHT_VALID) {
                return;
            }

            DrmContentSession session = (DrmContentSession) mSession;

            // Forward-lock content and video content skip consumption, although they still go
            // through the second judgement.
            if (getDrmContentType() != DrmType.DRM_TYPE_FL
                    && getContentType() != ContentsType.MEDIA_VIDEO) {
                // The use is stamped with the session's own DRM time, and the second argument is
                // passed as 0.
                session.consumeRight(session.getDrmTime(), 0L);
                Log.i(TAG, "Right has consumed. [" + mFilePath + "]");
            }
            if (judgeRight() != DrmRightState.RIGHT_VALID) {
                Log.i(TAG, "Right has expired. [" + mFilePath + "]");
                mStatus = DrmStatus.STATUS_LOCK;
            }
        }

        public void syncDrmTime() {
            if (mSession != null) {
                // The target component is built from the context's package name and the runtime
                // class name of the context object.
                ComponentName targetComponentName = new ComponentName(
                        mContext.getPackageName(), mContext.getClass().getName());

                ((DrmContentSession) mSession).syncDrmTime(targetComponentName);
            }

        }

        /**
         * Nulls the handle after destroying it, so a second call does nothing and later queries
         * return failure values.
         */
        public void destroy() {
            if (mSession != null) {
                ((DrmContentSession) mSession).destroySession();
                mSession = null;
            }
        }

        public int judgeRight() {
            return judgeRight(false);
        }

        /**
         * The permission value comes from the content type through getPermission, and
         * permissionCheck is passed to the library unchanged. Exceptions are logged and give
         * RIGHT_FAILURE.
         */
        public int judgeRight(boolean permissionCheck) {
            if (mSession == null) {
                return DrmRightState.RIGHT_FAILURE;
            }
            int rightValue = DrmRightState.RIGHT_FAILURE;

            DrmContentSession session = (DrmContentSession) mSession;
            DrmContent drmContent = session.getSelectedContent(true);
            try {
                rightValue = session.judgeRight(getPermission(drmContent),
                        permissionCheck);
            } catch (Exception e) {
                Log.w(TAG, "Drm exception in judgeRight : " + e.getMessage());
                return rightValue;
            }

            return rightValue;
        }

        /**
         * Works from mFilePath alone and never touches mSession. It returns false only when
         * creating the content manager throws, and true otherwise, even when the manager is null.
         */
        public boolean preprocessDistributeContent() {
            DrmContentManager contentManager = null;
            try {
                contentManager = DrmManager
                        .createContentManager(mFilePath);

            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                return false;
            }
            if( contentManager != null ) {
                contentManager.preprocessDistributeContent();
            }
            
            return true;
        }

        public int getDrmContentType() {
            // Stays 0, which equals DRM_TYPE_NOTDRM, when there is no session.
            int ret = 0;
            if (mSession != null) {
                DrmContentSession session = (DrmContentSession) mSession;
                DrmContent drmContent = session.getSelectedContent(true);
                ret = drmContent.getDrmContentType();
            }
            return ret;
        }

        public int getContentType() {
            // Stays 0, which equals MEDIA_UNKNOWN, when there is no session.
            int ret = 0;
            if (mSession != null) {
                DrmContentSession session = (DrmContentSession) mSession;
                DrmContent drmContent = session.getSelectedContent(true);
                ret = drmContent.getContentType();
            }
            return ret;
        }

        // maps the content type to the permission value passed to judgeRight
        static private int getPermission(DrmContent drmContent) {
            // A null content and any unlisted type, MEDIA_UNKNOWN included, keep 0. For example, a
            // video maps to 1 and an image to 2.
            int permissionCheck = 0;
            if (drmContent != null) {
                switch (drmContent.getContentType()) {
                case ContentsType.MEDIA_IMAGE:
                case ContentsType.MEDIA_SVG:
                case ContentsType.MEDIA_FLASH:
                    permissionCheck = 2;
                    break;
                case ContentsType.MEDIA_AUDIO:
                case ContentsType.MEDIA_VIDEO:
                    permissionCheck = 1;
                    break;
                case ContentsType.MEDIA_GAME:
                    permissionCheck = 4;
                    break;
                }
            }
            return permissionCheck;
        }

    }

    /**
     * Coarse lock state returned by DrmProcess.getRightState and DrmUtils.getDrmStatus, and also
     * kept in Session.mStatus.
     */
    static public class DrmStatus {
        public static final int STATUS_NONE = 0;
        public static final int STATUS_LOCK = 1;
        public static final int STATUS_UNLOCK = 2;
    }
    
    /**
     * Result codes from judging a right. Only RIGHT_VALID lets streams, decryption and consumption
     * go ahead. RIGHT_FAILURE is produced here when there is no session or a judgement throws.
     */
    static public class DrmRightState {
        public static final int RIGHT_VALID = 0;
        public static final int RIGHT_INVALID = 1;

        public static final int RIGHT_TRUSTEDURL = 5;
        public static final int RIGHT_UNRELIABLEURL = 6;
        public static final int RIGHT_ROAMINGURL = 7;
        public static final int RIGHT_SYNCCLK = 8;

        public static final int RIGHT_FAILURE = -1;
    }

    static public class ContentsType {
        public static final int MEDIA_UNKNOWN = 0;
        public static final int MEDIA_IMAGE = 1;
        public static final int MEDIA_AUDIO = 2;
        public static final int MEDIA_VIDEO = 3;
        public static final int MEDIA_GAME = 4;
        public static final int MEDIA_FLASH = 5;
        public static final int MEDIA_SVG = 6;

    }
    
    /**
     * getDrmMimeType tests these values as bit masks in DM, DCF, ODF order, so a combined type
     * takes the first bit that is set. DRM_TYPE_FL 0x31 contains 0x10 and maps to the DM type,
     * DRM_TYPE_SD 0x300 contains 0x100 and maps to DCF, and DRM_TYPE_DCFV2 0x3000 contains 0x1000
     * and maps to ODF.
     */
    static public class DrmType {
        public static final int DRM_TYPE_NOTDRM = 0x00;

        public static final int DRM_TYPE_DM = 0x10;

        public static final int DRM_TYPE_DCF = 0x100;
        public static final int DRM_TYPE_ODF = 0x1000;
        public static final int DRM_TYPE_DCFV2 = 0x3000;
        public static final int DRM_TYPE_FL = 0x31;
        public static final int DRM_TYPE_CD = 0x51;
        public static final int DRM_TYPE_FLLCK = 0x91;
        public static final int DRM_TYPE_SD = 0x300;
        public static final int DRM_TYPE_FLSD = 0x301;
        public static final int DRM_TYPE_SDWARN = 0x302;

        public static final int DRM_TYPE_PDCF = 0x5000;
        public static final int DRM_TYPE_WMDRM = 0x10000;
    }

    /**
     * Probes by reflection so the code still runs where the library is missing; catching Throwable
     * also covers class loading and linkage errors, and all of them give false.
     */
    static private boolean isLgDrmExisted() {
        try {
            Class<?> drm = Class.forName("com.lge.lgdrm.Drm");
            if (drm != null) {
                return true;
            }
        } catch (Throwable t) {
            Log.w(TAG, "cannot find lgdrm class");
        }

        return false;
    }

    static public String getDrmMimeType(Context context, String path) {
        // Returns null when the library is absent, the session has no selected content, no mask
        // bit matches, or creation throws; once a session was created, the finally block destroys
        // it.
        String mime = null;
        if (!LGDRM) {
            return mime;
        }

        DrmContentSession session = null;
        try {
            session = DrmManager.createContentSession(path, context);
            DrmContent content = session.getSelectedContent(true);
            if (session != null && content != null) {
                int type = content.getDrmContentType();

                if ((type & DrmType.DRM_TYPE_DM) != 0) {
                    mime = "application/vnd.oma.drm.message";
                    return mime;
                }
                if ((type & DrmType.DRM_TYPE_DCF) != 0) {
                    mime = "application/vnd.oma.drm.content";
                    return mime;
                }
                if ((type & DrmType.DRM_TYPE_ODF) != 0) {
                    mime = "application/vnd.oma.drm.dcf";
                    return mime;
                }
                return mime;
            }
        } catch (Exception e) {
            Log.i(TAG,
                    "DRM: create Content Session Fail!: "
                            + e);
        } finally {
            if (session != null) {
                session.destroySession();
            }
        }
        return mime;
    }

    // all supported source types
    static public enum MimeType {
        /**
         * Without the library, all four constants carry the empty string, and get returns the
         * first match in declaration order, so the empty string maps to NO_DRM.
         */
        NO_DRM(""),

        // when drm enabled
        OMA_DRM_DM(LGDRM ? "application/vnd.oma.drm.message" : ""),
        OMA_DRM_DCF(LGDRM ? "application/vnd.oma.drm.content" : ""),
        OMA_DRM_ODF(LGDRM ? "application/vnd.oma.drm.dcf" : "");

        final String mMime;
        final boolean mValid;

        MimeType(String mime) {
            mMime = mime;
            mValid = true;
        }

        /**
         * Null input, or a string that matches no constant, gives NO_DRM.
         */
        public static MimeType get(String mime) {
            if (mime != null) {
                for (MimeType mimeType : MimeType.values()) {
                    if (mime.equals(mimeType.mMime)) {
                        return mimeType.mValid ? mimeType : NO_DRM;
                    }
                }
            } else {
                return NO_DRM;
            }
            return NO_DRM;
        }

    }
}
