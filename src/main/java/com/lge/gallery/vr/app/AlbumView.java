/*
 * Builds the album-grid screen: a layout view titled from a string resource, backed by an
 * AlbumSetDataAdapter over a top-level media set from the DataManager, returned as the renderer.
 */
package com.lge.gallery.vr.app;

import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaSet;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.ui.AlbumLayoutView;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.vr.ui.common.AlbumSetViewModel;

public class AlbumView implements VrView {
    private static final int DATA_CACHE_SIZE = 256;
    private final AlbumLayoutView mLayoutView;
    private final MediaSet mMediaSet;
    private final AlbumSetViewModel mDataModel;

    public AlbumView(VrActivity activity, int indexHint) {
        String title = activity.getResources().getString(R.string.vr_gallery);
        mLayoutView = new AlbumLayoutView(title, activity, VrRenderer.RendererType.GRID_ALBUM, indexHint);

        DataManager dm = activity.getGalleryApplication().getDataManager();
        mMediaSet = dm.getMediaSet(dm.getTopSetPath(7));
        // 256 cache slots with bulk loading, so each reload pass loads up to five album sets at
        // once.
        mDataModel = new AlbumSetDataAdapter(activity, mMediaSet, DATA_CACHE_SIZE, true);
        mLayoutView.setDataModel(mDataModel);
    }

    @Override
    public VrRenderer getRenderer() {
        return mLayoutView;
    }
}
