/*
 * Stand-in for the Cardboard SDK's CardboardView. It draws nothing on a real surface: while its
 * activity is resumed it drives the stereo renderer from a thread of its own, as the SDK does,
 * about 60 frames a second (onNewFrame, onDrawEye left and right, onFinishFrame), after
 * onSurfaceCreated and onSurfaceChanged. The head pose comes from the rotation-vector sensor
 * (straight ahead without one).
 */
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

public class CardboardView extends GLSurfaceView {
    private static final long FRAME_INTERVAL_MS = 16;
    private static final float INTERPUPILLARY_DISTANCE = 0.06f;

    private final SensorManager mSensorManager;
    private final HeadTransform mHeadTransform = new HeadTransform();
    private final Eye mLeftEye = new Eye(Eye.Type.LEFT);
    private final Eye mRightEye = new Eye(Eye.Type.RIGHT);
    private final Viewport mViewport = new Viewport();
    private StereoRenderer mRenderer;
    private HandlerThread mThread;
    private Handler mHandler;
    private volatile boolean mRunning;
    /** Raw head yaw that counts as straight ahead, in radians. */
    private volatile float mYawOrigin;
    private volatile float mRawYaw;
    private volatile float mPitch;

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(javax.microedition.khronos.egl.EGLConfig config);

        void onRendererShutdown();
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] r = new float[9];
            SensorManager.getRotationMatrixFromVector(r, event.values);
            // The user looks out of the back of the device: world gaze = R * (0, 0, -1).
            float east = -r[2];
            float north = -r[5];
            float up = -r[8];
            mPitch = (float) Math.asin(Math.max(-1f, Math.min(1f, up)));
            // Yaw grows as the head turns left (counter-clockwise seen from above).
            mRawYaw = (float) Math.atan2(-east, north);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public CardboardView(Context context) {
        super(context);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setRestoreGLStateEnabled(boolean enabled) {
    }

    public void setSettingsButtonEnabled(boolean enabled) {
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
    }

    public void setElectronicDisplayStabilizationEnabled(boolean enabled) {
    }

    public synchronized void setRenderer(StereoRenderer renderer) {
        mRenderer = renderer;
    }

    /** Makes the present head direction straight ahead. */
    public void resetHeadTracker() {
        mYawOrigin = mRawYaw;
    }

    @Override
    public void requestRender() {
        // Frames are drawn continuously.
    }

    @Override
    public synchronized void onResume() {
        if (mRenderer == null || mRunning) {
            return;
        }
        Sensor sensor = mSensorManager == null ? null
                : mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (mThread == null) {
            mThread = new HandlerThread("CardboardGLThread");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        mRunning = true;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StereoRenderer renderer = mRenderer;
                renderer.onSurfaceCreated(null);
                renderer.onSurfaceChanged(metrics.widthPixels / 2, metrics.heightPixels);
                mLeftEye.setSize(metrics.widthPixels / 2, metrics.heightPixels);
                mRightEye.setSize(metrics.widthPixels / 2, metrics.heightPixels);
            }
        });
        mHandler.post(mFrame);
    }

    @Override
    public synchronized void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        mRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mFrame);
        }
    }

    /** Ends the render thread; the renderer hears onRendererShutdown on it. */
    public synchronized void shutdown() {
        onPause();
        if (mThread != null && mRenderer != null) {
            final StereoRenderer renderer = mRenderer;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    renderer.onRendererShutdown();
                }
            });
            mThread.quitSafely();
            mThread = null;
        }
    }

    private void drawFrame() {
        StereoRenderer renderer = mRenderer;
        if (renderer == null || !mRunning) {
            return;
        }
        mHeadTransform.set(mPitch, mRawYaw - mYawOrigin);
        mLeftEye.update(mHeadTransform.getHeadView(), INTERPUPILLARY_DISTANCE / 2);
        mRightEye.update(mHeadTransform.getHeadView(), -INTERPUPILLARY_DISTANCE / 2);
        renderer.onNewFrame(mHeadTransform);
        renderer.onDrawEye(mLeftEye);
        renderer.onDrawEye(mRightEye);
        renderer.onFinishFrame(mViewport);
    }
}
