/*
 * Sends one broadcast per usage event. It carries the caller's package name, a fixed app name, and
 * the feature and extra text that the caller passes; the public constants are the values callers
 * use for those two fields. The same fields are written to the debug log after sending.
 */
package com.lge.gallery.vr.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LDBLogger {

    private static final String KEY_PACKAGE_NAME = "pkg_name";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_FEATURE_NAME = "feature_name";
    private static final String KEY_EXTEND_TEXT_NAME = "extend_text";
    private static final String INTENT_ACTION_LDB_LOG = "com.lge.mlt.service.intent.action.APPEND_USER_LOG";
    private static final String VALUE_APP_NAME = "360VRGallery";
    public static final String FEATURE_VIEW = "360VR_Gallery_View";
    public static final String FEATURE_RECENTLY = "360VR_Gallery_Recently";

    public static final String EXTEND_VIEW_GALLERY = "fromGallery";
    public static final String EXTEND_VIEW_HOME = "fromHome";

    public static final String EXTEND_RECENTLY_360 = "360";
    public static final String EXTEND_RECENTLY_ALL = "all";

    private static final String TAG = "LDBLogger";

    /**
     * context must be non-null, because it is used to get the package name. featureName and
     * extendTextName are put into the intent as given, including null.
     */
    public static void log(Context context, String featureName, String extendTextName) {
        Intent intent = new Intent(INTENT_ACTION_LDB_LOG);
        intent.putExtra(KEY_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(KEY_APP_NAME, VALUE_APP_NAME);
        intent.putExtra(KEY_FEATURE_NAME, featureName);
        intent.putExtra(KEY_EXTEND_TEXT_NAME, extendTextName);
        context.sendBroadcast(intent);
        Log.d(TAG, context.getPackageName() + ": " + featureName + "/" + extendTextName);
    }
}
