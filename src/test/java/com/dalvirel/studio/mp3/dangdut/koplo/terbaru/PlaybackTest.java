/*
 * Each test builds a fresh Host and drives a screen through list-row clicks, button clicks, menu
 * items and the seek bar listener, then checks what the host's AudioService reports together with
 * the screen's title, time text and button visibility. Time moves only through host.advance, which
 * idles the main looper for that long and then runs started services. Because Host gives every
 * track TRACK_MILLIS of media, advancing past that length ends a track. The last test swaps the
 * media info provider and registers a data-source exception to force failures.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The player service as the three screens drive it: rows, transport buttons, the stop menu item,
 * the seek bar and the blinking time, then what happens when a track ends or cannot play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(Audio137528.class, Audio137529.class, Audio137530.class);

    /**
     * open reassigns both fields, and every helper below reads them, so the helpers always act on
     * the most recently opened screen.
     */
    private Host host;
    private Activity screen;

    private void open(Class<? extends Activity> type) {
        host = new Host();
        screen = host.open(type);
    }

    private void tap(int row) {
        // Clicks the list row at that position, then pumps so the resulting play request reaches
        // the service.
        shadowOf(((ListActivity) screen).getListView()).performItemClick(row);
        host.pump();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        host.pump();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the expected title from the adapter, so assertions follow whatever order the list
     * currently has.
     */
    private String row(int index) {
        return ((AudioItem) ((ListActivity) screen).getListAdapter().getItem(index)).getTitle();
    }

    /**
     * Null when the service has no current item, as after a stop.
     */
    private String playing() {
        AudioItem item = host.audioService.getCurrentItem();
        return item != null ? item.getTitle() : null;
    }

    /**
     * Each screen class declares its own playlist field, so the screen is cast to its class; any
     * screen that is not one of the first two is treated as Audio137530.
     */
    private static Playlist playlistOf(Activity screen) {
        if (screen instanceof Audio137528) {
            return ((Audio137528) screen).playlist;
        }
        return screen instanceof Audio137529 ? ((Audio137529) screen).playlist : ((Audio137530) screen).playlist;
    }

    @Test
    public void tappingARowPlaysItAndShowsItsTitleTotalTimeAndPause() {
        for (Class<? extends Activity> type : SCREENS) {
            open(type);
            tap(1);
            assertTrue(type.getSimpleName(), host.audioService.isPlaying());
            assertEquals(row(1), playing());
            assertEquals(row(1), text(R.id.track_title));
            // The 2000 ms track length shown as minutes and seconds.
            assertEquals("0:02", text(R.id.time_total));
            assertTrue(shown(R.id.pause));
            assertFalse(shown(R.id.play));
        }
    }

    /** Play after pause resumes where it stopped; a tapped row starts afresh. */
    @Test
    public void playPauseNextAndPreviousWorkThroughTheService() {
        for (Class<? extends Activity> type : SCREENS) {
            open(type);
            tap(0);
            // 500 ms of playback moves the position past zero, so the pause point can be compared
            // afterwards.
            host.advance(500);
            click(R.id.pause);
            int pausedAt = host.audioService.getPosition();
            assertTrue(type.getSimpleName(), host.audioService.isPaused());
            assertTrue(shown(R.id.play));
            click(R.id.play);
            assertTrue(host.audioService.isPlaying());
            // Greater than or equal, because playback may have moved on after resuming.
            assertTrue(host.audioService.getPosition() >= pausedAt);
            click(R.id.pause);
            tap(0);
            assertTrue(host.audioService.isPlaying());
            // Tapping the row again restarts the track, so the position falls back below the
            // roughly 500 ms pause point.
            assertTrue(host.audioService.getPosition() < pausedAt);
            click(R.id.next);
            assertEquals(row(1), playing());
            assertEquals(row(1), text(R.id.track_title));
            click(R.id.prev);
            // Going previous from row 1 reaches row 0, and going previous again wraps to the last
            // row, 2.
            click(R.id.prev);
            assertEquals(row(2), playing());
        }
    }

    @Test
    public void previousAndNextOnlyMoveTheSelectionWhileTheServicePlaysAnotherList() {
        host = new Host();
        screen = host.open(Audio137528.class);
        // The service now plays the first screen's row 0, "Kendang Pagi", and the other two
        // screens are opened on the same Host.
        tap(0);
        for (Class<? extends Activity> type : SCREENS.subList(1, 3)) {
            screen = host.open(type);
            Playlist list = playlistOf(screen);
            // From index 1, next gives 2, and two previous steps give 1 and then 0, with no wrap
            // and no change to what the service plays.
            list.setCurrentIndex(1);
            click(R.id.next);
            assertEquals(type.getSimpleName(), 2, list.getCurrentIndex());
            click(R.id.prev);
            click(R.id.prev);
            assertEquals(0, list.getCurrentIndex());
            assertEquals("Kendang Pagi", playing());
            assertTrue(host.audioService.isPlaying());
        }
    }

    @Test
    public void theStopMenuItemStops() {
        for (Class<? extends Activity> type : SCREENS) {
            open(type);
            tap(0);
            host.advance(500);
            // clickMenuItem does not pump, so the pump on the next line delivers the stop to the
            // service.
            shadowOf(screen).clickMenuItem(R.id.stop);
            host.pump();
            assertTrue(type.getSimpleName(), host.audioService.isStopped());
            assertNull(playing());
            assertTrue(shown(R.id.play));
            // After a stop the title is cleared and the current time is reset to zero.
            assertEquals("", text(R.id.track_title));
            assertEquals("0:00", text(R.id.time_current));
        }
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        for (Class<? extends Activity> type : SCREENS) {
            open(type);
            tap(0);
            SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
            // Calls the listener directly with fromUser true, as a drag would.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
            host.pump();
            assertEquals(type.getSimpleName(), 1500, host.audioService.getPosition());
            assertEquals(1500, bar.getProgress());
            // 1500 ms is shown as "0:01", so seconds are cut down rather than rounded.
            assertEquals("0:01", text(R.id.time_current));
        }
    }

    @Test
    public void theCurrentTimeBlinksWhilePausedAndStopsOnPlay() {
        for (Class<? extends Activity> type : SCREENS) {
            open(type);
            tap(0);
            click(R.id.pause);
            View time = screen.findViewById(R.id.time_current);
            host.advance(500);
            // Two samples 500 ms apart must differ, which shows the paused time toggles its
            // visibility at least that often.
            int first = time.getVisibility();
            host.advance(500);
            assertNotEquals(type.getSimpleName(), first, time.getVisibility());
            click(R.id.play);
            // Play makes the time visible again at once, and the next 500 ms confirms the blinking
            // has stopped.
            assertEquals(View.VISIBLE, time.getVisibility());
            host.advance(500);
            assertEquals(View.VISIBLE, time.getVisibility());
        }
    }

    /** Repeat off stops after the last track, one track repeats, all tracks wraps; shuffle follows its order. */
    @Test
    public void aTrackThatEndsMovesOnByTheRepeatAndShuffleModes() {
        open(Audio137529.class);
        // 2100 ms, which is 100 ms past a track's length, so a single advance always reaches the
        // track's end.
        int end = Host.TRACK_MILLIS + 100;
        tap(1);
        // With repeat off, row 1 moves on to row 2, and the end of the last row stops playback.
        host.advance(end);
        assertEquals(row(2), playing());
        host.advance(end);
        assertTrue(host.audioService.isStopped());

        // The first click sets ONE_TRACK, so row 1 starts over when it ends.
        click(R.id.indicator_repeat_box);
        tap(1);
        host.advance(end);
        assertEquals(row(1), playing());
        assertTrue(host.audioService.isPlaying());

        // The second click sets ALL_TRACKS, so the end of row 2 wraps to row 0.
        click(R.id.indicator_repeat_box);
        tap(2);
        host.advance(end);
        assertEquals(row(0), playing());

        // Shuffling puts the current track first, so with repeat off all three play, then it stops.
        click(R.id.indicator_repeat_box);
        tap(1);
        click(R.id.indicator_shuffle_box);
        Set<String> played = new HashSet<>();
        // Each of the three advances records the playing title before it ends that track.
        for (int i = 0; i < 3; i++) {
            played.add(playing());
            host.advance(end);
        }
        assertEquals(3, played.size());
        assertTrue(host.audioService.isStopped());
    }

    /** A track that fails while playing, or whose source cannot be opened, reports and stops. */
    @Test
    public void aTrackThatCannotPlayShowsAnErrorAndStops() {
        open(Audio137530.class);
        // Replaces Host's provider, so every source from now on raises MEDIA_ERROR_UNKNOWN 500 ms
        // into playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Host.TRACK_MILLIS, 0);
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        tap(0);
        // 600 ms passes the 500 ms error offset.
        host.advance(600);
        assertTrue(host.audioService.isStopped());
        assertEquals("Unable to play " + row(0) + ".", text(R.id.track_title));
        assertTrue(shown(R.id.play));

        // Every file-descriptor source is keyed as "asset", so the exception registered next
        // applies to any such source the service sets.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addException(DataSource.toDataSource("asset"), new IOException("unreadable"));
        tap(1);
        assertTrue(host.audioService.isStopped());
        assertEquals("Unable to play " + row(1) + ".", text(R.id.track_title));
    }
}
