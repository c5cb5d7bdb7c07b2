/*
 * Turns an incoming intent into one of three VR views (album, thumbnail or detail) and hands that
 * view's renderer to the activity's renderer manager. handleViewAction first rewrites the intent
 * in place into the internal start-view-page form, filling target page, set path, item path and
 * index extras. It does this for internal requests, for external ACTION_VIEW requests (resolved
 * through the DataManager by URI) and, as a default, for any other action. startVrView then reads
 * only those extras to choose and build the view. The caller's Intent object is changed as a side
 * effect, so its action and extras differ after the call.
 */
package com.lge.gallery.vr.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.data.local.LocalAlbumSet;
import com.lge.gallery.data.local.LocalAlbumUtils;
import com.lge.gallery.data.local.LocalMediaItem;
import com.lge.gallery.vr.AppConstants;
import com.lge.gallery.vr.ui.BackgroundSkyBox;
import com.lge.gallery.vr.util.LDBLogger;

/**
 * Decides which VR view to show for an incoming intent and makes its
 * renderer the current one.
 */
public final class VrViewManager implements ViewManager {

    private static final String TAG = "VrViewManager";
    
    /**
     * Owning activity that supplies the renderer manager, the data manager and the Android
     * context; every view built here is constructed against it.
     */
    private final VrActivity mActivity;

    /**
     * Construct VrViewManager
     * 
     * @param activity The VrActivity to use
     */
    public VrViewManager(final VrActivity activity) {
        mActivity = activity;
    }

