/*
 * Draws a small textured quad 2.5 units from the origin along the camera's pitch and yaw. When the
 * focus state passed to each render call changes, it swaps textures and plays a 100 ms scale
 * animation. It also picks models. For each model, a ray is unprojected from two fixed clip-space
 * points into the space of the model's vertices, screened against its bounding box, then tested
 * triangle by triangle, keeping the closest hit. The picked model is returned, and the hit
 * triangle's relative index position is left in mIntersectPosition.
 */
package com.lge.gallery.graphics.model;

import android.content.Context;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.lge.gallery.graphics.GraphicsUtil;
import com.lge.gallery.graphics.animation.Animation;
import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.graphics.math.Vector3;
import com.lge.gallery.graphics.shader.Shader;
import com.lge.gallery.graphics.shader.ShaderParameter;
import com.lge.gallery.graphics.texture.Texture;

import java.util.List;

public class Cursor {

    /**
     * Only the absolute value is used, as the distance of the cursor from the origin.
     */
    private static final float CURSOR_POSITION_Z = -2.5f;
    private static final int CURSOR_ANIMATION_DURATION = 100;
    private Model mQuad; 
    private Shader mShader;
    /**
     * Written by Intersect on a hit: the hit triangle's starting index divided by the model's
     * index count, a fraction in [0, 1).
     */
    public float mIntersectPosition;
    private TransformAnimation mAnimation;
    private Texture mTexture;
    private Texture mTextureNormal;
    private Texture mTextureFocused;
    private long mTimeSpan;
    private Intersect mIntersect = new Intersect();
    private boolean mIsFocused = false;

    /**
     * Every render field is filled here, so cursors come from this method. The quad is shrunk once
     * to 6% in x and y, and the normal texture is shown first.
     */
    public static Cursor createCursor(Context context, int normalTexId, int focusedTexId) {
        Cursor cursor = new Cursor();
        cursor.mQuad = GraphicsUtil.getModelFactory().createQuad();
        cursor.mShader = GraphicsUtil.getShaderFactory().createTextureShader();
        cursor.mTextureNormal = Texture.createTexture(context, normalTexId);
        cursor.mTextureFocused = Texture.createTexture(context, focusedTexId);
        cursor.mTexture = cursor.mTextureNormal;
        cursor.mQuad.scale(0.06f, 0.06f, 1f);
        cursor.mAnimation = new TransformAnimation(CURSOR_ANIMATION_DURATION, Animation.RepeatMode.NONE, new LinearInterpolator());
        return cursor;
    }

    public void renderCursor(boolean isTriggered, LookAtCamera camera) {
        mShader.start();
        ShaderParameter tsp = mShader.getShaderParameter();
        // The texture is bound before the focus check below, so a texture swap made during this
        // call shows from the next frame.
        tsp.setTexture(mTexture);
        Transform transform = new Transform();
        mTimeSpan = SystemClock.uptimeMillis();
        if (mIsFocused != isTriggered) {
            // Gaining focus switches to the focused texture at once and grows the quad from 60% to
            // full size.
            if (isTriggered) {
                mTexture = mTextureFocused;
                mAnimation.reset();
                mAnimation.setScale3f(new float[] {0.6f, 0.6f, 1f}, new float[] {1f, 1f, 1f});
                mAnimation.setListener(new Animation.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                mAnimation.play();
            } else {
                // Losing focus shrinks the quad from full size to 60%, and the normal texture
                // returns only when that animation ends.
                mAnimation.reset();
                mAnimation.setScale3f(new float[] {1f, 1f, 1f}, new float[] {0.6f, 0.6f, 1f});
                mAnimation.play();
                mAnimation.setListener(new Animation.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTexture = mTextureNormal;
                    }
                });
            }
            // On the frame of a change the animation is advanced, but its scale is not copied into
            // the transform. That copy happens on later frames while the animation plays.
            mAnimation.doTransform(mTimeSpan);
        } else {
            if (mAnimation.isPlaying()) {
                mAnimation.doTransform(mTimeSpan);
                float[] scaleFactor = mAnimation.getScaled3f();
                if (scaleFactor != null && scaleFactor.length >= 3) {
                    transform.scale(scaleFactor[0], 
                            scaleFactor[1],
                            scaleFactor[2]);
                }
            }
        }
        mIsFocused = isTriggered;

        applyEulerAngles(transform, camera.getEulerAngles());

        tsp.setUVPMatrix(camera.getViewProjectionMatrix());
        tsp.setUTMatrix(transform.getModelMatrix());
        tsp.setUMMatrix(mQuad.getModelMatrix());

