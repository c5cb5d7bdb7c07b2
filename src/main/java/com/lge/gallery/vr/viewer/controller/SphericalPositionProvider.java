/*
 * Holds the virtual camera for a sphere of the given radius and turns gesture input into changes
 * of its pitch, yaw, field of view and z. Zoom is handled as one distance value that combines fov
 * and z: computeCurrentDistance maps camera state to it and adjustDistance maps it back, so
 * callers change distance and the camera follows. Drag rotation is applied at once, while flings
 * and double-tap zooms are stored as remaining rotation and a scale animation that updatePosition
 * advances on each call. In fixed mode the camera sits at z 0 with fov 120, and drag, fling, pinch
 * and per-frame updates are skipped.
 */
package com.lge.gallery.vr.viewer.controller;

import com.lge.gallery.vr.viewer.anim.Animator;
import com.lge.gallery.vr.viewer.anim.BaseAnimator;
import com.lge.gallery.vr.viewer.anim.ScaleAnimator;

public class SphericalPositionProvider {

    private static final float MAX_Z = 0;
    /**
     * Factor applied to the remaining fling rotation on each updatePosition call.
     */
    private static final float FLING_DECREASE_FACTOR = 0.95f;
    /**
     * Turns fling velocity into degrees of remaining rotation; 2400 px/s becomes 2 degrees.
     */
    private static final float FLING_UNIT = 1200.0f;
    /**
     * Remaining rotation smaller than this in magnitude is dropped to zero.
     */
    private static final float FLING_MIN = 0.1f;

    private Animator mScaleAnim = new ScaleAnimator();

    private VirtualCamera mCamera;
    /**
     * Most negative z allowed: -1.7 radius normally, 0 in fixed mode.
     */
    private float mMinZ;
    private float mRemainPitch;
    private float mRemainYaw;
    private boolean mIsFixed;
    private final float mRadius;
    private final float mDefaultZ;
    private final float mMinDistance;
    private final float mMaxDistance;

    public SphericalPositionProvider(float radius, boolean isFixed) {
        mIsFixed = isFixed;
        mRadius = radius;
        // Set before the fixed check, so mMaxDistance below always uses the -1.7 radius limit.
        mMinZ = -radius * 1.7f;

        mCamera = new VirtualCamera.Builder()
                .setMinFov(60.0f)
                .setMaxFov(120.0f)
                .setFov(60.0f)
                .setMaxYaw(360.0f)
                .setMinYaw(0.0f)
                .setMaxPitch(90.0f)
                .setMinPitch(-90.0f)
                .create();

        mMinDistance = 60.0f;
        // With max fov 120 this is 120 + 1.7 * 120 = 324, the distance at the farthest allowed z.
        mMaxDistance = computeCurrentDistance(mCamera.getMaxFov(), mMinZ);

        if(isFixed) {
            mMinZ = 0;
            mDefaultZ = 0;

            mCamera.setZ(mDefaultZ);
            mCamera.setFov(120.0f);
        } else {
            mDefaultZ = -(radius / 1.5f);
            // The default distance is 120 + 120 / 1.5 = 200, which adjustDistance turns into fov
            // 100 at z -radius.
            adjustDistance(computeCurrentDistance(120.0f, mDefaultZ));
        }
    }

    public SphericalPositionProvider(float radius) {
        this(radius, false);
    }

    public boolean updatePosition(long currentTimeInMillis) {
        if (mIsFixed) {
            return false;
        }
        // Decay runs before the add, so a fling that leaves 2 degrees moves 1.9, then 1.805 and so
        // on, and stops after about 60 calls once it falls under FLING_MIN.
        calculateRemained();
        mCamera.setPitch(mCamera.getPitch() + mRemainPitch);
        mCamera.setYaw(mCamera.getYaw() + mRemainYaw);
        boolean isChanged = false;

        boolean isAnimating = mScaleAnim.isAnimating();
        if (isAnimating) {
            float distance = mScaleAnim.getInterpolation(currentTimeInMillis);
            // ANIM_NOT_NEEDED marks an interpolation without a usable value
            if (distance != BaseAnimator.ANIM_NOT_NEEDED) {
                adjustDistance(distance);
            }
        }

        // True while animating or while any fling rotation remains, so the result turns false once
        // both have settled.
        if (isAnimating || mRemainPitch > 0 || mRemainYaw > 0 || mRemainPitch < 0 || mRemainYaw < 0) {
            isChanged = true;
        }
        return isChanged;
    }

