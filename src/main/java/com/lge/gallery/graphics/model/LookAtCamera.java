/*
 * Keeps a camera's view, projection and combined view-projection matrices for OpenGL rendering on
 * Android. lookAt stores eye, center and up and builds a look-at matrix. Outside direct mode it
 * then derives the view as eye matrix times look-at matrix. Any view or projection change
 * recomputes view-projection as projection times view, and getMVPMatrix multiplies that by a model
 * matrix. In direct mode, setViewMatrix and setProjectionMatrix adopt the caller's arrays, and
 * look-at or eye-matrix changes leave the view alone. Field of view, aspect, near and far are
 * stored only; perspective neither reads nor updates them.
 */
package com.lge.gallery.graphics.model;

import android.opengl.Matrix;

import com.lge.gallery.graphics.math.Vector3;

public class LookAtCamera {

	/**
	 * Pi over two, about 1.571. The constructor stores it in mFieldOfView, which perspective never
	 * reads.
	 */
	public static final float DEFAULT_FOV = (float) Math.PI / 2.0f;
	public static final float DEFAULT_NEAR = 0.1f;
	public static final float DEFAULT_FAR = 200.0f;
	/**
	 * Default pose for the no-argument constructors: eye at the origin, looking toward -Z, with +Y
	 * up.
	 */
	public static final float[] DEFAULT_EYE = new float[] { 0.0f, 0.0f, 0.0f };
	public static final float[] DEFAULT_CENTER = new float[] { 0.0f, 0.0f,
			-1.0f };
	public static final float[] DEFAULT_UP = new float[] { 0.0f, 1.0f, 0.0f };

	private float[] mLookAtMatrix = new float[16];
	/**
	 * Left factor of the view product. It stays identity until setEyeMatrix, so until then the
	 * view equals the look-at matrix.
	 */
	private float[] mEyeMatrix  = new float[16];
	/**
	 * Outside direct mode this is always this object's own array; in direct mode it may be the
	 * last array passed to setViewMatrix.
	 */
	private float[] mViewMatrix;
	private float[] mProjectionMatrix;
	private float[] mViewProjectionMatrix = new float[16];
	/**
	 * Stored and returned only; no matrix here is computed from these angles.
	 */
	private float[] mEulerAngles = new float[3];
	/**
	 * Fixed at construction. When true, the view and projection setters keep the caller's arrays,
	 * and lookAt and setEyeMatrix stop rebuilding the view.
	 */
	private final boolean mDirectAllocate;

	/**
	 * Overwritten by the constructor's lookAt call. The getters return these arrays themselves, so
	 * a caller's write changes them without rebuilding any matrix.
	 */
	private float[] mEye = {0, 0, 0};
	private float[] mCenter = {0, 0, -1};
	private float[] mUp = {0, 1, 0};
	/**
	 * Plain stored values. Changing them leaves mProjectionMatrix as it is; only perspective or
	 * setProjectionMatrix rebuild it.
	 */
	private float mFieldOfView;
	private float mAspectRatio;
	private float mNear;
	private float mFar;

	public LookAtCamera(float eyeX, float eyeY, float eyeZ, float centerX,
						float centerY, float centerZ, float upX, float upY,
						float upZ, boolean directAllocate) {
		// Both modes start from identity matrices. In direct mode setViewMatrix and
		// setProjectionMatrix then adopt the caller's arrays as-is.
		mDirectAllocate = directAllocate;
		mViewMatrix = new float[16];
		mProjectionMatrix = new float[16];
		mViewProjectionMatrix = new float[16];
		Matrix.setIdentityM(mViewMatrix, 0);
		Matrix.setIdentityM(mProjectionMatrix, 0);
		Matrix.setIdentityM(mViewProjectionMatrix, 0);
		// The eye matrix starts as identity, so the view is the look-at until setEyeMatrix
		// supplies a real matrix. Runs before the projection fields are set.
		Matrix.setIdentityM(mEyeMatrix, 0);
		lookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
		mFieldOfView = DEFAULT_FOV;
		mAspectRatio = 0;
		mNear = DEFAULT_NEAR;
		mFar = DEFAULT_FAR;
	}

	public LookAtCamera() {
		this(false);
	}

	public LookAtCamera(boolean directAllocate) {
		this(DEFAULT_EYE, DEFAULT_CENTER, DEFAULT_UP, directAllocate);
	}

	public LookAtCamera(Vector3 eye, Vector3 center, Vector3 up,
			boolean directAllocate) {
		this(eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z, directAllocate);
	}

