/*
 * Builds the thumbnail-grid screen for one media set. It resolves the set from its path string,
 * decides the starting index, and attaches an AlbumDataAdapter to a ThumbnailLayoutView, which
 * serves as the renderer.
 */
package com.lge.gallery.vr.app;

import com.lge.gallery.app.AlbumDataAdapter;
import com.lge.gallery.common.DataModel;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.data.core.Path;
import com.lge.gallery.vr.ui.ThumbnailLayoutView;
import com.lge.gallery.vr.ui.VrRenderer;

public class DetailView implements VrView {
    private final ThumbnailLayoutView mLayoutView;
    private final MediaSet mMediaSet;
    private final Path mMediaSetPath;
    private final DataModel mDataModel;


    public DetailView(VrActivity activity, String mediaSetPath,
                      String mediaPath, int id, long dateInMs, int index) {
        DataManager dm = activity.getGalleryApplication().getDataManager();

        mMediaSetPath = Path.fromString(mediaSetPath);
        mMediaSet = dm.getMediaSet(mMediaSetPath);

        // With no index given (-1) and a nonzero id, the set computes a hint index from the id and
        // date.
        if (index == -1 && id != 0) {
            index = mMediaSet.getHintIndex(id, dateInMs);
        }

        mDataModel = new AlbumDataAdapter(activity, mMediaSet, true);
        mLayoutView = new ThumbnailLayoutView("", activity, mediaSetPath,
                VrRenderer.RendererType.GRID_DETAIL, index, false);
        mLayoutView.setDataModel(mDataModel);
    }

    @Override
    public VrRenderer getRenderer() {
        return mLayoutView;
    }
}