    public void addPitch(float delta) {
        mCamera.setPitch(mCamera.getPitch() + delta);
    }

    public void addYaw(float delta) {
        mCamera.setYaw(mCamera.getYaw() + delta);
    }

    public void computeRotate(float moveX, float moveY, float scale) {
        if (mIsFixed) {
            return;
        }
        mCamera.setPitch(mCamera.getPitch() + calculateDistanceToDegree(moveY, scale));
        mCamera.setYaw(mCamera.getYaw() + calculateDistanceToDegree(moveX, scale));
    }

    public void computeRotateLazy(float velocityX, float velocityY) {
        if (mIsFixed) {
            return;
        }
        // Negated because fling velocity points the way the finger moved, while scroll distances
        // are previous minus current; this keeps flings turning the same way as drags.
        mRemainPitch += -(velocityY / FLING_UNIT);
        mRemainYaw += -(velocityX / FLING_UNIT);
    }

    public void stopLazyComputation() {
        mRemainPitch = 0;
        mRemainYaw = 0;
    }

    private void calculateRemained() {
        if (mRemainPitch < FLING_MIN && mRemainPitch > -FLING_MIN) {
            mRemainPitch = 0;
        }
        if (mRemainYaw < FLING_MIN && mRemainYaw > -FLING_MIN) {
            mRemainYaw = 0;
        }
        mRemainPitch = mRemainPitch * FLING_DECREASE_FACTOR;
        mRemainYaw = mRemainYaw * FLING_DECREASE_FACTOR;
    }

    public void computeDistance(float diff) {
        if (mIsFixed) {
            return;
        }
        float currentDistance = computeCurrentDistance(mCamera.getFov(), mCamera.getZ());
        adjustDistance(currentDistance + (diff / 5));
    }

    /**
     * Combines field of view and camera z into a single distance value.
     * 
     * @param fov
     *            field of view
     * @param lookAtTargetZ
     *            camera z
     * @return combined distance
     */
    private float computeCurrentDistance(float fov, float lookAtTargetZ) {
        float zDiff = lookAtTargetZ * fov / mRadius;
        return fov - zDiff;
    }

    /**
     * Inverse of computeCurrentDistance in three bands. Below max fov only z moves, at min fov (60
     * gives z 0). Up to twice max fov only fov widens, with z fixed at -radius (200 gives fov
     * 100). Beyond that z moves at max fov. Clamping z to [mMinZ, 0] keeps the distance between 60
     * and 324 in the default setup.
     */
    private void adjustDistance(float currentDistance) {
        float z;
        float fov = 0;
        if (Float.compare(currentDistance, mCamera.getMaxFov()) < 0) {
            fov = mCamera.getMinFov();
            z = mRadius * (fov - currentDistance) / fov;
        } else if (Float.compare(currentDistance, mCamera.getMaxFov() * 2) < 0) {
            fov = mCamera.getMinFov() + ((currentDistance - mCamera.getMaxFov()) / 2);
            z = -mRadius;
        } else {
            fov = mCamera.getMaxFov();
            z = mRadius * (fov - currentDistance) / fov;
        }
        if (z > 0) {
            z = MAX_Z;
        } else if (z < mMinZ) {
            z = mMinZ;
        }

        mCamera.setZ(z);
        mCamera.setFov(fov);
    }

    public void computeDistanceLazy(long curTimeInMillis) {
        if (mScaleAnim.isAnimating()) {
            mScaleAnim.stopAnimation();
        }

        float currentDistance = computeCurrentDistance(mCamera.getFov(), mCamera.getZ());
        // Above the near limit the animation heads to 60, otherwise to 324, so repeated double
        // taps toggle between the two ends.
        if (Float.compare(currentDistance, mMinDistance) > 0) {
            mScaleAnim.setStartTime(currentDistance, mMinDistance, curTimeInMillis);
        } else {
            mScaleAnim.setStartTime(currentDistance, mMaxDistance, curTimeInMillis);
        }
    }

    private float calculateDistanceToDegree(float delta, float target) {
        float fov = mCamera.getFov();
        // Equals delta * (1 - z), so a more negative z makes the same drag turn more degrees. At z
        // 0 with fov 60, 100 px on a 1000 px view gives 6 degrees.
        float distance = (delta * -mCamera.getZ()) + delta;
        return fov * distance / target;
    }

    public VirtualCamera getCamera() {
        return mCamera;
    }
}
