package com.lge.gallery.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lge.gallery.app.Lockable;

/** A main-thread Handler that runs each message between the Lockable's lock and unlock. */
public class SynchronizedHandler extends Handler {
    private final Lockable mLockable;

    public SynchronizedHandler(Lockable lockable) {
        super(Looper.getMainLooper());
        mLockable = Utils.checkNotNull(lockable);
    }

    @Override
    public void dispatchMessage(Message message) {
        mLockable.lockResources();
        try {
            super.dispatchMessage(message);
        } finally {
            mLockable.unlockResources();
        }
    }
}
