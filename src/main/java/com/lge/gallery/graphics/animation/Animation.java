/*
 * Turns the frame deltas passed to update() into a progress value in [0, 1], applying an optional
 * start delay, the interpolator, clamping and reversal. It hands that value to the subclass
 * through applyTransform() and to the update listener. When elapsed time reaches the duration,
 * processAnimationEnd() ends the player. Depending on the repeat mode and count, it then either
 * stops with the end event or rearms its state and plays again with the repeat event. Playback
 * state comes from AbstractPlayer, so update() does nothing until play() is called. Subclasses
 * blend their from and to values through calcInterpolation.
 */
package com.lge.gallery.graphics.animation;

import android.view.animation.Interpolator;

public abstract class Animation extends AbstractPlayer {

    //*************************************************************************
    // Enum
    //*************************************************************************

    public enum RepeatMode {
        NONE,
        INFINITE,
        RESTART,
        REVERSE,
        REVERSE_INFINITE
    };

    //*************************************************************************
    // Constant
    //*************************************************************************

    
    public static final long DEFAULT_DURATION_TIME  = 1000;
    /**
     * Lower bound that setDuration enforces, which keeps the divisor in update() positive when the
     * duration is set that way.
     */
    public static final long MIN_DURATION_TIME      = 50;
    
    //*************************************************************************
    // Interface
    //*************************************************************************

    
    public interface AnimationStartListener {
        public void onAnimationStart(Animation animation);
    }
    
    public interface AnimationEndListener {
        public void onAnimationEnd(Animation animation);
    }
    
    public interface AnimationRepeatListener {
        
        public void onAnimationRepeat(Animation animation);
    }
    
    public interface AnimationUpdateListener {
        
        public void onAnimationUpdate(Animation animation, double interpolatedTime);
    }

    //*************************************************************************
    // variable
    //*************************************************************************
    protected long mAnimationDelay                  = 0;
    protected long mAnimationDuration               = DEFAULT_DURATION_TIME;
    protected RepeatMode mRepeatMode                = RepeatMode.NONE;
    /**
     * Number of extra passes for REVERSE and RESTART, compared against mRepeatCount, so the
     * default 1 gives one repeat after the first pass.
     */
    protected int mAnimationRepeatCount             = 1;
    
    protected AnimationStartListener mAnimationStartListener;
    protected AnimationEndListener mAnimationEndListener;
    protected AnimationRepeatListener mAnimationRepeatListener;
    protected AnimationUpdateListener mAnimationUpdateListener;
    
    /**
     * Last clamped, possibly mirrored progress in [0, 1], read by getInterpolation and
     * calcInterpolation.
     */
    protected float mInterpolated;
    protected Interpolator mInterpolator;

    // member variable
    protected long mElapsedTime           ;         //!< 진행 시간
    /**
     * While this is below mAnimationDelay, update() only adds the delta to it.
     */
    protected long mDelayedTime           ;         //!< 지연 시간
    protected boolean mIsReversing        ;
    /**
     * Set once the delay has passed and the start event has fired, and cleared only by reset();
     * the getters in the same package also read it.
     */
    protected boolean mIsStarted                    = false;
    /**
     * Passes repeated so far; it returns to 0 when a REVERSE or RESTART cycle finishes.
     */
    protected int mRepeatCount            ;
    
    
    //*************************************************************************
    //
    //
    //
    // Animation : 생성자 및 초기 설정 함수
    //
    //
    //
    //*************************************************************************

    public Animation(Interpolator interpolator) {
        super();

        mInterpolator = interpolator;
        mRepeatMode = RepeatMode.NONE;
    }

    @Override
    public void reset() {
        // Clears progress and delay so the next update re-applies the delay and fires the start
        // event again. mRepeatCount, mIsReversing and mInterpolated are kept, and the state goes
        // back to paused, so play() is needed.
        super.reset();
        
        // member variable
        mElapsedTime      = 0;
        mIsStarted        = false;
        mDelayedTime      = 0;
    }
    
    public void setDelay(long delay) {
        
        mAnimationDelay = delay;
    }

    public void setDuration(long duration) {

        // Example: setDuration(20) stores 50.
        mAnimationDuration = (duration < MIN_DURATION_TIME) ? MIN_DURATION_TIME : duration;
    }
    
    public void setRepeatCount(int repeatCount) {
        
        mAnimationRepeatCount = repeatCount;
    }
    
    public void setRepeatMode(RepeatMode repeatMode) {
        
        mRepeatMode = repeatMode;
    }
    
    //*************************************************************************
    //
    //
    //
    // Animation : Update
    //
    //
    //
    //*************************************************************************

