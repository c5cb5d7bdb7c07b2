package com.lge.gallery.vr.app;

import android.content.Intent;

public interface ViewManager {
    /** Shows the screen the intent asks for; false when there is none to show. */
    boolean handleViewAction(Intent intent);
}
