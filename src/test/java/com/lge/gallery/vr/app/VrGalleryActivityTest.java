package com.lge.gallery.vr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.vr.ui.VrAppDriver;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.vr.ui.component.GridSlotBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrGalleryActivityTest {
    private MediaFixture media;
    private VrAppDriver app;

    @Before
    public void setUp() {
        media = new MediaFixture();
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
        assertEquals("c1", app.slots().get(0).title);

        app.run(1500);
        app.lookAt(app.slots().get(0));
        app.run(300);
        app.enter();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_DETAIL
                && !app.slots().isEmpty(), 10000));
        assertEquals("c1", app.slots().get(0).title);

        app.run(1500);
        app.back();
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_THUMBNAIL, 5000));
    }
}
