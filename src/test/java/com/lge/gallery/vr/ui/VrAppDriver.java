/*
 * Drives Robolectric activities through their lifecycle and feeds them time, head motion and
 * touch, so tests can act on the app from outside. start builds an activity and makes it visible
 * unless it finished in onCreate. startNextActivity takes the intent the current activity started
 * and, when it names an activity of this app's package, winds the current one down before starting
 * it. run and runUntil advance the main looper clock in 20 ms steps and also sleep for real, so
 * threads outside the looper get wall time. turnHead, lookAt and the touch methods act on whatever
 * start last created, so start must come first.
 */
package com.lge.gallery.vr.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lge.gallery.vr.app.AbstractVrActivity;
import com.lge.gallery.vr.ui.component.GridSlotBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper that runs the app as the device would: starts activities, lets the Cardboard
 * stand-in draw frames while the main looper runs, and delivers input the way the device does.
 */
public class VrAppDriver {
    /**
     * Each step advances the looper clock by this much and sleeps as long; run(50) takes three
     * steps (t = 0, 20, 40), so it lasts 60 ms, a multiple of 20.
     */
    private static final long STEP_MS = 20;
    /** Where touches land: inside the default screen. */
    private static final float X = 150;
    private static final float Y = 200;
    /**
     * Shadow of the app's sensor manager; turnHead delivers its rotation events through it.
     */
    private final ShadowSensorManager mSensors;
    /**
     * The latest activity started; mStarted records whether it got past onCreate without
     * finishing, which picks how startNextActivity ends it.
     */
    private ActivityController<? extends Activity> mController;
    private boolean mStarted;