    public void update(long deltaTime) {

        // A new or reset animation is paused and an ended one stays ended, so nothing advances
        // until play().
        if (isPaused() || isEnded()) {
            
            return;
        }

        // The frame that finishes the delay only adds time, and progress starts on the next frame.
        // With the default delay of 0, this branch is skipped at once.
        if (mDelayedTime < mAnimationDelay) {
            
            mDelayedTime += deltaTime;
        }
        else {
            
            if (!mIsStarted) {
                
                mIsStarted = true;
                eventStart();
            }

            // A zero or negative delta still lets the start event fire but leaves progress and the
            // transform unchanged.
            if (Float.compare(deltaTime, 0) <= 0) {
                
                return;
            }
            
            mElapsedTime +=  deltaTime;

            // Example: 250 elapsed of 1000 gives an input of 0.25. Any interpolator result outside
            // [0, 1] is cut to the nearer end.
            float interpolated = mInterpolator.getInterpolation(mElapsedTime * 1.0f / mAnimationDuration);
            if (interpolated > 1.0f) {
                interpolated = 1.0f;
            } else if (interpolated < 0.0f) {
                interpolated = 0.0f;
            }
            mInterpolated = interpolated;

            // Mirrors the curve while reversing, so a clamped 0.3 becomes 0.7.
            if (mIsReversing) {
                mInterpolated = 1.0f - mInterpolated;
            }
            
            applyTransform();
            
            // Skipped when applyTransform() has ended the player.
            if (!isEnded()) {
                
                eventUpdate(mInterpolated);
            }
            
            // Checked after the transform, so the last frame is applied at full progress before
            // any end or repeat event.
            if (mElapsedTime >= mAnimationDuration && !isEnded()) {
                
                processAnimationEnd();
            }
        }
    }

    /**
     * Always ends first, and the repeat branches then call play() again, so the player is left
     * ended only when the end event fires.
     */
    private void processAnimationEnd() {
        end();
        
        switch (mRepeatMode) {
            case REVERSE:
            {
                // Example with a count of 1: one forward pass, one reversed pass, then the end
                // event. Elapsed time and delay restart from 0, but mIsStarted stays set, so no
                // new start event fires.
                if (mAnimationRepeatCount > mRepeatCount) {
                    
                    mIsReversing = !mIsReversing;
                    mRepeatCount++;
                    mElapsedTime = 0;
                    mDelayedTime = 0;
                    play();
                    
                    eventRepeat();
                }
                else {
                    
                    mIsReversing = false;
                    mRepeatCount = 0;
                    eventEnd();
                }
                break;
            }
            
            case RESTART:
            {
                if (mAnimationRepeatCount > mRepeatCount) {
                    
                    mRepeatCount++;
                    
                    // reset() also clears mIsStarted, so the delay and the start event come again
                    // on each restart; mRepeatCount survives it.
                    reset();
                    play();
                    
                    eventRepeat();
                }
                else {
                    mRepeatCount = 0;
                    eventEnd();
                }
                
                break;
            }
            
            case INFINITE:
            {
                // Carries the overshoot into the next pass, so elapsed 1016 with duration 1000
                // leaves 16. No count is checked, so this mode repeats after every pass.
                mElapsedTime -= mAnimationDuration;
                
                play();
                
                eventRepeat();
                break;
            }
            case REVERSE_INFINITE:
            {
                
                // Flips direction on each pass and keeps the overshoot, as in INFINITE.
                mIsReversing = !mIsReversing;

                mElapsedTime -= mAnimationDuration;
                
                play();
                
                eventRepeat();
                break;
            }
            
                
            case NONE:
            default:
            {
                eventEnd();
                break;
            }
        }
    }

    //*************************************************************************
    //
    //
    //
    // Animation : listener
    //
    //
    //
    //*************************************************************************

    
    public void setListener(AnimationStartListener animationListener) {

        mAnimationStartListener = animationListener;
    }

    public void setListener(AnimationEndListener animationListener) {

        mAnimationEndListener = animationListener;
    }

    public void setListener(AnimationRepeatListener animationListener) {
        
        mAnimationRepeatListener = animationListener;
    }

    public void setListener(AnimationUpdateListener animationListener) {

        mAnimationUpdateListener = animationListener;
    }
    
    public void removeAllListener() {
        
        mAnimationStartListener  = null;
        mAnimationEndListener    = null;
        mAnimationRepeatListener = null;
        mAnimationUpdateListener = null;
    }


    //*************************************************************************
    //
    //
    //
    // Animation : event
    //
    //
    //
    //*************************************************************************


    protected void eventEnd() {

        if (mAnimationEndListener != null) {

            mAnimationEndListener.onAnimationEnd(this);
        }
    }
    
    protected void eventRepeat() {
        
        if (mAnimationRepeatListener != null) {

            mAnimationRepeatListener.onAnimationRepeat(this);
        }
    }

    protected void eventStart() {

        if (mAnimationStartListener != null) {

            mAnimationStartListener.onAnimationStart(this);
        }
    }

    protected void eventUpdate(double interpolatedTime) {

        if (mAnimationUpdateListener != null) {

            mAnimationUpdateListener.onAnimationUpdate(this, interpolatedTime);
        }
    }

    public float getInterpolation() {
        
        return mInterpolated;
    }
    
    /**
     * Linear blend by the current progress: from 0 to 10 at 0.25 gives 2.5, at 0 it returns from,
     * and at 1 it returns to.
     */
    public float calcInterpolation(float from, float to) {
        
        return from + (to - from) * mInterpolated;
    }
    
    /**
     * Blends size elements one by one with no bounds checks, so each array must hold its start
     * index plus size values.
     */
    public void calcInterpolation(float []result, int resultStartIdx, 
                            float []start, int startStartIdx, 
                            float []end, int endStartIdx, int size) {
        
        for (int i = 0; i < size; i++) {
            
            result[resultStartIdx + i] = calcInterpolation(start[startStartIdx + i], end[endStartIdx + i]);
        }
    }
    
    /**
     * Called on each advancing frame after mInterpolated is set and before the update event.
     */
    protected abstract void applyTransform();
    

}
