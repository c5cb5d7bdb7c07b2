/*
 * Declares the slot-based content hooks that a layout view adds on top of the render view.
 * Subclasses supply queued texture polling, texture updates, per-slot cached versions and objects,
 * and preparing or freeing slot contents around a center slot.
 */
package com.lge.gallery.vr.ui;

import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.vr.app.VrActivity;

public abstract class AbstractLayoutView extends AbstractRenderView {

    public AbstractLayoutView(VrActivity activity) {
        super(activity);
    }

    abstract protected void pollQueuedTextureRequest();

    abstract protected void updateTexture();

    abstract protected long getCachedDataVersion(int slotIndex);

    abstract protected MediaObject getCurrentObject(int slotIndex);

    abstract protected MediaObject getCachedObject(int slotIndex);

    abstract protected void prepareSlotContentImpl(int slotIndex);

    abstract protected void freeSlotContent(int slotIndex);

    abstract protected void prepareSlotContents(int centerSlotIndex, int cacheCount);
}