    public VrAppDriver() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        mSensors = shadowOf(manager);
        // As on a device, starting an activity that is not installed fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Without a rotation-vector sensor the app would find none to register for and turnHead
        // would have no Sensor to stamp its events with, so one is added when the shadow lacks it.
        if (manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            mSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        }
    }

    /**
     * create always runs; the later lifecycle steps run only when the activity is not finishing.
     * The previous controller is replaced without being paused or destroyed.
     */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, an activity that finishes in onCreate is not started.
        mStarted = !controller.get().isFinishing();
        if (mStarted) {
            controller.start().postCreate(null).resume().visible();
        }
        mController = controller;
        return controller.get();
    }

    /** Starts the next activity the current one asked for, as Android would; null if none. */
    public Intent startNextActivity() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next one. Intents with no component or for another package are returned without starting
        // anything, so the test can inspect them.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return next;
        }
        // A running activity is only paused; one that finished after starting is stopped and
        // destroyed; one that finished in onCreate was only created, so destroy is its one
        // remaining step.
        if (mStarted && !mController.get().isFinishing()) {
            mController.pause();
        } else if (mStarted) {
            mController.pause().stop().destroy();
        } else {
            mController.destroy();
        }
        try {
            // A component naming a class that does not exist fails the test with an
            // AssertionError.
            start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return next;
    }

    public Activity activity() {
        return mController.get();
    }

    /** Lets the app run for the time given: frames on the render thread, messages on main. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            step();
        }
    }

    /** Runs until the condition holds; false when it did not within the time given. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        // The condition is checked before each step and once more after the last, so a condition
        // met on the final step still counts; with millis 0 it is checked once and nothing runs.
        for (long t = 0; t < millis; t += STEP_MS) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        // idleFor moves the looper's fake clock on and runs the messages that fall due; the real
        // sleep lets threads that run on wall time keep pace with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on with the next step.
            Thread.currentThread().interrupt();
        }
    }

    public VrRenderer renderer() {
        Activity activity = activity();
        // Null when the current activity is not an AbstractVrActivity.
        return activity instanceof AbstractVrActivity
                ? ((AbstractVrActivity) activity).getRendererManager().getCurrentRenderer() : null;
    }

    /** The slot of the current item of the current grid. */
    public GridSlotBase.GridSlotEntry currentItem() {
        VrRenderer renderer = renderer();
        // Null when the renderer is not a grid or its grid view does not exist yet.
        return renderer instanceof GridLayoutView && ((GridLayoutView) renderer).getGridView() != null
                ? ((GridLayoutView) renderer).getGridView().getCurrentItem() : null;
    }

    /** The slots of the current grid that show content. */
    @SuppressWarnings("unchecked")
    public List<GridSlotBase.GridSlotEntry> slots() {
        // Reads GridSlotBase's private mCacheList by reflection and walks a copy of it. A slot
        // counts as shown only with a data index other than -1, a bitmap and at least one texture;
        // the result is sorted by data index, lowest first.
        List<GridSlotBase.GridSlotEntry> shown = new ArrayList<>();
        VrRenderer renderer = renderer();
        if (!(renderer instanceof GridLayoutView) || ((GridLayoutView) renderer).getGridView() == null) {
            return shown;
        }
        try {
            Field field = GridSlotBase.class.getDeclaredField("mCacheList");
            field.setAccessible(true);
            for (GridSlotBase.GridSlotEntry entry : new ArrayList<>(
                    (List<GridSlotBase.GridSlotEntry>) field.get(((GridLayoutView) renderer).getGridView()))) {
                if (entry.dataIndex != -1 && entry.bitmap != null && !entry.textures.isEmpty()) {
                    shown.add(entry);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field fails the test here.
            throw new AssertionError(e);
        }
        shown.sort((a, b) -> Integer.compare(a.dataIndex, b.dataIndex));
        return shown;
    }

    /** Turns the head: yaw left and pitch up, in degrees, through the rotation-vector sensor. */
    public void turnHead(float yawDegrees, float pitchDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        // World axes: east, north, up. The device's -z is the gaze, its x the head's right.
        double[] gaze = {-Math.sin(yaw) * Math.cos(pitch), Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch)};
        double[] x = {Math.cos(yaw), Math.sin(yaw), 0};
        double[] z = {-gaze[0], -gaze[1], -gaze[2]};
        // y is z cross x, completing the right-handed frame whose columns x, y, z form the
        // device-to-world rotation matrix.
        double[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
        // Quaternion from that matrix: magnitudes come from the diagonal, signs from the
        // off-diagonal differences, and Math.max keeps rounding from giving a negative root. For
        // yaw 0 and pitch 0, x = (1,0,0), y = (0,0,1), z = (0,-1,0), so w = qx = 0.707 and qy = qz
        // = 0: a 90 degree turn about east that stands the device upright facing north.
        double trace = x[0] + y[1] + z[2];
        double w = Math.sqrt(Math.max(0, 1 + trace)) / 2;
        double qx = Math.copySign(Math.sqrt(Math.max(0, 1 + x[0] - y[1] - z[2])) / 2, y[2] - z[1]);
        double qy = Math.copySign(Math.sqrt(Math.max(0, 1 - x[0] + y[1] - z[2])) / 2, z[0] - x[2]);
        double qz = Math.copySign(Math.sqrt(Math.max(0, 1 - x[0] - y[1] + z[2])) / 2, x[1] - y[0]);
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Rotation-vector values are x, y, z, then the scalar part w.
        SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                new float[] {(float) qx, (float) qy, (float) qz, (float) w}).build();
        mSensors.sendSensorEventToListeners(event);
    }

    /** Turns the head toward the centre of a slot. */
    public void lookAt(GridSlotBase.GridSlotEntry entry) {
        lookAt(entry.centerX, entry.centerY, entry.centerZ);
    }

    /** Turns the head toward a point of the scene, as the screen was centred when shown. */
    public void lookAt(float x, float y, float z) {
        // Yaw is measured from the direction the renderer centred on, its private
        // mAdjustYawRadian, or from 0 for other renderers. atan2(-x, -z) gives 0 for a point at
        // (0,0,-1) and 90 for (-1,0,0), on the left, matching turnHead's yaw to the left; pitch
        // for (0,1,-1) is atan2(1, 1) = 45.
        double centre = 0;
        if (renderer() instanceof VrRendererImpl) {
            try {
                Field adjust = VrRendererImpl.class.getDeclaredField("mAdjustYawRadian");
                adjust.setAccessible(true);
                centre = Math.toDegrees(adjust.getFloat(renderer()));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        turnHead((float) (centre + Math.toDegrees(Math.atan2(-x, -z))),
                (float) Math.toDegrees(Math.atan2(y, Math.hypot(x, z))));
    }

    public void tap() {
        // Down and up 50 ms apart by their event times, both sent at once without running the
        // looper.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        touch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, X, Y, 0));
    }

    public void enter() {
        // Calls onKeyUp directly, with no key-down event and no dispatch through the window.
        activity().onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    public void back() {
        activity().onBackPressed();
    }

    /** A one-finger drag by dx, dy pixels. */
    public void drag(float dx, float dy) {
        // Four moves 20 ms apart, each a quarter of the way: drag(-100, 0) moves to x 125, 100,
        // 75, 50, then lifts at 50 after 100 ms.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    X + dx * i / 4, Y + dy * i / 4, 0));
        }
        touch(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, X + dx, Y + dy, 0));
    }

    public void doubleTap() {
        // Two 30 ms taps whose downs are 100 ms apart; all four events go out at once, so the gaps
        // exist only in their times.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        touch(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, X, Y, 0));
        touch(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, X, Y, 0));
        touch(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, X, Y, 0));
    }

    public void longPress() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        // Holding for run(1000) lets long-press timeouts posted on the main looper fire; the up is
        // stamped with the time after the wait.
        run(1000);
        touch(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, X, Y, 0));
    }

    public void twoFingerHold() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, X, Y, 0));
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        // The second pointer gets id 1 and sits 100 px right of the first.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = X;
        coords[0].y = Y;
        coords[1].x = X + 100;
        coords[1].y = Y;
        touch(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_2_DOWN, 2, properties, coords,
                0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
        run(1000);
        touch(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, X, Y, 0));
    }

    /** Delivers a touch to the view on screen, the activity's content. */
    private void touch(MotionEvent event) {
        ((android.view.ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(event);
    }

    public void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // idle runs the main looper's pending messages without moving its clock, so a delivery
        // posted there has been handled when broadcast returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