	public LookAtCamera(float[] eye, float[] center, float[] up,
			boolean directAllocate) {
		this(eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0],
				up[1], up[2], directAllocate);
	}

	public void setLookAt(Vector3 eye, Vector3 center, Vector3 up) {
		lookAt(eye.x, eye.y, eye.z, center.x, center.y, center.z, up.x, up.y, up.z);
	}

	public void setLookAt(float[] eye, float[] center, float[] up) {
		lookAt(eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0], up[1], up[2]);
	}

	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX,
					   float centerY, float centerZ, float upX, float upY, float upZ) {
		mEye[0] = eyeX;
		mEye[1] = eyeY;
		mEye[2] = eyeZ;
		mCenter[0] = centerX;
		mCenter[1] = centerY;
		mCenter[2] = centerZ;
		mUp[0] = upX;
		mUp[1] = upY;
		mUp[2] = upZ;
		Matrix.setIdentityM(mLookAtMatrix, 0);
		Matrix.setLookAtM(mLookAtMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ,
				upX, upY, upZ);
		// Outside direct mode this rebuilds view and view-projection; in direct mode only
		// mLookAtMatrix and the stored vectors change.
		lookAtMatrixChanged();
	}

	public void perspective(float fieldOfView, float aspectRatio, float near,
			float far) {
		Matrix.setIdentityM(mProjectionMatrix, 0);
		// Android's perspectiveM takes the vertical field of view in degrees. In direct mode after
		// setProjectionMatrix, this writes into the caller's adopted array.
		Matrix.perspectiveM(mProjectionMatrix, 0, fieldOfView, aspectRatio,
				near, far);
		projectionMatrixChanged();
	}

	public void setEyeMatrix(float[] eyeMatrix) {
		// Copies eyeMatrix.length floats, so the source may hold at most 16 or arraycopy throws. A
		// shorter source leaves the remaining entries unchanged.
		System.arraycopy(eyeMatrix, 0, mEyeMatrix, 0, eyeMatrix.length);
		eyeMatrixChanged();
	}

	/**
	 * Set View Matrix
	 * <br>
	 * If use directAllocate, the given viewMatrix array is kept as mViewMatrix.
	 * otherwise, view matrix copies from the viewMatrix to mViewMatrix array.
	 * @param viewMatrix The source view matrix
	 */
	public void setViewMatrix(float[] viewMatrix) {
		if (mDirectAllocate) {
			// The reference is shared: the caller's later edits show in getViewMatrix, but
			// view-projection is refreshed only by the next setter call.
			mViewMatrix = viewMatrix;
		} else {
			System.arraycopy(viewMatrix, 0, mViewMatrix, 0, viewMatrix.length);
		}
		viewMatrixChanged();
	}

	/**
	 * Set Projection Matrix
	 * <br>
	 * If use directAllocate, the given projMatrix array is kept as mProjectionMatrix.
	 * otherwise, projection matrix copies from the projMatrix to mProjectionMatrix array.
	 * @param projMatrix The source projection matrix
	 */
	public void setProjectionMatrix(float[] projMatrix) {
		if (mDirectAllocate) {
			mProjectionMatrix = projMatrix;
		} else {
			System.arraycopy(projMatrix, 0, mProjectionMatrix, 0, projMatrix.length);
		}
		projectionMatrixChanged();
	}

	public void setEulerAngles(float[] eulerAngles) {
		// Copies up to three angles; a longer array makes arraycopy throw.
		System.arraycopy(eulerAngles, 0, mEulerAngles, 0, eulerAngles.length);
	}

	public float[] getEulerAngles() {
		return mEulerAngles;
	}

	public float[] getEyePosition() {
		return mEye;
	}

	public float[] getCenterPosition() {
		return mCenter;
	}

	public float[] getUpPosition() {
		return mUp;
	}

	public float[] getViewMatrix() {
		return mViewMatrix;
	}

	public float[] getProjectionMatrix() {
		return mProjectionMatrix;
	}

	public float[] getViewProjectionMatrix() {
		return mViewProjectionMatrix;
	}

	/**
	 * Returns a new array on each call holding view-projection times model, so for a column vector
	 * the model transform applies first.
	 */
	public float[] getMVPMatrix(float[] modelMatrix) {
		float[] mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, getViewProjectionMatrix(), 0,
				modelMatrix, 0);
		return mvpMatrix;
	}

	public float getFieldOfView() {
		return mFieldOfView;
	}

	public void setFieldOfView(float fov) {
		mFieldOfView = fov;
	}

	public float getAspectRatio() {
		return mAspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		mAspectRatio = aspectRatio;
	}

	public float getNear() {
		return mNear;
	}

	public void setNear(float near) {
		mNear = near;
	}

	public float getFar() {
		return mFar;
	}

	public void setFar(float far) {
		mFar = far;
	}

	/**
	 * View = eye matrix * look-at matrix; with the default identity eye matrix the view equals the
	 * look-at matrix. Skipped in direct mode so an adopted view array is not overwritten.
	 */
	private void lookAtMatrixChanged() {
		if (!mDirectAllocate) {
			Matrix.setIdentityM(mViewMatrix, 0);
			Matrix.multiplyMM(mViewMatrix, 0, mEyeMatrix, 0, mLookAtMatrix, 0);
			viewMatrixChanged();
		}
	}

	/**
	 * Same product as lookAtMatrixChanged, rerun when its left factor changes.
	 */
	private void eyeMatrixChanged() {
		if (!mDirectAllocate) {
			Matrix.setIdentityM(mViewMatrix, 0);
			Matrix.multiplyMM(mViewMatrix, 0, mEyeMatrix, 0, mLookAtMatrix, 0);
			viewMatrixChanged();
		}
	}

	/**
	 * VP = projection * view. Both the view path and the projection path lead here, so VP reflects
	 * whichever of the two changed last.
	 */
	private void viewMatrixChanged() {
		Matrix.setIdentityM(mViewProjectionMatrix, 0);
		Matrix.multiplyMM(mViewProjectionMatrix, 0, mProjectionMatrix, 0,
                mViewMatrix, 0);
	}

	private void projectionMatrixChanged() {
		Matrix.setIdentityM(mViewProjectionMatrix, 0);
		Matrix.multiplyMM(mViewProjectionMatrix, 0, mProjectionMatrix, 0,
                mViewMatrix, 0);
	}
}
