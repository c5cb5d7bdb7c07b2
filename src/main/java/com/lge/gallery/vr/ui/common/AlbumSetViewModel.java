package com.lge.gallery.vr.ui.common;

import com.lge.gallery.common.DataModel;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaSet;

/** The albums of an album set in a window, with their covers and item counts. */
public interface AlbumSetViewModel extends DataModel, RangeProvider {
    MediaSet getMediaSet(int index);

    /** Never null. */
    MediaItem[] getCoverItems(int index);

    int getMediaItemCount(int index);
}
