/*
 * Checks the panorama viewer as a user reaches it: setUp files a JPEG into the media database,
 * sends a view intent for its URI to VrGalleryActivity, expects that activity to finish and start
 * HmdViewer, and takes the viewer's private renderer by reflection. Most tests then run the app
 * through VrAppDriver and wait on private renderer fields; two drive SphericalPositionProvider and
 * ReOrientationAnimator on their own, and the last reaches the viewer from the gallery's detail
 * view instead.
 */
package com.lge.gallery.vr.viewer.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.vr.app.HmdViewer;
import com.lge.gallery.vr.app.VrGalleryActivity;
import com.lge.gallery.vr.ui.VrAppDriver;
import com.lge.gallery.vr.util.VrCommonReceiver;
import com.lge.gallery.vr.viewer.anim.ReOrientationAnimator;
import com.lge.gallery.vr.viewer.controller.SphericalPositionProvider;
import com.lge.gallery.vr.viewer.controller.VirtualCamera;
import com.lge.gallery.vr.viewer.ui.TiledTextureHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HmdViewerTest {
    private VrAppDriver app;
    private HmdRenderer renderer;
    private MediaFixture media;
    private Uri pano;

    @Before
    public void setUp() throws Exception {
        media = new MediaFixture();
        // The content URI returned here is what the last test expects as the viewer intent's data.
        pano = media.scan(media.jpeg("DCIM/Camera/pano.jpg", 1200, 600, Color.BLUE, true, 1_000_000L));
        app = new VrAppDriver();
        app.start(VrGalleryActivity.class, new Intent(Intent.ACTION_VIEW, pano));
        // The activity finished in onCreate, so the driver only created it; startNextActivity
        // destroys it and starts the activity it asked for.
        assertTrue(app.activity().isFinishing());
        app.startNextActivity();
        assertTrue(app.activity() instanceof HmdViewer);
        renderer = (HmdRenderer) field(HmdViewer.class, "mRenderer").get(app.activity());
    }

    /**
     * A renamed field throws NoSuchFieldException, which fails the test.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void waitForTheTiles() throws Exception {
        Field loaded = field(PanoramaRenderer.class, "mAreLllTilesLoaded");
        // Polls the loaded flag on each 20 ms step for up to 10 s; running out of time fails the
        // assertion.
        assertTrue(app.runUntil(() -> {
            try {
                return loaded.getBoolean(renderer);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000));
    }

    @Test
    public void externalPanoramaOpensInTheViewerWithItsTiles() throws Exception {
        waitForTheTiles();
        TiledTextureHelper tiles = (TiledTextureHelper) field(PanoramaRenderer.class, "mTextureHolder").get(renderer);
        // 1200 x 600 in tiles of 512: 3 columns, 2 rows, each uploaded on a frame.
        assertEquals(6, tiles.countTextures());
        // A texture id above 0 marks an uploaded tile; index 5 is the last of the six.
        assertTrue(app.runUntil(() -> tiles.getTexture(5).getTextureId() > 0, 3000));
    }

    @Test
    public void aSecondBitmapIsUploaded() throws Exception {
        // The array is read once, so the checks below see only ids the renderer writes into this
        // same array.
        int[] textureIds = (int[]) field(PanoramaRenderer.class, "mTextureIds").get(renderer);
        waitForTheTiles();
        app.run(300);
        int first = textureIds[0];
        renderer.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // setBitmap must lead to a new texture id in slot 0, different from the one the tiles left
        // there.
        assertTrue(app.runUntil(() -> textureIds[0] > 0 && textureIds[0] != first, 3000));
    }

    @Test
    public void pinchZoomKeepsTheDistanceOnALargerSphere() {
        SphericalPositionProvider provider = new SphericalPositionProvider(2f);
        provider.computeDistance(-450f);
        VirtualCamera camera = provider.getCamera();
        // distance = fov * (1 - z / radius): the start distance 200 pinched by 90 gives 110.
        assertEquals(110f, camera.getFov() * (1 - camera.getZ() / 2f), 0.01f);
    }

    @Test
    public void aNewReorientationStartsWhereTheLastOneStands() {
        ReOrientationAnimator animator = new ReOrientationAnimator();
        // The first run is over, unpolled, when the second starts: it starts from its end.
        animator.startAnimation(0f, 1f, 1000);
        animator.startAnimation(animator.getEnd(), 2f, 5000);
        assertEquals(1f, animator.getInterpolation(5000), 1e-6f);
        // A new target within the first 1.5% of a run keeps that run's start angle.
        animator.startAnimation(animator.getEnd(), 2.5f, 5010);
        assertEquals(1f, animator.getInterpolation(5010), 1e-6f);
    }

    @Test
    public void dragTurnsTheCamera() {
        // The yaw is read after 500 ms of running, and after the drag the test needs it to have
        // moved by more than 0.5.
        app.run(500);
        float yaw = renderer.mPositionProvider.getCamera().getYaw();
        app.drag(-100, 0);
        app.run(300);
        assertNotEquals(yaw, renderer.mPositionProvider.getCamera().getYaw(), 0.5f);
    }

    @Test
    public void reorientationBroadcastStartsTheReorientation() {
        app.run(300);
        app.broadcast(new Intent(VrCommonReceiver.ACTION_RECEIVE_VR_REORIENTATION)
                .putExtra(VrCommonReceiver.EXTRA_STATE, VrCommonReceiver.EXTRA_VALUE_REORIENTATION));
        // Polls isReorienting for up to 2 s after the broadcast has been handled.
        assertTrue(app.runUntil(renderer::isReorienting, 2000));
    }

    @Test
    public void a360PictureSelectedInTheDetailViewOpensTheViewer() {
        // back ends the viewer through onBackPressed; start then replaces it in the driver without
        // further lifecycle calls.
        app.back();
        app.start(VrGalleryActivity.class, new Intent("ACTION_START_VIEW_PAGE")
                .putExtra("target-page", "com.lge.gallery.vr.app.DetailView")
                .putExtra("media-set-path", "/local/all/" + GalleryUtils.getBucketId(
                        new java.io.File(media.root, "DCIM/Camera").getAbsolutePath())));
        // Waits up to 10 s for the grid to have a current item with a key.
        assertTrue(app.runUntil(() -> app.currentItem() != null && app.currentItem().key != null, 10000));
        app.run(1500);
        // Aims the gaze at the item's centre, then the tap selects it.
        app.lookAt(app.currentItem());
        app.run(300);
        app.tap();
        // Once the renderer stops running, the next started intent must be the viewer for the same
        // content URI.
        assertTrue(app.runUntil(() -> !app.renderer().isRunning(), 5000));
        Intent viewer = app.startNextActivity();
        assertEquals(HmdViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pano, viewer.getData());
    }
}
