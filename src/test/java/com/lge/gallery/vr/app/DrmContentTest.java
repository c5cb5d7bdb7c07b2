/*
 * Lists one album holding a plain JPEG and a DRM-wrapped file with a second display attached, and
 * checks that the wrapped item is marked broken while the plain one loads, and that opening the
 * wrapped one shows the cannot-be-displayed text on the added display. setUp fills the media,
 * computes the album's bucket id, adds the display and starts the activity straight on the
 * thumbnail page for that bucket. The test then aims with gaze and taps through VrAppDriver,
 * waiting on conditions with runUntil.
 */
package com.lge.gallery.vr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.widget.TextView;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.ui.VrAppDriver;
import com.lge.gallery.vr.ui.VrRenderer;
import com.lge.gallery.vr.ui.component.GridSlotBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrmContentTest {
    private VrAppDriver app;
    private String bucketId;

    /** An OMA DRM content file (DCF) protecting a JPEG. */
    static byte[] dcf() {
        // The array holds a first byte of 1, the MIME type length and the content URI length as
        // single bytes, both ASCII strings back to back from offset 3, and then 64 zero bytes;
        // each length has to fit in one byte.
        String mime = "image/jpeg";
        String uri = "cid:vr-gallery-test";
        byte[] header = (mime + uri).getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[3 + header.length + 64];
        data[0] = 1;
        data[1] = (byte) mime.length();
        data[2] = (byte) uri.length();
        System.arraycopy(header, 0, data, 3, header.length);
        return data;
    }

    @Before
    public void setUp() {
        MediaFixture media = new MediaFixture();
        // The assertions below expect locked, written with the larger time of 2,000,000, in slot 0
        // ahead of plain.
        media.scan(media.jpeg("Pictures/Mixed/plain.jpg", 60, 40, Color.RED, false, 1_000_000L));
        media.scan(media.write("Pictures/Mixed/locked.dcf", dcf(), 2_000_000L));
        // The id is passed as a string because the bucket-id extra of the start intent is read in
        // that form.
        bucketId = String.valueOf(GalleryUtils.getBucketId(
                new java.io.File(media.root, "Pictures/Mixed").getAbsolutePath()));
        // With the default display this gives the two displays counted at the start of the test.
        ShadowDisplayManager.addDisplay("w480dp-h320dp");
        app = new VrAppDriver();
        app.start(VrGalleryActivity.class, new Intent("ACTION_START_VIEW_PAGE")
                .putExtra("target-page", "com.lge.gallery.vr.app.ThumbnailView")
                .putExtra("bucket-id", bucketId));
    }

    @Test
    public void lockedItemIsBrokenAndOpeningItShowsTheToastOnThePresentationDisplay() {
        assertEquals(2, ((DisplayManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DISPLAY_SERVICE)).getDisplays(null).length);
        assertTrue(app.runUntil(() -> app.slots().size() == 2, 10000));
        List<GridSlotBase.GridSlotEntry> slots = app.slots();
        assertEquals("locked", slots.get(0).title);
        assertEquals(GridSlotBase.GridSlotEntry.LoadingState.LOADED_BROKEN, slots.get(0).loadingState);
        assertEquals("plain", slots.get(1).title);
        assertEquals(GridSlotBase.GridSlotEntry.LoadingState.LOADED_NORMAL, slots.get(1).loadingState);

        // The 1500 ms run comes before aiming and the 300 ms run before tapping, the same pauses
        // the other gaze tests use.
        app.run(1500);
        app.lookAt(slots.get(0));
        app.run(300);
        app.tap();
        // Opening moves the renderer to detail view; the wait also needs the latest dialog to be
        // showing before its text is read.
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_DETAIL
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sp_vr_drm_cannot_be_displayed_NORMAL),
                ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
        // Casting to Presentation and comparing its display id with the default proves the message
        // was placed on the added display.
        assertTrue(((android.app.Presentation) toast).getDisplay().getDisplayId() != android.view.Display.DEFAULT_DISPLAY);
    }
}
