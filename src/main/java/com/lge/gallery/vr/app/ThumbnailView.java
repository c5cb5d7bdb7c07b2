/*
 * The constructor resolves the set's path, picks a title, wraps the set in an AlbumDataAdapter and
 * hands that model to a ThumbnailLayoutView. getRenderer returns that layout view as the grid's
 * renderer.
 */
package com.lge.gallery.vr.app;

import com.lge.gallery.app.AlbumDataAdapter;
import com.lge.gallery.common.DataModel;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.local.MediaSetUtils;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.ui.ThumbnailLayoutView;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.data.core.Path;

/**
 * Thumbnail grid of one media set. Its title is the album's name; for the recent sets it is the
 * name of their tab ("All" or "360"), which selects that tab.
 */
public class ThumbnailView implements VrView {
    private final ThumbnailLayoutView mLayoutView;
    private final MediaSet mMediaSet;
    private final DataModel mDataModel;

    public ThumbnailView(VrActivity activity, String mediaSetPath, int indexHint, boolean recent) {
        DataManager dm = activity.getGalleryApplication().getDataManager();
        mMediaSet = dm.getMediaSet(Path.fromString(mediaSetPath));

        String title;
        // The 360 prefix is checked first because it also starts with the general recent prefix.
        if (mediaSetPath.startsWith("/local/recent/vr")) {
            title = activity.getResources().getString(R.string.sp_360_media_NORMAL);
        } else if (mediaSetPath.startsWith("/local/recent")) {
            title = activity.getResources().getString(R.string.sp_all_NORMAL);
        } else {
            // Only an album set is reloaded here, under the data manager's lock, so its bucket id
            // and name are read after a reload.
            synchronized (DataManager.LOCK) {
                mMediaSet.reload();
            }
            title = MediaSetUtils.getCameraAlbumName(activity.getAndroidContext(), mMediaSet.getBucketId());
            // A bucket with no localized camera name falls back to the set's own name.
            if (title == null) {
                title = mMediaSet.getName();
            }
        }

        mDataModel = new AlbumDataAdapter(activity, mMediaSet, true);
        mLayoutView = new ThumbnailLayoutView(title, activity, mediaSetPath,
                VrRenderer.RendererType.GRID_THUMBNAIL, indexHint, recent);
        mLayoutView.setDataModel(mDataModel);
    }

    @Override
    public VrRenderer getRenderer() {
        return mLayoutView;
    }
}
