/*
 * Starts VrGalleryActivity through VrAppDriver on media filed by MediaFixture and steers it as a
 * user would, with gaze, taps, key presses and broadcasts, polling with runUntil and checking the
 * renderer type, the grid slots and the intents sent. setUp files two Camera photos and one Trips
 * photo, so a plain launch shows two albums; single tests add more media before starting. Every
 * gaze step runs the app for 1500 ms before aiming and 300 ms before selecting, and each change of
 * view is awaited as a condition with a time limit.
 */
package com.lge.gallery.vr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.vr.ui.UIConstants;
import com.lge.gallery.vr.ui.VrAppDriver;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.vr.ui.component.GridSlotBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrGalleryActivityTest {
    private MediaFixture media;
    private VrAppDriver app;

    @Before
    public void setUp() {
        media = new MediaFixture();
        // Two Camera photos and one Trips photo give two albums, Camera with a count of 2; the
        // timestamps decide which item the tests expect first.
        media.scan(media.jpeg("DCIM/Camera/c0.jpg", 40, 30, Color.RED, false, 1_000_000L));
        media.scan(media.jpeg("DCIM/Camera/c1.jpg", 40, 30, Color.RED, false, 1_001_000L));
        media.scan(media.jpeg("Pictures/Trips/flat.jpg", 40, 30, Color.GREEN, false, 3_000_000L));
        app = new VrAppDriver();
    }

    @Test
    public void launcherShowsTheAlbumGrid() {
        app.start(VrGalleryActivity.class, new Intent());
        assertTrue(app.runUntil(() -> app.slots().size() == 2, 10000));
        assertEquals(VrRenderer.RendererType.GRID_ALBUM, app.renderer().getType());
        List<GridSlotBase.GridSlotEntry> slots = app.slots();
        assertEquals("Camera", slots.get(0).title);
        assertEquals(2, slots.get(0).count);
        assertEquals("Trips", slots.get(1).title);
    }

    @Test
    public void gazeAndTapOpenAnAlbumThenAPhotoAndBackReturns() {
        app.start(VrGalleryActivity.class, new Intent());
        assertTrue(app.runUntil(() -> app.slots().size() == 2, 10000));
        app.run(1500);
        GridSlotBase.GridSlotEntry camera = app.slots().get(0);
        app.lookAt(camera);
        app.run(300);
        app.tap();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_THUMBNAIL
                && app.slots().size() == 2, 10000));
        // c1, with the later time of 1,001,000, heads the thumbnail grid ahead of c0.
        assertEquals("c1", app.slots().get(0).title);

        app.run(1500);
        app.lookAt(app.slots().get(0));
        app.run(300);
        // Here the Enter key selects the gazed slot, where the album was opened with a tap.
        app.enter();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_DETAIL
                && app.slots().size() == 2, 10000));
        assertEquals("c1", app.currentItem().title);
        // The key of the shown item is kept to match it against the data of the broadcast sent
        // when leaving detail view.
        String shown = app.currentItem().key;

        // Double tap zooms the image in: the other item is hidden.
        app.run(1500);
        app.lookAt(app.currentItem());
        app.run(300);
        app.doubleTap();
        // Zoom is seen as the second slot's model no longer rendering; the second double tap
        // brings it back.
        assertTrue(app.runUntil(() -> !app.slots().get(1).model.getRenderAvailable(), 3000));
        app.run(1000);
        app.doubleTap();
        assertTrue(app.runUntil(() -> app.slots().get(1).model.getRenderAvailable(), 3000));

        app.run(500);
        app.back();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_THUMBNAIL, 5000));
        // Leaving detail view must have sent a recent-photo update broadcast whose data is the URI
        // of the photo shown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "com.lge.gallery.intent.action.UPDATE_RECENT_PHOTO".equals(i.getAction())
                        && i.getData().toString().equals(shown)));
        app.run(1500);
        app.back();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_ALBUM, 5000));
        app.run(1500);
        app.back();
        // A back on the album grid finishes the activity.
        assertTrue(app.runUntil(() -> app.activity().isFinishing(), 5000));
    }

    @Test
    public void anImageFromAnotherAppOpensInItsAlbumsDetailViewAndAnUnknownOneCloses() {
        // c2 is filed after setUp and its URI is passed straight in, so the app opens detail view
        // with that URI as the current item's key.
        Uri image = media.scan(media.jpeg("DCIM/Camera/c2.jpg", 40, 30, Color.BLUE, false, 999_000L));
        app.start(VrGalleryActivity.class, new Intent(Intent.ACTION_VIEW, image));
        assertTrue(app.runUntil(() -> app.renderer() != null
                && app.renderer().getType() == VrRenderer.RendererType.GRID_DETAIL
                && app.currentItem() != null && app.currentItem().key != null, 10000));
        assertEquals(image.toString(), app.currentItem().key);
        // A broadcast with feature and extend-text extras records that the view was opened from
        // outside.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "360VR_Gallery_View".equals(i.getStringExtra("feature_name"))
                        && "fromHome".equals(i.getStringExtra("extend_text"))));

        // A URI with no matching media row finishes the activity at once, so this is checked
        // without running the app.
        app.start(VrGalleryActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://media/external/images/media/999")));
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void recentContentShowsTheNewestItemsAndThe360TabSwitches() {
        // This image differs from the others by its size and by the flag set to true, and it is
        // the one left after switching to the 360 tab; with the oldest time it is last among the
        // four recent items, while flat, the newest, is first.
        media.scan(media.jpeg("Pictures/Trips/pano.jpg", 80, 40, Color.BLUE, true, 500_000L));
        app.start(VrGalleryActivity.class, new Intent("ACTION_START_VIEW_PAGE")
                .putExtra("target-page", "com.lge.gallery.vr.app.ThumbnailView")
                .putExtra("media-set-path", "/local/recent")
                .putExtra("recent-content-view", true));
        assertTrue(app.runUntil(() -> app.slots().size() == 4, 10000));
        assertEquals("flat", app.slots().get(0).title);
        assertEquals("pano", app.slots().get(3).title);

        app.run(1500);
        float[] center = UIConstants.RecentViewButtonConstants.CENTER_POSITION;
        // The gaze point is half a button spacing right of the recent-view buttons' center;
        // tapping there finishes this activity and starts another on the /vr path of the recent
        // set.
        app.lookAt(center[0] + UIConstants.RecentViewButtonConstants.BUTTON_DISTANCE / 2, center[1], center[2]);
        app.run(300);
        app.tap();
        assertTrue(app.runUntil(() -> app.activity().isFinishing(), 5000));
        // startNextActivity takes the recorded start and brings that activity up, so the following
        // wait sees the new grid.
        Intent next = app.startNextActivity();
        assertEquals("/local/recent/vr", next.getStringExtra("media-set-path"));
        assertTrue(app.runUntil(() -> app.slots().size() == 1, 10000));
        assertEquals("pano", app.slots().get(0).title);
    }

    @Test
    public void selectingAVideoAsksForThePlayerAndTheGridComesBackWithoutIt() {
        // The four-byte file is written without the jpeg helper and filed by its File; it has the
        // newest time, and the test expects it as a video in slot 0 of the four recent items.
        media.write("Movies/clip.mp4", new byte[] {0, 0, 0, 24}, 4_000_000L);
        media.scan(new java.io.File(media.root, "Movies/clip.mp4"));
        app.start(VrGalleryActivity.class, new Intent("ACTION_START_VIEW_PAGE")
                .putExtra("target-page", "com.lge.gallery.vr.app.ThumbnailView")
                .putExtra("media-set-path", "/local/recent")
                .putExtra("recent-content-view", true));
        assertTrue(app.runUntil(() -> app.slots().size() == 4, 10000));
        GridSlotBase.GridSlotEntry video = app.slots().get(0);
        assertTrue(video.isVideo);
        app.run(1500);
        app.lookAt(video);
        app.run(300);

        // No player installed: the grid fades back in.
        app.tap();
        // After two seconds the renderer runs again and no activity start was recorded.
        app.run(2000);
        assertTrue(app.renderer().isRunning());
        assertEquals(null, app.startNextActivity());

        // The player is there once starting activities is no longer checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        app.tap();
        // This time the renderer stops, and the recorded intent names the player class, carries
        // the video key as data, and sets is360 to false, which the default of true in the lookup
        // proves is actually present.
        assertTrue(app.runUntil(() -> !app.renderer().isRunning(), 5000));
        Intent player = app.startNextActivity();
        assertEquals("com.lge.hmdplayer.MediaView3D", player.getComponent().getClassName());
        assertEquals(video.key, player.getData().toString());
        assertEquals(false, player.getBooleanExtra("is360", true));
    }

    @Test
    public void reorientationBroadcastAndTwoFingerHoldRecentreTheView() throws Exception {
        app.start(VrGalleryActivity.class, new Intent());
        assertTrue(app.runUntil(() -> app.slots().size() == 2, 10000));
        app.run(1500);
        // Reflection reads the renderer's private camera; element 1 of its Euler angles is the yaw
        // in radians.
        java.lang.reflect.Field camera = com.lge.gallery.vr.ui.VrRendererImpl.class.getDeclaredField("mLookAtCamera");
        camera.setAccessible(true);
        java.util.function.DoubleSupplier yaw = () -> {
            try {
                return ((com.lge.gallery.graphics.model.LookAtCamera) camera.get(app.renderer())).getEulerAngles()[1];
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        };
        // A 30 degree turn gives a yaw of 30 degrees within 0.01 radians, and the reorientation
        // broadcast with state 1 brings it back to zero.
        app.turnHead(30, 0);
        assertTrue(app.runUntil(() -> Math.abs(yaw.getAsDouble() - Math.toRadians(30)) < 0.01, 2000));
        app.broadcast(new Intent("com.lge.settings.vr.intent.action.VR_REORIENTATION").putExtra("state", 1));
        assertTrue(app.runUntil(() -> Math.abs(yaw.getAsDouble()) < 0.01, 2000));

        // A head at 60 degrees is expected to read as 30, which shows the reorientation took the
        // 30 degree pose as the new zero; the two-finger hold then zeroes the yaw again.
        app.turnHead(60, 0);
        assertTrue(app.runUntil(() -> Math.abs(yaw.getAsDouble() - Math.toRadians(30)) < 0.01, 2000));
        app.twoFingerHold();
        assertTrue(app.runUntil(() -> Math.abs(yaw.getAsDouble()) < 0.01, 5000));
    }
}
