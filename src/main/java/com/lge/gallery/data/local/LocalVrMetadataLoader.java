package com.lge.gallery.data.local;

import com.lge.gallery.data.core.VRMetadataLoader;
import com.lge.gallery.data.core.vr.parser.common.SphericalMetadata;

/** Takes whether an item is 360 media from its camera_mode in the media database. */
public class LocalVrMetadataLoader extends VRMetadataLoader {

    public LocalVrMetadataLoader(LocalMediaItem item) {
        super(item);
    }

    @Override
    protected SphericalMetadata readMetadata() {
        int mode = mItem.getCameraMode();
        return new SphericalMetadata(mode == LocalMediaItem.IMAGE_VR || mode == LocalMediaItem.VIDEO_VR);
    }
}
