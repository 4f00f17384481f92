/*
 * JUnit makes a new instance for each test, so each test gets its own Host and a handle on the
 * JSON file that Audio137530 saves its list to. The broadcasts helper summarises the manager's
 * broadcasts and then clears them, so each assertion sees only what happened since the previous
 * call. start and close move the screen through its lifecycle and pump, so the manager's loading,
 * expanding and saving finish first. A recursive view walk counts shown views that match a
 * predicate. The last two tests call MetadataParser and PlaylistBuilder directly, the second
 * against a local HTTP server.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

/**
 * Playlists: a fixed list from a screen's arrays, Audio137530's expandable list as its screen
 * loads, expands, saves and refreshes it through its playlist manager, and the M3U rules beneath.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * Serves as both the prefix of the manager's broadcast actions and the name of its preferences
     * file (see the restart test).
     */
    private static final String MANAGER = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager";

    private final Host host = new Host();
    private final File saved = new File(host.app.getFilesDir(), "Audio137530_playlist.json");

    /** The manager's broadcasts since the last call, as "ACTION STATUS", and forgets them. */
    private String broadcasts() {
        StringBuilder text = new StringBuilder();
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            String action = intent.getAction();
            if (action.startsWith(MANAGER + ".broadcast.")) {
                String status = intent.getStringExtra(Audio137530_PlaylistManager.EXTRA_STATUS);
                // Keeps only the last part of the action, so ".../broadcast.PLAYLIST_NOT_LOADED"
                // with status NOT_FOUND becomes "PLAYLIST_NOT_LOADED NOT_FOUND", and entries are
                // joined by ", ".
                text.append(text.length() > 0 ? ", " : "").append(action.substring(action.lastIndexOf('.') + 1))
                        .append(status != null ? " " + status : "");
            }
        }
        // Clearing the recorded intents means the next call reports only broadcasts sent after
        // this one.
        shadowOf(host.app).clearBroadcastIntents();
        return text.toString();
    }

    private ActivityController<Audio137530> start() {
        ActivityController<Audio137530> screen = Robolectric.buildActivity(Audio137530.class).setup();
        host.pump();
        return screen;
    }

    /** Closes the screen (it saves its list on stop) and lets the manager finish. */
    private void close(ActivityController<Audio137530> screen) {
        // Lifecycle order matters here: stop starts the save, and the pump lets it finish before
        // its broadcasts are thrown away.
        screen.pause().stop().destroy();
        host.pump();
        broadcasts();
    }

    /** How many views of the screen, its action bar included, are shown and match. */
    private static int shown(Activity screen, Predicate<View> match) {
        return shown(screen.getWindow().getDecorView(), match);
    }

    private static int shown(View view, Predicate<View> match) {
        // isShown needs every ancestor to be visible, so the walk still visits the children of a
        // hidden group but counts none of them.
        int count = view.isShown() && match.test(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shown(((ViewGroup) view).getChildAt(i), match);
        }
        return count;
    }

    private static boolean isSpinner(View view) {
        // An indeterminate ProgressBar is what counts as the loading spinner.
        return view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate();
    }

    /**
     * The expected strings end in blank fields, so tracks without an artist or album give empty
     * strings there, not "null".
     */
    private static String describe(AudioItem item) {
        return item.getUri() + " " + item.getTitle() + " " + item.getDescription() + " " + item.getType()
                + " " + item.getArtist() + " " + item.getAlbum();
    }

    @Test
    public void fixedListHasOneTrackPerEntryAndNoManager() {
        Audio137528 screen = host.open(Audio137528.class);
        assertEquals("suling_senja.mp3 Suling Senja A flute at dusk ASSET  ", describe(screen.playlist.getItem(1)));
        String refresh = screen.getString(R.string.refresh);
        // No shown text view reads like the refresh item, so this screen offers no refresh.
        assertEquals(0, shown(screen, v -> v instanceof TextView && refresh.contentEquals(((TextView) v).getText())));
        assertEquals(PlaylistStatus.UNKNOWN, Audio137528_PlaylistManager.readStatus(host.app));
    }

    @Test
    public void firstStartExpandsAndSavesAndALaterStartLoads() {
        ActivityController<Audio137530> first = start();
        // With no saved file the first start reports NOT_FOUND, then expands the list and saves
        // it.
        assertEquals("PLAYLIST_NOT_LOADED NOT_FOUND, PLAYLIST_EXPANDED, PLAYLIST_SAVED", broadcasts());
        assertEquals(PlaylistStatus.SAVED, Audio137530_PlaylistManager.readStatus(host.app));
        Playlist list = first.get().playlist;
        // The screen hands its own Playlist object to the service.
        assertSame(list, host.audioService.getPlaylist());
        assertEquals("jalan_kota.mp3 Jalan Kota Village songs ASSET Gita Desa Desa Kita", describe(list.getItem(1)));
        close(first);

        Audio137530 later = start().get();
        // The later start reads the saved file instead of expanding, and still saves afterwards.
        assertEquals("PLAYLIST_LOADED, PLAYLIST_SAVED", broadcasts());
        assertEquals("Tembang Desa, Jalan Kota, Hujan Sore", ScreensTest.titles(later));
        assertSame(later.playlist, host.audioService.getPlaylist());
    }

    @Test
    public void staleOrUnreadableSavedListIsExpandedAgain() throws Exception {
        close(start());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // Setting the saved timestamp 25 hours back is old enough for the manager to treat the
        // list as STALE and expand it again.
        json.put("timestamp", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        Files.write(saved.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        ActivityController<Audio137530> screen = start();
        assertEquals("PLAYLIST_NOT_LOADED STALE, PLAYLIST_EXPANDED, PLAYLIST_SAVED", broadcasts());
        assertEquals("Tembang Desa, Jalan Kota, Hujan Sore", ScreensTest.titles(screen.get()));
        close(screen);

        // A lone "{" is not valid JSON, so loading reports ERROR_LOADING and falls back to
        // expanding.
        Files.write(saved.toPath(), "{".getBytes(StandardCharsets.UTF_8));
        start();
        assertEquals("PLAYLIST_NOT_LOADED ERROR_LOADING, PLAYLIST_EXPANDED, PLAYLIST_SAVED", broadcasts());
    }

    @Test
    public void refreshExpandsAgainWithTheSpinnerUntilTheResult() {
        Audio137530 screen = start().get();
        broadcasts();
        assertEquals(0, shown(screen, PlaylistsTest::isSpinner));
        shadowOf(screen).clickMenuItem(R.id.refresh);
        // The spinner is checked before any pump, so it must appear as soon as the item is chosen.
        assertEquals(1, shown(screen, PlaylistsTest::isSpinner));
        host.pump();
        assertEquals("PLAYLIST_EXPANDED, PLAYLIST_SAVED", broadcasts());
        assertEquals(0, shown(screen, PlaylistsTest::isSpinner));
        assertEquals(PlaylistStatus.SAVED, Audio137530_PlaylistManager.readStatus(host.app));
    }

    @Test
    public void restartReloadsOrExpandsByTheStoredStatus() {
        ActivityController<Audio137530> screen = start();
        // Stop without destroy, so the restart below runs on the same screen instance.
        screen.pause().stop();
        host.pump();
        broadcasts();
        screen.restart().start().resume();
        host.pump();
        assertEquals("PLAYLIST_LOADED, PLAYLIST_SAVED", broadcasts());

        screen.pause().stop();
        host.pump();
        broadcasts();
        // The status left when the process ends after an expansion but before its save.
        host.app.getSharedPreferences(MANAGER, Context.MODE_PRIVATE).edit().putString("STATUS", "EXPANDED").commit();
        screen.restart().start().resume();
        host.pump();
        assertEquals("PLAYLIST_EXPANDED, PLAYLIST_SAVED", broadcasts());
    }

    @Test
    public void parserReadsTheDirectivesAndOneEntryPerTrackLine() throws Exception {
        MetadataHolder m3u = new MetadataParser().parse(new StringReader("#EXTM3U\n#PLAYLIST: Mix \n"
                + "#EXTART:Ani\n#EXTALB:Best\n#EXTGENRE:Dangdut\n\n#EXTINF:61,One, Two\na.mp3\n"
                + "# a comment\n  http://h/b.mp3  \n#EXTINF:5\nc.mp3\n"));
        // The title directive's surrounding spaces are trimmed, so " Mix " becomes "Mix".
        assertEquals("Mix Ani Best Dangdut", m3u.title + " " + m3u.artist + " " + m3u.album + " " + m3u.genre);
        StringBuilder entries = new StringBuilder();
        for (MetadataParser.Entry entry : m3u.entries) {
            entries.append(entry.location).append('=').append(entry.title).append(';');
        }
        // The title is everything after the first comma, so "One, Two" stays whole. Comment and
        // blank lines add no entry, the location's spaces are trimmed, and a location with no
        // title, or after #EXTINF with no comma, gets an empty title.
        assertEquals("a.mp3=One, Two;http://h/b.mp3=;c.mp3=;", entries.toString());
    }

    @Test
    public void urlPlaylistIsReadOverHttpAndAnUnreadableOneFailsTheBuild() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.m3u", exchange -> {
            byte[] body = "#EXTM3U\n#EXTART:Ani\n#EXTINF:3,Remote\nhttp://127.0.0.1/r.mp3\nlocal.mp3\n"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The first track is an M3U list to expand, and the second is a stream added as a
            // single item.
            Playlist list = new PlaylistBuilder(host.app).setName("web")
                    .addTracks(new String[] {base + "/list.m3u", "http://127.0.0.1/live"}, new String[] {"List", "Live"},
                            new String[] {"From the web", "On air"}, new String[] {"playlist", "stream"})
                    .build();
            // The list's two entries plus the stream.
            assertEquals(3, list.size());
            // The expanded entry takes its title from #EXTINF, its description from the outer
            // track and its artist from the list's #EXTART.
            assertEquals("http://127.0.0.1/r.mp3 Remote From the web URL Ani ", describe(list.getItem(0)));
            // An entry with no #EXTINF uses its location as its title and is typed ASSET.
            assertEquals("local.mp3 local.mp3 From the web ASSET Ani ", describe(list.getItem(1)));
            assertEquals("http://127.0.0.1/live Live On air STREAM  ", describe(list.getItem(2)));

            // No context serves /none.m3u, so reading the list fails and build returns null.
            assertNull(new PlaylistBuilder(host.app).setName("web").addTracks(new String[] {base + "/none.m3u"},
                    new String[] {"None"}, new String[] {""}, new String[] {"playlist"}).build());
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
