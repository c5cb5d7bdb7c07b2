/*
 * Stores the pose of a virtual camera: position, look-at centre, pitch, yaw, roll and field of
 * view, with fixed limits for pitch, yaw and fov. Instances are made only through Builder, whose
 * fields all default to 0 and which sets the centre after construction because the constructor
 * does not take it. The constructor stores the initial pose as given; limits are enforced only by
 * the setters, where pitch and fov are clamped and yaw either wraps modulo 360 or jumps between
 * its limits. Apart from setYaw, the setters are package-private, so outside the package the
 * camera can only be read and turned in yaw.
 */
package com.lge.gallery.vr.viewer.controller;

public class VirtualCamera {
    private final float mMinPitch;
    private final float mMaxPitch;
    private final float mMinYaw;
    private final float mMaxYaw;
    private final float mMinFov;
    private final float mMaxFov;

    /** Camera's location */
    private float mX, mY, mZ;

    /** Center that the virtual camera looks at. */
    private float mCenterX, mCenterY, mCenterZ;

    /**
     * Pitch rotates around the x-axis, yaw around the y-axis and roll around
     * the z-axis.
     */
    private float mPitch, mYaw, mRoll;

    /** Field of view angle */
    private float mFov;
    /**
     * True only when both yaw limits lie strictly inside 0..360; the 0..360 range that
     * SphericalPositionProvider uses counts as unlimited.
     */
    private boolean mIsYawLimited;

    private VirtualCamera(float minPitch, float maxPitch, float minYaw, float maxYaw, float minFov,
            float maxFov, float x, float y, float z, float pitch, float yaw, float roll, float fov) {
        mMinPitch = minPitch;
        mMaxPitch = maxPitch;
        mMinYaw = minYaw;
        mMaxYaw = maxYaw;
        mMinFov = minFov;
        mMaxFov = maxFov;

        mX = x;
        mY = y;
        mZ = z;
        mPitch = pitch;
        mYaw = yaw;
        mRoll = roll;
        mFov = fov;

        mIsYawLimited = (mMinYaw > 0.0f && mMaxYaw < 360.0f);
    }

    public float getPitch() {
        return mPitch;
    }

    void setPitch(float pitch) {
        // Clamps into [mMinPitch, mMaxPitch]; with -90..90 a pitch of 95 is stored as 90.
        if (pitch > mMaxPitch) {
            pitch = mMaxPitch;
        } else if (pitch < mMinPitch) {
            pitch = mMinPitch;
        }
        mPitch = pitch;
    }

    public float getYaw() {
        return mYaw;
    }

    public void setYaw(float yaw) {
        // Limited yaw is not clamped: going past one limit jumps to the other, so with 30..300 a
        // yaw of 301 becomes 30.
        if (mIsYawLimited) {
            if (yaw > mMaxYaw) {
                yaw = mMinYaw;
            } else if (yaw < mMinYaw) {
                yaw = mMaxYaw;
            }
        } else {
            // The Java remainder keeps the sign, so yaw stays within (-360, 360): 370 becomes 10
            // and -10 stays -10.
            yaw = yaw % 360;
        }

        mYaw = yaw;
    }

    public float getRoll() {
        return mRoll;
    }

    void setRoll(float roll) {
        mRoll = roll;
    }

    public float getFov() {
        return mFov;
    }

    void setFov(float fov) {
        // With a Builder that sets neither fov limit both are 0, and every fov is clamped to 0.
        if (fov > mMaxFov) {
            fov = mMaxFov;
        } else if (fov < mMinFov) {
            fov = mMinFov;
        }
        mFov = fov;
    }

    public float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    void setY(float y) {
        mY = y;
    }

    public float getZ() {
        return mZ;
    }

    /**
     * Not clamped here; SphericalPositionProvider keeps z within its own limits before calling
     * this.
     */
    void setZ(float z) {
        mZ = z;
    }

    public float getCenterX() {
        return mCenterX;
    }

    void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    public float getCenterZ() {
        return mCenterZ;
    }

    void setCenterZ(float centerZ) {
        mCenterZ = centerZ;
    }

    public float getMinPitch() {
        return mMinPitch;
    }

    public float getMaxPitch() {
        return mMaxPitch;
    }

    public float getMinYaw() {
        return mMinYaw;
    }

    public float getMaxYaw() {
        return mMaxYaw;
    }

    public float getMinFov() {
        return mMinFov;
    }

    public float getMaxFov() {
        return mMaxFov;
    }

    /**
     * Unset fields stay 0, including the limits; with both limits of a pair at 0, the setters
     * clamp pitch or fov to 0.
     */
    public static class Builder {
        private float mMinPitch;
        private float mMaxPitch;
        private float mMinYaw;
        private float mMaxYaw;
        private float mMinFov;
        private float mMaxFov;
        private float mX;
        private float mY;
        private float mZ;
        private float mCenterX;
        private float mCenterY;
        private float mCenterZ;
        private float mPitch;
        private float mYaw;
        private float mRoll;
        private float mFov;

        /**
         * Each call builds a new camera from the current values, so one Builder can create several
         * cameras.
         */
        public VirtualCamera create() {
            VirtualCamera camera = new VirtualCamera(mMinPitch, mMaxPitch, mMinYaw, mMaxYaw,
                    mMinFov, mMaxFov, mX, mY, mZ, mPitch, mYaw, mRoll, mFov);
            camera.setCenterX(mCenterX);
            camera.setCenterY(mCenterY);
            camera.setCenterZ(mCenterZ);
            return camera;

        }

        public Builder setMinPitch(float minPitch) {
            mMinPitch = minPitch;
            return this;
        }

        public Builder setMaxPitch(float maxPitch) {
            mMaxPitch = maxPitch;
            return this;
        }

        public Builder setMinYaw(float minYaw) {
            mMinYaw = minYaw;
            return this;
        }

        public Builder setMaxYaw(float maxYaw) {
            mMaxYaw = maxYaw;
            return this;
        }

        public Builder setMinFov(float minFov) {
            mMinFov = minFov;
            return this;
        }

        public Builder setMaxFov(float maxFov) {
            mMaxFov = maxFov;
            return this;
        }

        public Builder setX(float x) {
            mX = x;
            return this;
        }

        public Builder setY(float y) {
            mY = y;
            return this;
        }

        public Builder setZ(float z) {
            mZ = z;
            return this;
        }

        public Builder setCenterX(float centerX) {
            mCenterX = centerX;
            return this;
        }

        public Builder setCenterY(float centerY) {
            mCenterY = centerY;
            return this;
        }

        public Builder setCenterZ(float centerZ) {
            mCenterZ = centerZ;
            return this;
        }

        public Builder setPitch(float pitch) {
            mPitch = pitch;
            return this;
        }

        public Builder setYaw(float yaw) {
            mYaw = yaw;
            return this;
        }

        public Builder setRoll(float roll) {
            mRoll = roll;
            return this;
        }

        public Builder setFov(float fov) {
            mFov = fov;
            return this;
        }
    }
}
