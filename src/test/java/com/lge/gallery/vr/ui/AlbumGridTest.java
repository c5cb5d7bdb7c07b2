/*
 * Files fourteen single-photo albums, A00 to A13, so the album grid has more albums than the
 * twelve it names on one page, then checks paging by drag and by voice, reloading on new media,
 * opening an album by number, and showing the guide texts. setUp starts the launcher and waits for
 * twelve slots before each test. The tests read GridLayoutView's fields directly for the position,
 * the album count, the title and the guide texts, and send voice broadcasts built by voice().
 */
package com.lge.gallery.vr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.lge.gallery.MediaFixture;
import com.lge.gallery.graphics.model.Model;
import com.lge.gallery.vr.app.VrGalleryActivity;
import com.lge.gallery.vr.ui.component.TitleText;
import com.lge.gallery.vr.util.LGVoiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumGridTest {
    private static final int ALBUMS = 14;
    private VrAppDriver app;
    private MediaFixture media;

    @Before
    public void setUp() {
        media = new MediaFixture();
        for (int i = 0; i < ALBUMS; i++) {
            media.scan(media.jpeg(String.format("Pictures/A%02d/p.jpg", i), 20, 20, Color.BLUE, false, 1_000_000L));
        }
        app = new VrAppDriver();
        app.start(VrGalleryActivity.class, new Intent());
        // At least twelve slots are enough to start, and the extra second of running lets the grid
        // finish before each test acts.
        assertTrue(app.runUntil(() -> app.slots().size() >= 12, 15000));
        app.run(1000);
    }

    /**
     * The cast holds only while the album grid is the renderer; it is fetched on each call because
     * opening an album replaces the renderer.
     */
    private GridLayoutView grid() {
        return (GridLayoutView) app.renderer();
    }

    /**
     * The item number is passed as a string, the form the receiver reads.
     */
    private static Intent voice(String command, String number) {
        return new Intent(LGVoiceReceiver.ACTION_RECEIVE_VOICE_ACTION)
                .putExtra(LGVoiceReceiver.EXTRA_COMMAND, command)
                .putExtra(LGVoiceReceiver.EXTRA_ITEM_NUMBER, number);
    }

    @Test
    public void dragPagesTheGridAndNewMediaReloadsIt() {
        assertEquals(0, grid().mCurrentPosition);
        // A leftward drag of 250 advances the position; the later drag of 250 to the right moves
        // it back below where the first drag ended.
        app.drag(-250, 0);
        assertTrue(app.runUntil(() -> grid().mCurrentPosition > 0, 5000));
        app.run(1000);
        int position = grid().mCurrentPosition;
        app.drag(250, 0);
        assertTrue(app.runUntil(() -> grid().mCurrentPosition < position, 5000));

        // A new album folder filed while the app runs raises the album count to 15 without a
        // restart.
        media.scan(media.jpeg("Pictures/Z99/new.jpg", 20, 20, Color.RED, false, 9_000_000L));
        assertTrue(app.runUntil(() -> grid().mSize == ALBUMS + 1, 5000));
    }

    @Test
    public void nextPagesTheAlbumGridAndThePageChangeNamesItsAlbums() {
        // Earlier broadcasts are cleared so the page-change search only finds those caused by
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        app.broadcast(voice("next", null));
        // Next moves the position from 0 to 2, after which the names run from A02 to A13: 14
        // albums minus 2 gives the 12 names checked.
        assertTrue(app.runUntil(() -> grid().mCurrentPosition == 2, 5000));

        assertTrue(app.runUntil(() -> pageChangedNames() != null, 5000));
        List<String> names = pageChangedNames();
        assertEquals(12, names.size());
        assertEquals("A02", names.get(0));
        assertEquals("A13", names.get(11));
    }

    /**
     * Scans every recorded broadcast for the page-change action and keeps the last non-empty name
     * list; null, when none has been sent yet, makes the runUntil above keep waiting.
     */
    private List<String> pageChangedNames() {
        List<String> names = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lge.lgvoice.intent.action.PAGE_CHANGED".equals(intent.getAction())) {
                ArrayList<String> items = intent.getStringArrayListExtra("com.lge.lgvoice.intent.extra.ITEM_NAMES");
                names = items != null && !items.isEmpty() ? items : names;
            }
        }
        return names;
    }

    @Test
    public void showContentNumberOpensThatAlbum() {
        // Number 2 opens A01, the second album, since the albums are numbered from 1 starting at
        // A00.
        app.broadcast(voice("show_content", "2"));
        assertTrue(app.runUntil(() -> app.renderer().getType() == VrRenderer.RendererType.GRID_THUMBNAIL
                && !app.slots().isEmpty(), 10000));
        assertEquals("A01", ((GridLayoutView) app.renderer()).mTitleString);
    }

    @Test
    public void showTextShowsAndHidesTheGuideTexts() throws Exception {
        // Each guide text is a TitleText whose private transparent panel model controls rendering,
        // so reflection reads that model; the previous guide starts hidden.
        Field panel = TitleText.class.getDeclaredField("mTransparentPanel");
        panel.setAccessible(true);
        Model previous = (Model) panel.get(grid().mGuideTextPrevious);
        Model next = (Model) panel.get(grid().mGuideTextNext);
        assertFalse(previous.getRenderAvailable());

        // Show set to true makes both panels render, and false hides both again.
        app.broadcast(new Intent(LGVoiceReceiver.ACTION_RECEIVE_SHOW_TEXT)
                .putExtra(LGVoiceReceiver.EXTRA_SHOW_HIDE, true));
        assertTrue(app.runUntil(() -> previous.getRenderAvailable() && next.getRenderAvailable(), 3000));

        app.broadcast(new Intent(LGVoiceReceiver.ACTION_RECEIVE_SHOW_TEXT)
                .putExtra(LGVoiceReceiver.EXTRA_SHOW_HIDE, false));
        assertTrue(app.runUntil(() -> !previous.getRenderAvailable() && !next.getRenderAvailable(), 3000));
    }
}
