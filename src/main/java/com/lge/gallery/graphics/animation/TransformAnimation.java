/*
 * Animates up to four channels of a scene graph node (rotation, translation, scale and color) by
 * linear blending between from and to arrays. It owns a private Animation whose applyTransform()
 * calls calcTransform(), so each frame's progress fills the current arrays. doTransform() turns
 * absolute millisecond timestamps into the deltas that Animation.update() expects. The playback
 * and timing setters forward to that Animation. Callers read the results through the
 * TransformableObject getters, which return null until the animation has started.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.Interpolator;

import com.lge.gallery.vr.scenegraph.SceneGraphNodeBase;

public class TransformAnimation extends SceneGraphNodeBase 
                                    implements TransformableObject {
    /**
     * Anonymous subclass created in the constructor, which writes into this object's arrays
     * through calcTransform().
     */
    private final Animation mAnimation;

    private float[] mRotateFrom;
    private float[] mTranslateFrom;
    private float[] mScaleFrom;
    private float[] mColorFrom;
    
    private float[] mRotateTo;
    private float[] mTranslateTo;
    private float[] mScaleTo;
    private float[] mColorTo;
    
    /**
     * Created lazily by calcTransform() and overwritten in place each frame, so a returned array
     * keeps changing.
     */
    private float[] mRotateCurrent;
    private float[] mTranslateCurrent;
    private float[] mScaleCurrent;
    private float[] mColorCurrent;
    
    private float[] mOriginPosition;
    
    /**
     * Timestamp of the previous doTransform() call, where 0 means there is no baseline yet.
     */
    private long mUpdateMills = 0;

    public TransformAnimation(long duration, Animation.RepeatMode repeatMode, Interpolator interpolator) {
        super();

        mAnimation = new Animation(interpolator) {
            
            @Override
            protected void applyTransform() {

                calcTransform();
            }
        };

        // Durations below 50 ms are raised to 50 by Animation.setDuration.
        mAnimation.setDuration(duration);
        mAnimation.setRepeatMode(repeatMode);
    }

    public boolean isPlaying() {
        
        return  mAnimation.isPlaying();
    }
    
    public void setOriginPosition3f(float[] originPosition) {
        
        mOriginPosition = originPosition;
    }

    /**
     * The arrays are kept by reference, not copied. A channel animates only when both from and to
     * are set, and needs at least 4 values (rotate, color) or 3 (translate, scale).
     */
    public void setRotate4f(float from[], float to[]) {
        
        mRotateFrom      = from;
        mRotateTo        = to;
    }
    
    public void setTranslate3f(float from[], float to[]) {
        
        mTranslateFrom      = from;
        mTranslateTo        = to;
    }
    
    public void setScale3f(float from[], float to[]) {
        
        mScaleFrom      = from;
        mScaleTo        = to;
    }
    
    public void setColor4f(float from[], float to[]) {
        
        mColorFrom      = from;
        mColorTo        = to;
    }

    //*************************************************************************
    //
    //
    //
    // TransformAnimation : Transform Update
    //
    //
    //
    //*************************************************************************
    
    public void doTransform(long currentMills) {

        // The first call after construction or reset() uses a 1 ms delta, which is positive, so
        // update() advances. Example: calls at 5000 and then 5016 give deltas of 1 and 16.
        if (mUpdateMills == 0) {
            
            mUpdateMills = currentMills - 1;
        }

        mAnimation.update(currentMills - mUpdateMills);
        mUpdateMills = currentMills;
    }
    
    /**
     * Drops every channel. The current arrays are re-created by the next calcTransform() for
     * channels set again, and timing and playback are untouched.
     */
    public void resetTransform() {

        // transform variable
        mRotateFrom      = null;
        mRotateTo        = null;
        mRotateCurrent   = null;
        mTranslateFrom   = null;
        mTranslateTo     = null;
        mTranslateCurrent= null;
        mScaleFrom       = null;
        mScaleTo         = null;
        mScaleCurrent    = null;
        mColorFrom       = null;
        mColorTo         = null;
        mColorCurrent    = null;
        mOriginPosition  = null;
    }
    

    //*************************************************************************
    //
    //
    //
    // TransformAnimation : Animation method
    //
    //
    //
    //*************************************************************************
    
    public void play() {
        
        mAnimation.play();
    }

    /**
     * Clearing the timestamp keeps the time before the reset from arriving as one large delta on
     * the next doTransform(); play() is still needed afterwards.
     */
    public void reset() {

        mUpdateMills = 0;
        mAnimation.reset();
    }

    public void setDuration(long duration) {

        mAnimation.setDuration(duration);
    }
    
    public void setDelay(long delay) {

        mAnimation.setDelay(delay);
    }
    
    public void setRepeatCount(int repeatCount) {
        
        mAnimation.setRepeatCount(repeatCount);
    }
    
    public void setRepeatMode(Animation.RepeatMode repeatMode) {
        
        mAnimation.setRepeatMode(repeatMode);
    }
    

    //*************************************************************************
    //
    //
    //
    // TransformAnimation : getter
    //
    //
    //
    //*************************************************************************
    
    @Override
    public float[] getRotated4f() {
        
        // Null before the delay has passed and the first update has run, and after reset(); also
        // null when the channel was never set.
        return mAnimation.mIsStarted ? mRotateCurrent : null;
    }

    @Override
    public float[] getTranslated3f() {
        
        return mAnimation.mIsStarted ? mTranslateCurrent : null;
    }

    @Override
    public float[] getScaled3f() {
        
        return mAnimation.mIsStarted ? mScaleCurrent : null;
    }

    @Override
    public float[] getColored4f() {
        
        return mAnimation.mIsStarted ? mColorCurrent : null;
    }
    
    @Override
    public float[] getOriginPosition3f() {
        
        return mOriginPosition;
    }
    

    //*************************************************************************
    //
    //
    //
    // TransformAnimation : calculate methods 
    //
    //
    //
    //*************************************************************************
    
    protected void calcTransform() {
        
        // Channels missing either end are skipped and keep their last current array, if any.
        if (mRotateFrom != null && mRotateTo != null) {
            
            if (mRotateCurrent == null) {
                
                mRotateCurrent = new float[4];
            }
            
            mAnimation.calcInterpolation(mRotateCurrent, 0, mRotateFrom, 0, mRotateTo, 0, 4);
        }
        
        if (mTranslateFrom != null && mTranslateTo != null) {
            
            if (mTranslateCurrent == null) {
                
                mTranslateCurrent = new float[3];
            }

            mAnimation.calcInterpolation(mTranslateCurrent, 0, mTranslateFrom, 0, mTranslateTo, 0, 3);
        }
        
        if (mScaleFrom != null && mScaleTo != null) {
            
            if (mScaleCurrent == null) {
                
                mScaleCurrent = new float[3];
            }

            mAnimation.calcInterpolation(mScaleCurrent, 0, mScaleFrom, 0, mScaleTo, 0, 3);
        }
        
        if (mColorFrom != null && mColorTo != null) {
            
            if (mColorCurrent == null) {
                
                mColorCurrent = new float[4];
            }

            mAnimation.calcInterpolation(mColorCurrent, 0, mColorFrom, 0, mColorTo, 0, 4);
        }
    }

    //*************************************************************************
    //
    //
    //
    // TransformAnimation : listener
    //
    //
    //
    //*************************************************************************

    public void setListener(Animation.AnimationStartListener animationListener) {

        mAnimation.setListener(animationListener);
    }

    public void setListener(Animation.AnimationEndListener animationListener) {

        mAnimation.setListener(animationListener);
    }

    public void setListener(Animation.AnimationUpdateListener animationListener) {

        mAnimation.setListener(animationListener);
    }
    
    public void setListener(Animation.AnimationRepeatListener animationListener) {
        
        mAnimation.setListener(animationListener);
    }
    
    public void removeAllListener() {
        
        mAnimation.removeAllListener();
    }
}
