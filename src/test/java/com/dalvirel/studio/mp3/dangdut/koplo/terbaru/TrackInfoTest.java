/*
 * Exercises track info from a row's context menu: a progress dialog stays up while an asynchronous
 * task reads the track's source, then dialog 2 is filled from the track and whatever was read. The
 * trackInfo helper removes the old dialog, picks group 6 and pumps, so each call returns whichever
 * dialog ended up latest. Tags come from Robolectric's ShadowMediaMetadataRetriever, keyed by URL
 * or by an asset's file-descriptor offset, and live streams are served locally by ShoutcastServer
 * or HttpServer, whose /7.html status page the screen fetches. Two tests hold the AsyncTask
 * executor so they can cancel or rotate while the task has not run.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.ShoutcastServer;

/**
 * Track info from a row's context menu: the progress dialog, the fetch for the track's source, and
 * the track-info dialog, on each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

    /**
     * Multi-line dialog texts use the platform separator, so the expected strings are joined the
     * same way.
     */
    private static final String NL = System.lineSeparator();

    /** Chooses Track info (group 6) on a row and lets the progress dialog, task and result run. */
    private static Dialog trackInfo(Host host, Activity screen, int row) {
        // Android prepares a managed dialog on every show, Robolectric only when it creates it, so
        // the old track-info dialog goes first.
        screen.removeDialog(2);
        // The item id is the row; group 6 is the Track info action.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(6);
        screen.onContextItemSelected(item);
        // Runs the progress dialog, the background task and its result on the main looper; if the
        // task is held, the latest dialog is still the progress dialog.
        host.pump();
        return ShadowDialog.getLatestDialog();
    }

    /** A view's text while it is visible, or null when the dialog hides it. */
    private static String shown(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // A hidden view gives null, so tests can assert that a section was left out rather than
        // shown empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Gives a screen a playlist of the given tracks, as it does with its own. */
    private static Playlist use(ListActivity screen, String name, AudioItem... tracks) {
        // Sets the adapter here and the screen's field through the return value, so the rows and
        // the item looked up by index agree.
        Playlist playlist = new PlaylistBuilder(screen).setName(name).setTracks(Arrays.asList(tracks)).build();
        ((AudioListAdapter) screen.getListAdapter()).setPlaylist(playlist);
        return playlist;
    }

    @Test
    public void assetTrackShowsItsTags() throws Exception {
        Host host = new Host();
        Audio137529 screen = host.open(Audio137529.class);
        // Names each asset file descriptor by its start offset, so tags can be tied to one asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // The key must match the transform exactly: "asset@" plus the offset openFd reports for
        // this asset.
        String key = "asset@" + screen.getAssets().openFd("Audio137529/lagu_rindu.mp3").getStartOffset();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(key), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Rina");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(key), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Pantai");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(key), MediaMetadataRetriever.METADATA_KEY_YEAR, "2019");

        // Row 1 is the track whose asset was tagged above.
        Dialog dialog = trackInfo(host, screen, 1);

        assertEquals("Lagu Rindu", shown(dialog, R.id.title_text));
        assertEquals("Rina", shown(dialog, R.id.artist_text));
        assertEquals("Pantai", shown(dialog, R.id.album_text));
        assertEquals("2019", shown(dialog, R.id.year_text));
        // Not a stream, so the SHOUTcast section is hidden.
        assertNull(shown(dialog, R.id.shoutcast_text));
        // The description comes from the track itself, not from the tags.
        assertEquals("A song of longing", shown(dialog, R.id.description_text));
    }

    @Test
    public void remoteFileShowsTagsReadFromItsUrl() {
        Host host = new Host();
        Audio137528 screen = host.open(Audio137528.class);
        String url = "https://tracks.example.invalid/jalan.mp3";
        screen.playlist = use(screen, "Audio137528/remote", new AudioItem(url, "Jalan", "On the road", TrackType.URL));
        // No artist tag: the album artist stands in.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Dewi");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Kota");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_YEAR, "2021");

        // Tags for a URL track are keyed by the URL string itself.
        Dialog dialog = trackInfo(host, screen, 0);

        assertEquals("Jalan", shown(dialog, R.id.title_text));
        assertEquals("Dewi", shown(dialog, R.id.artist_text));
        assertEquals("Kota", shown(dialog, R.id.album_text));
        assertEquals("2021", shown(dialog, R.id.year_text));
        assertEquals("On the road", shown(dialog, R.id.description_text));
    }

    @Test
    public void liveStreamShowsItsShoutcastStatus() throws Exception {
        // Port 0 picks a free port; maximum 50 listeners, 128 kbps and null audio for silent
        // frames. The title contains a comma, and the expected title shows it is kept whole.
        ShoutcastServer server = new ShoutcastServer(0, 50, 128, "Goyang, Malam", null);
        server.start();
        try {
            // Two listeners come and go: none now, a peak of two, one distinct address.
            Socket[] listeners = {listen(server), listen(server)};
            for (Socket listener : listeners) {
                // A closed client makes the server's stream loop fail on its next write, which
                // lowers the current count.
                listener.close();
            }
            String page = "http://127.0.0.1:" + server.getPort() + "/7.html";
            // Polls up to 100 times, 50 ms apart (about five seconds), until the status page shows
            // zero current listeners, because the server notices a closed socket only when it next
            // writes.
            for (int i = 0; i < 100 && !read(page).startsWith("<html><body>0,"); i++) {
                Thread.sleep(50);
            }
            Host host = new Host();
            Audio137530 screen = host.open(Audio137530.class);
            // The stream address is the server root; the status page fetched is that address plus
            // 7.html, here /7.html.
            screen.playlist = use(screen, "Audio137530/live", new AudioItem(
                    "http://127.0.0.1:" + server.getPort() + "/", "Radio Desa", "Live from the village", TrackType.STREAM));

            Dialog dialog = trackInfo(host, screen, 0);

            // The stream title from the status page goes under the track title, after a blank
            // line.
            assertEquals("Radio Desa" + NL + NL + "Goyang, Malam", shown(dialog, R.id.title_text));
            // The fields map as current 0, unique 1, peak 2, maximum 50 and bitrate 128; this
            // server always sends 1 in the second field, and the dialog reports the stream online.
            assertEquals(String.join(NL, "Stream is online", "Listeners: 0 (1 unique)", "Peak listeners: 2",
                    "Maximum listeners: 50", "Bitrate: 128 kbps"), shown(dialog, R.id.shoutcast_text));
            // A stream shows no tag rows.
            assertNull(shown(dialog, R.id.artist_text));
            assertEquals("Live from the village", shown(dialog, R.id.description_text));
        } finally {
            server.stop();
        }
    }

    /** Opens the stream and waits for its first bytes, so the server counts the listener. */
    private static Socket listen(ShoutcastServer server) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
        socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        // Blocks for the first byte, which the server writes only after it has counted the
        // listener.
        socket.getInputStream().read();
        return socket;
    }

    private static String read(String url) throws Exception {
        // Reads the whole page as UTF-8, the charset the status page is sent in.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void badStatusPageIsRememberedAndNotFetchedAgain() throws Exception {
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Counts requests per path so the test can see whether a status page was fetched again.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            // "gone" cannot be fetched (-1), "busy" is no status page (-3).
            byte[] body = "<html><body>busy</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.startsWith("/gone") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Host host = new Host();
            Audio137528 screen = host.open(Audio137528.class);
            screen.playlist = use(screen, "Audio137528/live",
                    new AudioItem(base + "/gone", "Gone FM", "Off the air", TrackType.STREAM),
                    new AudioItem(base + "/busy", "Busy FM", "Says it is busy", TrackType.STREAM));

            // Row 0's status page returns 404, so the dialog keeps the plain title and hides the
            // SHOUTcast section.
            Dialog dialog = trackInfo(host, screen, 0);
            assertEquals("Gone FM", shown(dialog, R.id.title_text));
            assertNull(shown(dialog, R.id.shoutcast_text));
            assertEquals("Off the air", shown(dialog, R.id.description_text));
            // Asking again for the same track doesn't fetch its page a second time.
            assertEquals("Gone FM", shown(trackInfo(host, screen, 0), R.id.title_text));
            assertEquals(Integer.valueOf(1), hits.get("/gone/7.html"));

            // Row 1's page is fetched once and parses badly; the next call for it uses the
            // remembered result.
            trackInfo(host, screen, 1);
            assertEquals("Busy FM", shown(trackInfo(host, screen, 1), R.id.title_text));
            assertEquals(Integer.valueOf(1), hits.get("/busy/7.html"));
            // Only the last bad page is remembered.
            trackInfo(host, screen, 0);
            // The count rising from 1 to 2 shows that remembering Busy FM's page dropped Gone
            // FM's.
            assertEquals(Integer.valueOf(2), hits.get("/gone/7.html"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unopenableAssetNoPendingItemAndCancel() {
        Host host = new Host();
        Audio137530 screen = host.open(Audio137530.class);
        String url = "https://tracks.example.invalid/hujan.mp3";
        screen.playlist = use(screen, "Audio137530/other",
                new AudioItem("missing.mp3", "Hilang", "Not in the assets", TrackType.ASSET),
                new AudioItem(url, "Hujan", "Rain", TrackType.URL));
        // Only the URL track gets tags; the asset track can't be opened.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Sari");

        // An asset that cannot be opened still gets the track's own info.
        Dialog dialog = trackInfo(host, screen, 0);
        assertEquals("Hilang", shown(dialog, R.id.title_text));
        // No tags could be read, so the artist row is hidden.
        assertNull(shown(dialog, R.id.artist_text));
        assertEquals("Not in the assets", shown(dialog, R.id.description_text));

        // The progress dialog with no track behind it says so and goes.
        screen.showDialog(3);
        host.pump();
        assertEquals("Unable to get track info.", ShadowToast.getTextOfLatestToast());
        // The progress dialog is removed, not just dismissed.
        assertNull(shadowOf(screen).getDialogById(3));

        // Cancelling the progress dialog while the tags are read cancels the task: no track info.
        List<Runnable> held = new ArrayList<>();
        // Queues AsyncTask work in a list instead of running it, so the dialog can be cancelled
        // before the task runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // With the task held, the dialog returned is the progress dialog.
        Dialog progress = trackInfo(host, screen, 1);
        progress.cancel();
        host.pump();
        // Runs the held work only after the cancel; its result must open no dialog.
        held.forEach(Runnable::run);
        host.pump();
        // No newer dialog appeared, so the cancelled task showed no track info.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getDialogById(3));
    }

    @Test
    public void progressRestoredWhileTheExpandablePlaylistLoads() {
        Host host = new Host();
        // Built with a controller so the activity can be recreated below; host is used only to
        // pump.
        ActivityController<Audio137530> controller = Robolectric.buildActivity(Audio137530.class).setup();
        // Lets the screen's own playlist load finish before the menu is used.
        host.pump();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Row 0 is chosen while the task is held, leaving the progress dialog open across the
        // rotation.
        trackInfo(host, controller.get(), 0);

        // A rotation while the tags are read: the new screen asks for its playlist again, and
        // Android prepares the restored progress dialog before the load has answered.
        controller.recreate();
        Audio137530 screen = controller.get();
        // The recreated screen has no playlist until its reload has run.
        assertNull(screen.playlist);
        // Runs AsyncTask work at once again, so the reload and the info task both finish on the
        // next pump.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Shows the progress dialog as a restore would, before the playlist is back; the pending
        // row 0 must still get its info.
        screen.showDialog(3);
        host.pump();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Tembang Desa", shown(dialog, R.id.title_text));
        // The whole three-track playlist is in place after the pump.
        assertEquals(3, screen.playlist.size());
    }
}
