/*
 * Caches one item's DRM decoding state and remaining-use count so repeated checks can skip DRM
 * queries once the state is final; getDecodingState asks DrmUtils to refresh the fields in place
 * and then returns the state.
 */
package com.lge.gallery.vr.drm;

import android.content.Context;

/** Stores each drm counter state of slot */

public class DrmState {

	
	// Variable ///////////////////////////////////////////////////////////////
    
	private int mState;
    /**
     * Set only when the parsed uses-left counter is positive, and reset to 0 when it is not.
     */
    private int mValidCount;

    
    // Constructor ////////////////////////////////////////////////////////////
    
	public DrmState() {
		// The first getDecodingState call always queries DRM.
		mState = DrmUtils.DRM_DECODING_STATE_NOT_INITIALIZED;
		mValidCount = 0;
	}
	
	
	// Set & Get Methods //////////////////////////////////////////////////////
	
	public int getState() {
		return mState;
	}
    
    public void setState(int state) {
    	mState = state;
    }

    public int getValidCount() {
    	return mValidCount;
    }

    public void setValidCount(int validCount) {
    	mValidCount = validCount;
    }
    
    public int getDecodingState(Context activityContext, String path, int protectionType) {
    	DrmUtils.updateDRMStateIfNeeded(activityContext, this, path, protectionType);
    	return mState;
    }
    
}
