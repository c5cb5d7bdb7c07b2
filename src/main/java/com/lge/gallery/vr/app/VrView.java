/*
 * Gives access to the VrRenderer tied to an implementing view.
 */
package com.lge.gallery.vr.app;

import com.lge.gallery.vr.ui.VrRenderer;

public interface VrView {
    public VrRenderer getRenderer();
}
