/*
 * Playback state contract: play, pause and end set the state, the is methods query it, and reset
 * restores it.
 */
package com.lge.gallery.graphics.animation;

public interface Player {

    public void play();

    public void pause();

    public void end();

    public boolean isPlaying();

    public boolean isPaused();
    
    public boolean isEnded();

    public void reset();
}