    /**
     * Rewrites the intent to ask for the album page at index 0, so startVrView takes its album
     * branch; extras already present are left in place.
     */
    private boolean startDefaultView(final Intent data) {
        data.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
        data.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.ALBUM_PAGE);
        data.putExtra(AppConstants.KEY_INDEX_HINT, 0);
        return startVrView(data);
    }

    /**
     * Returns true only when a view was built and its renderer was requested as current; a missing
     * bundle, an unknown target page or a missing set path all give false.
     */
    private boolean startVrView(final Intent data) {
        final Bundle extras = data.getExtras();
        if (extras == null) {
            return false;
        }

        // The theme is applied before a view is chosen, so it changes even when no view ends up
        // being created; getString passes null when the extra is absent.
        BackgroundSkyBox.setTheme(extras.getString(AppConstants.KEY_BACKGROUND_THEME));
        
        final String targetPage = extras.getString(AppConstants.KEY_TARGET_PAGE);
        String keyMediaSetPath = extras.getString(AppConstants.KEY_MEDIA_SET_PATH);
        // getInt yields 0 when the hint extra is absent.
        final int indexHint = extras.getInt(AppConstants.KEY_INDEX_HINT);
        final boolean openFromExternal = extras.getBoolean(AppConstants.KEY_OPEN_FROM_EXTERNAL, false);

        VrView newView = null;

        if (AppConstants.ALBUM_PAGE.equals(targetPage)) {
            newView = createAlbumViewView(indexHint);

        } else {
            // When no set path was given, a bucket id is used instead; for example, bucket id
            // "123" becomes LocalAlbumSet.PATH_ALL followed by "/123".
            if (keyMediaSetPath == null) {
                final String bucketId = extras.getString(AppConstants.KEY_BUCKET_ID);
                if (bucketId != null) {
                    // convert bucketId to MediaSet Path
                    keyMediaSetPath = LocalAlbumSet.PATH_ALL + "/"+ bucketId;
                }
            }

            // Thumbnail and detail views both need a set path, so without one newView stays null
            // and the method returns false.
            if (keyMediaSetPath != null) {
                if (AppConstants.THUMBNAIL_PAGE.equals(targetPage)) {
                    final boolean recentContentView = extras.getBoolean(AppConstants.KEY_RECENT_CONTENT_VIEW, false);
                    newView = createThumbnailView(keyMediaSetPath, indexHint, recentContentView);
                    
                } else if (AppConstants.DETAIL_PAGE.equals(targetPage)) {
                    final String keyMediaPath = extras.getString(AppConstants.KEY_MEDIA_PATH);
                    final int mediaId = extras.getInt(AppConstants.KEY_MEDIA_ID);
                    final long mediaDate = extras.getLong(AppConstants.KEY_MEDIA_DATETAKEN);
                    newView = createDetailView(keyMediaSetPath, keyMediaPath, mediaId, mediaDate, indexHint, openFromExternal);
                }
            }
        }

        // Setting the renderer is a request to the renderer manager; the view itself is reachable
        // afterwards only through its renderer.
        if (newView != null) {
            mActivity.getRendererManager().requestSetCurrentRenderer(newView.getRenderer());
            return true;
        }

        return false;
    }

    @Override
    public boolean handleViewAction(final Intent data) {

        boolean result = false;

        // Internal requests are marked as not external, which makes createDetailView log the
        // gallery value instead of the home value.
        if (AppConstants.INTENT_ACTION_START_VIEW_PAGE.equals(data.getAction())) {
            // called from internal component
            data.putExtra(AppConstants.KEY_OPEN_FROM_EXTERNAL, false);
            result = startVrView(data);

        } else if (Intent.ACTION_VIEW.equals(data.getAction())) {
            // called from external component
            data.putExtra(AppConstants.KEY_OPEN_FROM_EXTERNAL, true);

            // The content URI is mapped to a gallery Path, then to the object at that path, which
            // decides between the album branch and the item branch.
            final Uri uri = data.getData();
            final DataManager manager = mActivity.getGalleryApplication().getDataManager();
            final Path itemPath = manager.findPathByUri(uri);
            final MediaObject object = manager.getMediaObject(itemPath);

            // An album is shown as a thumbnail page with index hint -1, and paths under
            // "/local/recent" also set the recent-content flag that drives analytics logging in
            // createThumbnailView.
            if (object instanceof MediaSet) {
                // selected path is MediaSet(album)
                final String keyMediaSetPath = itemPath.toString();
                data.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
                data.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.THUMBNAIL_PAGE);
                data.putExtra(AppConstants.KEY_MEDIA_SET_PATH, keyMediaSetPath);
                data.putExtra(AppConstants.KEY_INDEX_HINT, -1);
                if (keyMediaSetPath.startsWith("/local/recent")) {
                    data.putExtra(AppConstants.KEY_RECENT_CONTENT_VIEW, true);
                }
                result = startVrView(data);
                
            } else {
                // selected path is MediaItem (file)
                final MediaItem mediaItem = (MediaItem) object;
                // A URI that resolves to no object also reaches this branch, because instanceof is
                // false for null and casting null gives null; this check then returns false.
                if (mediaItem == null) {
                    Log.d(TAG, "Cannot show the file : " + uri);
                    return false;
                }
                
                // Such items are handed to a separate activity, and false is returned because no
                // VR view renderer was switched here.
                if (LocalAlbumUtils.isCameraModeFieldExist()
                        && mediaItem.getCameraMode() == 100) {
                    // items with camera mode 100 are opened in HmdViewer
                    final Activity activity = mActivity.getActivity();
                    data.setClass(mActivity.getActivity(), HmdViewer.class);
                    activity.startActivity(data);
                    return false;
                }
                
                // The detail view needs the album that contains the item, taken as the item path's
                // default set.
                final Path albumPath = manager.getDefaultSetOf(itemPath);
                if (albumPath == null) {
                    Log.d(TAG, "Cannot load album info from the file : " + uri);
                    return false;
                }

                data.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
                data.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.DETAIL_PAGE);
                data.putExtra(AppConstants.KEY_MEDIA_SET_PATH, albumPath.toString());
                data.putExtra(AppConstants.KEY_MEDIA_PATH, itemPath.toString());
                data.putExtra(AppConstants.KEY_INDEX_HINT, -1);

                // If the item is not a LocalMediaItem, the cast fails and the id and date extras
                // are not added, so startVrView reads 0 for both.
                LocalMediaItem localMediaItem = null;
                try {
                    localMediaItem = (LocalMediaItem) mediaItem;
                } catch (Exception e) {
                    Log.d(TAG, "Cannot get _id from the file : " + uri);
                }
                if (localMediaItem != null) {
                    data.putExtra(AppConstants.KEY_MEDIA_ID, localMediaItem.id);
                    data.putExtra(AppConstants.KEY_MEDIA_DATETAKEN, localMediaItem.dateTakenInMs);
                }
                
                result = startVrView(data);
            }
        } else {
            // Any other action, including a null action, falls back to the album page.
            result = startDefaultView(data);
        }

        return result;
    }

    private VrView createAlbumViewView(final int indexHint) {
        return new AlbumView(mActivity, indexHint);
    }

    /**
     * Returns null only for a null set path; in recent-content mode it also logs an analytics
     * event before building the view.
     */
    private VrView createThumbnailView(final String keyMediaSetPath, 
            final int indexHint, final boolean recentContentView) {
        if (keyMediaSetPath == null) {
            Log.d(TAG, "cannot create ThumbnailView - keyMediaSetPath is null");
            return null;
        }

        if (recentContentView) {
            String analyticsValue = LDBLogger.EXTEND_RECENTLY_ALL;
            // Paths under "/local/recent/vr" log the 360 value, and every other recent path logs
            // the all-items value.
            if (keyMediaSetPath.startsWith("/local/recent/vr")) {
                analyticsValue = LDBLogger.EXTEND_RECENTLY_360;
            }
            LDBLogger.log(mActivity.getAndroidContext(), LDBLogger.FEATURE_RECENTLY, analyticsValue);
        }

        return new ThumbnailView(mActivity, keyMediaSetPath, indexHint, recentContentView);
    }

    /**
     * Logs where the view was opened from (home for external intents, gallery otherwise) and
     * builds the detail view; a null set path gives null.
     */
    private VrView createDetailView(final String keyMediaSetPath, 
            final String keyMediaPath, final int mediaId, final long mediaDate,
            final int indexHint, final boolean fromExternal) {

        if (keyMediaSetPath == null) {
            Log.d(TAG, "cannot create DetailView - keyMediaSetPath is null");
            return null;
        }

        final String analyticsValue = fromExternal ? LDBLogger.EXTEND_VIEW_HOME : LDBLogger.EXTEND_VIEW_GALLERY;
        LDBLogger.log(mActivity.getAndroidContext(), LDBLogger.FEATURE_VIEW, analyticsValue);

        return new DetailView(mActivity, keyMediaSetPath, keyMediaPath, mediaId, mediaDate, indexHint);
    }

}
