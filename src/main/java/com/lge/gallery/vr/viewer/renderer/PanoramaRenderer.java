/*
 * Draws a spherical panorama with OpenGL ES 2.0, either as one bitmap texture on a sphere or as
 * tiled textures from a VrImage's tile provider, with an optional fade-in. setBitmap, setVrImage
 * and the tile listener only change state and clear mIsUploaded; the GL upload happens later in
 * prepareDraw. Each frame, prepareDraw uploads anything pending, clears the buffers, sets the
 * look-at matrix and advances the position provider. onDrawFrame then builds the view and
 * perspective matrices, and drawInternal adds the camera's z, pitch and yaw before drawing the
 * sphere and then the tiles. pause frees textures and stops the sensors; resume restarts them and
 * the fade.
 */
package com.lge.gallery.vr.viewer.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.lge.gallery.vr.viewer.controller.SensorController;
import com.lge.gallery.vr.viewer.controller.SphericalPositionProvider;
import com.lge.gallery.vr.viewer.controller.SphericalRenderInfo;
import com.lge.gallery.vr.viewer.controller.VirtualCamera;
import com.lge.gallery.vr.viewer.data.TileProvider;
import com.lge.gallery.vr.viewer.data.VrImage;
import com.lge.gallery.vr.viewer.geometry.Sphere;
import com.lge.gallery.vr.viewer.shader.DefaultProgram;
import com.lge.gallery.vr.viewer.shader.FragmentShader;
import com.lge.gallery.vr.viewer.shader.Program;
import com.lge.gallery.vr.viewer.shader.TileProgram;
import com.lge.gallery.vr.viewer.shader.VertexShader;
import com.lge.gallery.vr.viewer.ui.GlHolder;
import com.lge.gallery.vr.viewer.ui.TiledTexture;
import com.lge.gallery.vr.viewer.ui.TiledTextureHelper;
import com.lge.gallery.vr.viewer.util.GLHelper;
import com.lge.gallery.vr.viewer.view.GestureHandlerView;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaRenderer implements GLSurfaceView.Renderer, Renderer {
    private static final String TAG = "PanoramaRenderer";
    private static final boolean LOG_FPS = false;
    private static final boolean DEBUG = false;

    // Constant values for float processing
    private static final float SPHERE_RADIUS = 1.0f;
    private static final float CAMERA_Z = -0.01f;
    protected static final float Z_NEAR = 0.1f;
    protected static final float Z_FAR = 100f;
    private static final int ALPHA_ANIM_TIME = 500;

    /**
     * Integer division makes MAX_DRAWING_TIME 16 ms; any maxFps below 62 turns on the frame
     * limiter.
     */
    private static final int MAX_FPS = 62;
    private static final int MAX_DRAWING_TIME = 1000 / MAX_FPS;

    /**
     * Zero means no frame has finished yet, so delayRender does not sleep on the first frame.
     */
    private long mLastDrawFinishTime;

    // Matrix for drawing
    protected float[] mCamera;
    protected float[] mView;
    private float[] mModelMatrix;
    protected float[] mProjectionMatrix;
    private float[] mMVPMatrix;

    // Statistics for current drawing window
    private int mFrameCount;
    private long mFrameCountingStart;

    // Current view information and data
    private int[] mTextureIds = new int[1];
    private VrImage mVrImage;
    private Bitmap mCurrentBitmap;

    private Sphere mSphere;

    // Size of view
    private int mWidth;
    private int mHeight;

    public GestureHandlerView mGLSurfaceView;
    /**
     * Volatile because pause and resume can set it on a different thread from the one that draws.
     */
    protected volatile boolean mIsPaused;

    // Providers
    protected SphericalPositionProvider mPositionProvider;
    private final List<SensorController> mSensorList;

    // OpenGL Handler
    private Program mTileProgram;
    private Program mRenderProgram;

    private GlHolder mCanvasRef;
    private TileProviderListener mTileProviderListener = new TileProviderListener();

    // for lll
    private TiledTextureHelper mTextureHolder = new TiledTextureHelper();
    /**
     * Set by the tile listener once every tile is loaded, and cleared again by setVrImage.
     */
    private boolean mAreLllTilesLoaded;
    /**
     * Shared by both upload branches in prepareDraw; clearing it makes the next prepareDraw upload
     * whatever source is pending.
     */
    private boolean mIsUploaded;
    private float mCurrentAlpha = 0f;
    /**
     * Zero means the fade has not started yet; computeAlpha records the start time on its first
     * call.
     */
    private long mAnimStartTime;
    private final boolean mUseEnterAnimation;

    private final boolean mUseFpsLimiter;
    private final int mTargetFrameTime;

    public PanoramaRenderer(GestureHandlerView base, SphericalRenderInfo renderInfo) {
        this(base, renderInfo, MAX_FPS, false);
    }

    public PanoramaRenderer(GestureHandlerView base, SphericalRenderInfo renderInfo, boolean useEnterAnimation) {
        this(base, renderInfo, MAX_FPS, useEnterAnimation);
    }

    public PanoramaRenderer(GestureHandlerView base, SphericalRenderInfo renderInfo, int maxFps, boolean useEnterAnimation) {
        mGLSurfaceView = base;
        mCamera = new float[16];
        mView = new float[16];
        mModelMatrix = new float[16];
        mProjectionMatrix = new float[16];
        mMVPMatrix = new float[16];

        mTileProgram = new TileProgram();
        mRenderProgram = new DefaultProgram();

        mPositionProvider = renderInfo.getPositionProvider();
        mSensorList = renderInfo.getSensorControllers();

        // Example: maxFps 30 gives 1000.0 / 30 = 33.3, so a 33 ms target; maxFps 62 or more
        // disables the limiter and keeps 16 ms.
        mUseFpsLimiter = maxFps < MAX_FPS;
        mTargetFrameTime = mUseFpsLimiter ? (int) (1000.0 / maxFps) : MAX_DRAWING_TIME;
        mUseEnterAnimation = useEnterAnimation;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        boolean needToRefresh = prepareDraw();
        final VirtualCamera virtualCamera = mPositionProvider.getCamera();
        // Identity times mCamera leaves mView equal to the look-at matrix that prepareDraw set.
        Matrix.setIdentityM(mView, 0);
        Matrix.multiplyMM(mView, 0, mView, 0, mCamera, 0);
        // The aspect ratio uses the size from onSurfaceChanged, with float division.
        Matrix.perspectiveM(mProjectionMatrix, 0, virtualCamera.getFov(),
                (float) mWidth / mHeight, Z_NEAR, Z_FAR);
        drawInternal();

        if (!mIsPaused && needToRefresh) {
            mGLSurfaceView.requestRender();
        }
        if (mUseFpsLimiter) {
            delayRender();
        }
    }

    /**
     * Fades alpha linearly from 0 to 1 over ALPHA_ANIM_TIME. For example, 250 ms after the start
     * it gives 250 / 500 = 0.5. Only drawTiles calls it, so the fade clock starts on the first
     * frame that draws tiles. drawSphere reads the value but never advances it.
     */
    protected void computeAlpha() {
        // Ignore if the animation is off.
        if (!mUseEnterAnimation) {
            mCurrentAlpha = 1f;
            return;
        }

        if (mAnimStartTime == 0) {
            mAnimStartTime = SystemClock.uptimeMillis();
            mCurrentAlpha = 0f;
        } else {
            // Once alpha reaches 1 it is no longer recomputed, and the clamp below catches any
            // overshoot.
            if (mCurrentAlpha < 1f) {
                mCurrentAlpha = (float) (SystemClock.uptimeMillis() - mAnimStartTime) / ALPHA_ANIM_TIME;
            }
            if (mCurrentAlpha > 1f) {
                mCurrentAlpha = 1f;
            }
        }
    }

    /**
     * Sleeps so that consecutive finish times are at least mTargetFrameTime apart. Example: target
     * 33, last finish 1000, now 1020 gives a 13 ms sleep. A frame that already took longer does
     * not sleep. The timestamp is taken after the sleep.
     */
    private void delayRender() {
        final long finishTime = SystemClock.uptimeMillis();
        if (mLastDrawFinishTime != 0L) {
            final long frameTime = mLastDrawFinishTime + mTargetFrameTime;
            final long time = frameTime - finishTime;
            if (time > 0) {
                SystemClock.sleep(time);
            }
        }

        mLastDrawFinishTime = SystemClock.uptimeMillis();
    }

    /**
     * Model matrix = translate by camera z, then rotate pitch about x and yaw about y. MVP =
     * projection × view × model. The sphere is drawn first so the blended tiles appear over it.
     */
    protected void drawInternal() {
        final VirtualCamera virtualCamera = mPositionProvider.getCamera();
        Matrix.setIdentityM(mModelMatrix, 0);

        Matrix.translateM(mModelMatrix, 0, 0f, 0f, virtualCamera.getZ());

        Matrix.rotateM(mModelMatrix, 0, virtualCamera.getPitch(), 1f, 0f, 0f);
        Matrix.rotateM(mModelMatrix, 0, virtualCamera.getYaw(), 0f, 1f, 0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mView, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);

        drawSphere();
        drawTiles();
    }

    /**
     * Both branches test !mIsUploaded, and the first one sets it. So when a bitmap and tiles are
     * both pending, only the bitmap is uploaded. The return value is the provider's update result,
     * which callers use to decide whether to request another render.
     */
    protected boolean prepareDraw() {
        // Upload LLL thumbnail image
        if (!mIsPaused && mCurrentBitmap != null && !mIsUploaded) {
            mIsUploaded = true;
            mTextureIds[0] = GLHelper.createTexture(mCurrentBitmap);
            Log.d(TAG, "New texture uploaded. : " + mTextureIds[0]);
        }

        // Upload LLL textureHolder
        if (!mIsPaused && mAreLllTilesLoaded && !mIsUploaded) {
            Log.d(TAG, "Reload images");
            mIsUploaded = true;
            mTextureHolder.uploadAll(mCanvasRef);
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The eye sits at z = 0.01, looks at the origin, and has y as up.
        Matrix.setLookAtM(mCamera, 0, 0.0f, 0.0f, 0.01f, 0f, 0f, 0f, 0f, 1f, 0.0f);

        return mPositionProvider.updatePosition(SystemClock.uptimeMillis());
    }

    @Override
    public void resume() {
        // Resetting the start time makes the fade run again after every resume.
        mAnimStartTime = 0;

        synchronized (mSensorList) {
            for (final SensorController controller : mSensorList) {
                controller.startListening();
            }
        }
        mIsPaused = false;
        Log.d(TAG, "Renderer resumed.");
    }

    @Override
    public void pause() {
        Log.d(TAG, "Renderer paused.");
        // Set before freeing so that the drawTiles loop and the uploads in prepareDraw stop using
        // the resources being released.
        mIsPaused = true;
        freeResources();

        synchronized (mSensorList) {
            for (final SensorController controller : mSensorList) {
                controller.stopListening();
            }
        }
        // Tile textures are dropped too; mIsUploaded is now false, so uploadAll runs again on the
        // next prepareDraw after resume if the tiles are still loaded.
        mTextureHolder.unloadAll();
    }

    @Override
    public void destroy() {
        // After this, drawSphere draws nothing until a new bitmap is set.
        if (mCurrentBitmap != null) {
            mCurrentBitmap.recycle();
            mCurrentBitmap = null;
        }
    }

    protected void freeResources() {
        mIsUploaded = false;
        // Deletes only a real texture name. Resetting it to 0 prevents a second delete and makes
        // drawSphere fall back to plain white.
        if (mTextureIds[0] > 0) {
            GLES20.glDeleteTextures(1, mTextureIds, 0);
            mTextureIds[0] = 0;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged : " + width + "x" + height);
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
        mCanvasRef = new GlHolder(gl);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        // Both programs are built for each new surface, since GL objects belong to the context;
        // each draw method selects its own program before drawing.
        GLES20.glUseProgram(mTileProgram.createProgram());
        GLES20.glUseProgram(mRenderProgram.createProgram());
        // A new context has none of the old textures, so the next prepareDraw uploads them again.
        mIsUploaded = false;

        mSphere = new Sphere(72, 72, SPHERE_RADIUS, 1.0f, false, false, true);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Clearing mVrImage stops drawTiles; the yaw reset gives every new bitmap the same
        // starting direction. Clearing mIsUploaded makes the next prepareDraw upload it.
        mVrImage = null;
        mCurrentBitmap = bitmap;
        mIsUploaded = false;
        mPositionProvider.getCamera().setYaw(270f);
        mGLSurfaceView.requestRender();
    }

    @Override
    public void setVrImage(VrImage vrImage) {
        mVrImage = vrImage;

        // Reset for the latest vrImage
        mAreLllTilesLoaded = false;

        if (vrImage != null) {
            mCurrentBitmap = null;
            vrImage.loadTileProvider(mTileProviderListener);
        }
    }

    private void drawTiles() {
        // Tiles are drawn only while an image is set and its tiles have finished loading.
        if (mVrImage == null || !mAreLllTilesLoaded) {
            return;
        }
        computeAlpha();

        mTileProgram.useProgram();
        VertexShader vertexShader = mTileProgram.getVertexShader();
        FragmentShader fragmentShader = mTileProgram.getFragmentShader();

        GLES20.glUniformMatrix4fv(vertexShader.getUniformMVP(), 1, false, mMVPMatrix, 0);

        // Source-alpha blending lets the fading tiles show the sphere or the clear color beneath
        // them.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(fragmentShader.getAlphaUniformHandle(), mCurrentAlpha);

        final int totalCount = mTextureHolder.countTextures();
        TiledTexture texture;
        // Also stops partway through if a pause arrives while the loop runs.
        for (int i = 0; i < totalCount && !mIsPaused; i++) {
            texture = mTextureHolder.getTexture(i);
            texture.draw(mCanvasRef, vertexShader.getAttrPosition(), vertexShader.getAttrTexCoord(),
                    texture.getTextureId(), fragmentShader.getTextureSamplerHandle(),
                    fragmentShader.getTextureFlagUniformHandle());
        }
    }

    private void drawSphere() {
        if (mCurrentBitmap == null) {
            return;
        }
        mRenderProgram.useProgram();
        VertexShader vertexShader = mRenderProgram.getVertexShader();
        FragmentShader fragmentShader = mRenderProgram.getFragmentShader();

        // Without an uploaded texture, the sphere is drawn in solid white through the color
        // uniform.
        boolean useTex = mTextureIds[0] > 0;
        if (useTex) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIds[0]);
            GLES20.glUniform1i(fragmentShader.getTextureSamplerHandle(), 0);
            GLES20.glUniform1i(fragmentShader.getTextureFlagUniformHandle(), 1);
            GLES20.glUniform1f(fragmentShader.getAlphaUniformHandle(), mCurrentAlpha);
        } else {
            GLES20.glUniform4f(fragmentShader.getColorUniformHandle(), 1, 1, 1, 1);
        }

        GLES20.glUniformMatrix4fv(vertexShader.getUniformMVP(), 1, false, mMVPMatrix, 0);
        // -1 marks attribute handles that are not used; the texture-coordinate handle is passed
        // only when a texture is bound.
        mSphere.draw(vertexShader.getAttrPosition(), -1, -1,
                useTex ? vertexShader.getAttrTexCoord() : -1, mTextureIds[0]);
    }

    /**
     * Counts frames and logs the rate once more than one second has passed. Example: 60 frames
     * over 1.0 s logs 60. It then restarts the window.
     */
    private void outputFps() {
        final long currentTime = System.nanoTime();
        if (mFrameCountingStart == 0) {
            mFrameCountingStart = currentTime;
        } else if ((currentTime - mFrameCountingStart) > 1000000000L) {
            final double fps = (mFrameCount * 1E9 / (currentTime - mFrameCountingStart));
            Log.d(TAG, "fps: " + fps);
            mFrameCountingStart = currentTime;
            mFrameCount = 0;
        }
        ++mFrameCount;
    }

    /**
     * onLoaded prepares the holder for the image, then loads every tile of the width × height
     * grid. Only then does it mark the tiles loaded and clear mIsUploaded, so the next prepareDraw
     * uploads them all with uploadAll.
     */
    private class TileProviderListener implements VrImage.OnTileProviderLoadingListener {

        @Override
        public void onStarted() {
            Log.d(TAG, "Start creating TileProvider");
        }

        @Override
        public void onLoaded(TileProvider tileProvider) {
            Log.d(TAG, "TileProvider loaded. : " + Thread.currentThread().getName());
            mTextureHolder.prepareTiles(tileProvider, mVrImage, 1f);
            for (int w = 0; w < tileProvider.getWidthTileCount(); w++) {
                for (int h = 0; h < tileProvider.getHeightTileCount(); h++) {
                    mTextureHolder.loadTexture(tileProvider.getTile(w, h));
                }
            }

            mAreLllTilesLoaded = true;
            mIsUploaded = false;
            mGLSurfaceView.requestRender();
        }
    }
}
