/*
 * Feeds a key release and a touch drag straight into VrEventHandler and reads back the events it
 * queues through pollVrEvent, checking the type codes and the values each carries.
 */
package com.lge.gallery.vr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VrEventHandlerTest {

    @Test
    public void enterKeyAndDragBecomeSelectAndScrollEvents() {
        VrEventHandler handler = new VrEventHandler(RuntimeEnvironment.getApplication());

        // Releasing Enter queues an event of type 0 whose boolean value is false.
        handler.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Event select = handler.pollVrEvent();
        assertEquals(0, select.getEventType());
        assertFalse(select.getBoolValue());

        // Past the handler's dead time after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // Down at x 500 then a move to x 400 50 ms later queues one event of type 3 whose first
        // value is the 100 pixel horizontal distance, 500 minus 400, and whose second is the zero
        // vertical change; nothing else is queued after it.
        handler.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        handler.onTouch(null, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        Event scroll = handler.pollVrEvent();
        assertEquals(3, scroll.getEventType());
        assertEquals(100f, scroll.getFloatValue1(), 0.01f);
        assertEquals(0f, scroll.getFloatValue2(), 0.01f);
        assertNull(handler.pollVrEvent());
    }
}