        tsp.setUTColor(new float[] {
                1.0f, 1.0f, 1.0f, 1.0f
        });
        mQuad.render(tsp);
        mShader.stop();
    }

    /**
     * eulerAngles[0] is pitch and [1] is yaw, both in radians, since they feed Math.sin directly
     * and are converted to degrees for rotate. The offset lies on a sphere of radius 2.5: pitch 0
     * and yaw 0 give (0, 0, -2.5).
     */
    public void applyEulerAngles(Transform transform, float[] eulerAngles) {
        float anglePitch = eulerAngles[0];
        float angleYaw = eulerAngles[1];

        float radius = Math.abs(CURSOR_POSITION_Z);
        float dx, dy, dz;
        dx = -(float) (radius * Math.sin(angleYaw) * Math.cos(anglePitch));
        dy = (float) (radius * Math.sin(anglePitch));
        dz = -(float) (radius * Math.cos(angleYaw) * Math.cos(anglePitch));

        transform.rotate((float) Math.toDegrees(anglePitch), 1f, 0f, 0f);
        transform.rotate((float) Math.toDegrees(angleYaw), 0f, 1f, 0f);
        transform.translate(dx, dy, dz);
    }

    /**
     * Returns the nearest model hit, or null if none is hit. A hit also updates
     * mIntersectPosition.
     */
    public Model intersectTest(List<Model> models, float[] viewProjectionMatrix) {
        return mIntersect.intersect(models, viewProjectionMatrix);
    }

    /**
     * This is a non-static inner class so that hits can write the cursor's mIntersectPosition.
     * mMinDistance and mIntersectedModel carry the closest hit so far from model to model within
     * one intersect call.
     */
    public class Intersect {
        /**
         * Used as the reciprocal of a zero ray component, so that slab distances become very large
         * but finite.
         */
        private final float HUGE_NUM = 1.8446743E19f;
        public final float MAX_FLT = Float.MAX_VALUE;
        private final float SMALLEST_NON_DENORMAL = 1.1754944E-38f;
        private float mLocalStart[] = new float[4];
        /**
         * START and END are fixed clip-space points. Unprojected for each model, they give the
         * ray's origin and a second point on the ray.
         */
        private final float[] START = new float[] { 0, 0, 0, 1 };
        private final float[] END = new float[] { -0.047f, 0.0f, 1f, 1 };

        private float mLocalEnd[] = new float[4];
        private Vector3 mRayDirection;
        private Vector3 mRayPosition;
        private float mMinDistance;
        private Model mIntersectedModel;

        public Intersect() {
        }

        public Model intersect(List<Model> models, float[] viewProjectionMatrix) {
            init();
            intersectTest(models, viewProjectionMatrix);
            return mIntersectedModel;
        }

        private void init() {
            mIntersectedModel = null;
            mMinDistance = MAX_FLT;
        }

        /**
         * Each stage runs only if the previous one passed, so a model with a singular matrix or a
         * missed box is never tested by triangle. Results come back through fields.
         */
        private void intersectTest(List<Model> models, float[] viewProjectionMatrix) {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                Model model = models.get(i);

                if (makeRay(model, viewProjectionMatrix)) {
                    if (intersectTestUsingBoundingBox(model)) {
                        if (intersectTestUsingTriangle(model)) {
                        }
                    }
                }
            }
        }

        private boolean makeRay(Model model, float[] viewProjectionMatrix) {
            float[] matrixM = model.getModelMatrix();
            float[] matrixT = model.getTransformMatrix();
            float[] matrixPV = viewProjectionMatrix;
            float[] matrixTM = new float[16];
            float[] matrixPVTM = new float[16];
            float[] invertPVTM = new float[16];

            // The product is PV * (T * M), so its inverse maps clip space into the space of
            // verticesBuffer and the vertices can be tested untransformed.
            Matrix.multiplyMM(matrixTM, 0, matrixT, 0, matrixM, 0);
            Matrix.multiplyMM(matrixPVTM, 0, matrixPV, 0, matrixTM, 0);

            if (!Matrix.invertM(invertPVTM, 0, matrixPVTM, 0)) {
                return false;
            }
            Matrix.multiplyMV(mLocalStart, 0, invertPVTM, 0, START, 0);
            Matrix.multiplyMV(mLocalEnd, 0, invertPVTM, 0, END, 0);

            mLocalStart[0] = mLocalStart[0] / mLocalStart[3];
            mLocalStart[1] = mLocalStart[1] / mLocalStart[3];
            mLocalStart[2] = mLocalStart[2] / mLocalStart[3];

            mLocalEnd[0] = mLocalEnd[0] / mLocalEnd[3];
            mLocalEnd[1] = mLocalEnd[1] / mLocalEnd[3];
            mLocalEnd[2] = mLocalEnd[2] / mLocalEnd[3];

            mRayPosition = new Vector3(mLocalStart[0], mLocalStart[1], mLocalStart[2]);
            // The direction is END minus START and is not normalised, so hit distances are
            // multiples of this segment.
            mRayDirection = new Vector3(mLocalEnd[0] - mLocalStart[0], mLocalEnd[1]
                    - mLocalStart[1], mLocalEnd[2] - mLocalStart[2]);

            return true;
        }

        /**
         * Slab test: for each axis, find where the ray enters and leaves the box. The ray hits
         * when the latest entry is not after the earliest exit. Example: origin (0,0,-1) and
         * direction (0,0,1) against a box of [-1,1] on each axis give z entry 0 and exit 2, and x
         * and y spans of ±HUGE_NUM, so tMin 0 <= tMax 2.
         */
        private boolean intersectTestUsingBoundingBox(Model model) {
            float[] fracRayDirection = new float[3];
            float t1, t2, t3, t4, t5, t6;

            fracRayDirection[0] = mRayDirection.x != 0 ? 1 / mRayDirection.x : HUGE_NUM;
            fracRayDirection[1] = mRayDirection.y != 0 ? 1 / mRayDirection.y : HUGE_NUM;
            fracRayDirection[2] = mRayDirection.z != 0 ? 1 / mRayDirection.z : HUGE_NUM;

            float[] min = model.getBoundingBox().getMinValue();
            float[] max = model.getBoundingBox().getMaxValue();

            float minX = min[0];
            float minY = min[1];
            float minZ = min[2];
            float maxX = max[0];
            float maxY = max[1];
            float maxZ = max[2];

            t1 = (minX - mRayPosition.x) * fracRayDirection[0];
            t2 = (maxX - mRayPosition.x) * fracRayDirection[0];
            t3 = (minY - mRayPosition.y) * fracRayDirection[1];
            t4 = (maxY - mRayPosition.y) * fracRayDirection[1];
            t5 = (minZ - mRayPosition.z) * fracRayDirection[2];
            t6 = (maxZ - mRayPosition.z) * fracRayDirection[2];

            float tMin = Math.max(Math.max(Math.min(t1, t2), Math.min(t3, t4)), Math.min(t5, t6));
            float tMax = Math.min(Math.min(Math.max(t1, t2), Math.max(t3, t4)), Math.max(t5, t6));

            return tMin <= tMax;
        }

        /**
         * Positions are read as three packed floats per vertex and indices as triples. s and t are
         * barycentric weights scaled by det, so the hit is inside the triangle when s >= 0, t >= 0
         * and s + t <= det.
         */
        private boolean intersectTestUsingTriangle(Model model) {
            Vector3 vertex0;
            Vector3 vertex1;
            Vector3 vertex2;
            Vector3 edge1;
            Vector3 edge2;

            int length = model.getIndexLength();

            for (int i = 0; i < length; i += 3) {
                vertex0 = new Vector3(
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 0) * 3 + 0), 
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 0) * 3 + 1), 
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 0) * 3 + 2));
                vertex1 = new Vector3(
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 1) * 3 + 0),
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 1) * 3 + 1),
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 1) * 3 + 2));
                vertex2 = new Vector3(
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 2) * 3 + 0),
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 2) * 3 + 1),
                        model.verticesBuffer.get(model.indicesBuffer.get(i + 2) * 3 + 2));
                edge1 = vertex1.subtract(vertex0);
                edge2 = vertex2.subtract(vertex0);

                Vector3 pv = mRayDirection.crossProduct(edge2);
                float det = edge1.dotProduct(pv);

                // Back-facing or parallel triangles are skipped
                if (det <= 0.0f) {
                    continue;
                }

                Vector3 tv = mRayPosition.subtract(vertex0);
                Vector3 qv = tv.crossProduct(edge1);
                float s, t;
                s = tv.dotProduct(pv);
                t = mRayDirection.dotProduct(qv);

                if (!(s >= 0 && s <= det)) {
                    continue;
                }
                if (!(t >= 0.0f && s + t <= det)) {
                    continue;
                }
                if (!(Math.abs(det) > SMALLEST_NON_DENORMAL)) {
                    continue;
                }
                float rcp_det = 1.0f / det;
                // The distance is measured in units of mRayDirection. The stored model changes
                // only if this hit is nearer than every earlier hit in this call.
                float tMin = edge2.dotProduct(qv) * rcp_det;
                if (mMinDistance > tMin) {
                    mIntersectedModel = model;
                    // Example: a hit on the triangle that starts at index 600 of 2400 gives 0.25.
                    mIntersectPosition = 1.0f * i / model.getIndexLength();
                    mMinDistance = tMin;
                }
                // Returns at the first triangle that passes in index order, which is not
                // necessarily the nearest one in this model.
                return true;
            }
            return false;
        }
    }
}
