/*
 * Holds one three-valued playback state that the Player methods set and query; each setter just
 * overwrites it, so any state may follow any other. A new player starts paused, so play() must be
 * called before isPlaying() reports true.
 */
package com.lge.gallery.graphics.animation;

public class AbstractPlayer implements Player {
    

    private PlayingState mState = PlayingState.PAUSE;

    //*************************************************************************
    // Player Implementation
    //*************************************************************************

    @Override
    public void play() {
        mState = PlayingState.PLAYING;
    }

    @Override
    public void pause() {
        mState = PlayingState.PAUSE;
    }

    @Override
    public void end() {
        mState = PlayingState.END;
    }

    @Override
    public boolean isPlaying() {
        return mState == PlayingState.PLAYING;
    }
    
    @Override
    public boolean isPaused() {
        return mState == PlayingState.PAUSE;
    }
    
    @Override
    public boolean isEnded() {
        return mState == PlayingState.END;
    }

    @Override
    public void reset() {
        // Reset goes back to paused, not to playing.
        mState = PlayingState.PAUSE;
    }
    
    private enum PlayingState {
        PLAYING,
        PAUSE,
        END
    }
}
