/*
 * A loading listener that also accepts the album set view model it displays.
 */
package com.lge.gallery.vr.app;

import com.lge.gallery.common.LoadingListener;
import com.lge.gallery.vr.ui.common.AlbumSetViewModel;

public interface AlbumDataView extends LoadingListener {
    public void setDataModel(AlbumSetViewModel model);
}
