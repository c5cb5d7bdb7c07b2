package com.lge.gallery.vr.app;

import com.lge.gallery.common.DataModel;
import com.lge.gallery.common.LoadingListener;

/**
 * Receives the item model of a set and, through LoadingListener, loading callbacks.
 */
public interface ThumbnailDataView extends LoadingListener {
    public void setDataModel(DataModel model);
}
