/*
 * Starts AudioCacheService with the same intents a screen sends, lets the test Host pump the work,
 * and checks the recorded broadcasts and the files left in the cache's audio folder. setUp makes
 * the network look like Wi-Fi, starts a local server with three fixed responses and registers the
 * recording receiver. events keeps the order of every broadcast, while last keeps only the newest
 * intent for each name, so a test reads extras from last once events has shown what arrived. Only
 * the cancel test runs the downloader on a thread of its own.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The audio cache driven as the screens drive it, by start intents to AudioCacheService, against
 * an HTTP server on 127.0.0.1: download, refused page, cancel, delete, save and load, and the
 * status rules. The service's own broadcasts are recorded by the last part of their action, a
 * status change as "STATUS:" and the status.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Ends with a dot, so an action is formed by appending a name such as
     * "AudioCache.action.DOWNLOAD".
     */
    private static final String PKG = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.";
    private static final String DOWNLOAD = PKG + "AudioCache.action.DOWNLOAD";
    private static final String DELETE = PKG + "AudioCache.action.DELETE";
    /**
     * 20000 bytes, each set to 7, compared byte for byte with the file the cache writes.
     */
    private static final byte[] TRACK = new byte[20000];

    static {
        Arrays.fill(TRACK, (byte) 7);
    }

    private final Host host = new Host();
    private final Application app = host.app;
    private final List<String> events = new ArrayList<>();
    private final Map<String, Intent> last = new HashMap<>();
    /**
     * volatile because the server's handler thread writes it and the test thread reads it; null
     * means /track.mp3 was never requested.
     */
    private volatile String accept;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // The screens' start hook stores the context; no screen is opened here.
        NetworkUtil.init(app);
        // Wi-Fi is set up before any start, because statusRules shows an offline DOWNLOAD queues
        // and fetches nothing.
        setWifi(true);
        // Port 0 lets the system pick a free port; url() reads the real one back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track.mp3", ex -> {
            accept = ex.getRequestHeaders().getFirst("Accept");
            send(ex, 200, "audio/mpeg", TRACK);
        });
        // A 200 answer with an HTML content type, used to check that a page is refused even though
        // the status is a success.
        server.createContext("/page.mp3", ex -> send(ex, 200, "text/html; charset=utf-8", "<html/>".getBytes()));
        // A 404 with a one-byte body, for the HTTP failure case in statusRules.
        server.createContext("/gone.mp3", ex -> send(ex, 404, "audio/mpeg", new byte[1]));
        server.start();

        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"STATUS_CHANGE", "DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE",
                "DELETED", "SAVED", "LOADED", "CANCELLED", "ERROR"}) {
            filter.addAction(PKG + "AudioCache.broadcast." + name);
        }
        // A filter must contain every category an intent carries, so this lets broadcasts sent
        // with CATEGORY_DEFAULT match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Keeps the text after the last dot, so an action ending in
                // ".broadcast.DOWNLOADED" is recorded as "DOWNLOADED".
                String name = action.substring(action.lastIndexOf('.') + 1);
                events.add(name.equals("STATUS_CHANGE")
                        ? "STATUS:" + intent.getStringExtra(AudioCacheService.CACHED_FILE_STATUS_EXTRA) : name);
                // A repeated name overwrites the earlier intent, so last always holds the newest
                // one.
                last.put(name, intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void downloadFetchesTheTrackIntoTheCacheThenAnswersFromTheCache() throws IOException {
        String uri = url("/track.mp3");
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);

        // The Accept header the service's request sent to /track.mp3.
        assertEquals("audio/*", accept);
        // Each step announces its status change before its own broadcast: QUEUED, then DOWNLOADING
        // with its event, then DOWNLOADED with its event.
        assertEquals(Arrays.asList("STATUS:QUEUED", "STATUS:DOWNLOADING", "DOWNLOADING", "STATUS:DOWNLOADED",
                "DOWNLOADED"), events);
        Intent done = last.get("DOWNLOADED");
        String path = done.getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);
        assertEquals(new File(app.getCacheDir(), "audio").getPath(), new File(path).getParent());
        assertArrayEquals(TRACK, Files.readAllBytes(new File(path).toPath()));
        assertEquals(uri, done.getStringExtra(AudioCacheService.FROM_URI_EXTRA));
        // True because start() puts AUTOPLAY_EXTRA on every intent and the service carries it into
        // the DOWNLOADED broadcast.
        assertTrue(done.getBooleanExtra(AudioCacheService.AUTOPLAY_EXTRA, false));

        events.clear();
        // The same URI again finds the cached file, so the entry goes to READY and the stored path
        // is sent back with no new download.
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        assertEquals(Arrays.asList("STATUS:READY", "ALREADY_IN_CACHE"), events);
        assertEquals(path, last.get("ALREADY_IN_CACHE").getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA));
    }

    @Test
    public void anHtmlResponseIsRefusedAndNothingIsKept() {
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, url("/page.mp3"));

        assertEquals(Arrays.asList("STATUS:QUEUED", "STATUS:DOWNLOADING", "DOWNLOADING", "STATUS:ERROR", "ERROR"),
                events);
        // The service's receiver sends the downloader's message under the file extra.
        assertTrue(last.get("ERROR").getStringExtra(AudioCacheService.CACHED_FILE_PATH_EXTRA).contains("text/html"));
        // Zero entries in the audio folder shows the refused body was not kept as a file.
        assertEquals(0, new File(app.getCacheDir(), "audio").list().length);
    }

    /**
     * Android runs the download on the downloader's worker thread and delivers CANCEL to the same
     * running instance on the main thread; this test does the same with its own service instances.
     */
    @Test
    public void cancelStopsARunningDownloadAndLeavesNoFile() throws Exception {
        // Opened once the handler has flushed the first 20000 bytes, so the test knows the
        // download is mid-stream.
        CountDownLatch firstPartSent = new CountDownLatch(1);
        // Holds the handler before its second write until the cancel has been delivered; the 10
        // second limit stops it waiting forever.
        CountDownLatch cancelled = new CountDownLatch(1);
        server.createContext("/slow.mp3", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // Length 0 sends the body chunked with no announced size, so the downloader cannot
            // finish early.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(TRACK);
                out.flush();
                firstPartSent.countDown();
                cancelled.await(10, TimeUnit.SECONDS);
                out.write(TRACK);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        String uri = url("/slow.mp3");
        // Built directly rather than started through the Host, so the test controls exactly when
        // each onStartCommand runs.
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        service.onStartCommand(new Intent(DOWNLOAD).putExtra(AudioCacheService.FROM_URI_EXTRA, uri), 0, 1);
        // The download intent the service started for the downloader, taken from the
        // started-services queue.
        Intent work = shadowOf(app).getNextStartedService();
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class, work).create().get();
        // onHandleIntent runs on a separate thread, as a worker would run it, leaving the test
        // thread free to cancel.
        Thread worker = new Thread(() -> downloader.onHandleIntent(work));
        worker.start();

        assertTrue(firstPartSent.await(10, TimeUnit.SECONDS));
        // Delivers the QUEUED and DOWNLOADING broadcasts already posted to the main looper.
        idle();
        service.cancelDownload(uri);
        // The cancel intent is handed to the same downloader instance that is still inside
        // onHandleIntent.
        downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Lets the handler write again, so the worker's next read returns and it sees the cancel.
        cancelled.countDown();
        worker.join(10000);
        // Delivers the broadcasts the worker posted while stopping.
        idle();

        // A cancel ends with only the CANCELLED status change and no separate CANCELLED event.
        assertEquals(Arrays.asList("STATUS:QUEUED", "STATUS:DOWNLOADING", "DOWNLOADING", "STATUS:CANCELLED"), events);
        assertEquals(0, new File(app.getCacheDir(), "audio").list().length);
    }

    @Test
    public void deleteRemovesTheFileAndClearsTheEntry() {
        String uri = url("/track.mp3");
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        String path = last.get("DOWNLOADED").getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);

        events.clear();
        start(DELETE, AudioCacheService.FROM_URI_EXTRA, uri);
        assertEquals(Arrays.asList("STATUS:READY", "DELETED"), events);
        assertEquals(path, last.get("DELETED").getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA));
        assertFalse(new File(path).exists());
        // The entry for the URI is cleared along with the file.
        assertFalse(host.audioCacheService.isCached(uri));
    }

    @Test
    public void saveThenLoadGivesTheSameMapBack() {
        String uri = url("/track.mp3");
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        String path = last.get("DOWNLOADED").getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);

        // A value the download never sets, so finding it after load proves it came from the saved
        // file.
        host.audioCacheService.setProgress(uri, 1234);

        start(AudioCacheService.SAVE_CACHE_ACTION, AudioCacheService.FILENAME_EXTRA, "test_cache.dat");
        assertEquals("test_cache.dat", last.get("SAVED").getStringExtra(AudioCacheService.FILENAME_EXTRA));
        // Reset before loading; without this step the check for 1234 would pass even if load did
        // nothing.
        host.audioCacheService.setProgress(uri, 0);
        start(AudioCacheService.LOAD_CACHE_ACTION, AudioCacheService.FILENAME_EXTRA, "test_cache.dat");
        assertEquals("test_cache.dat", last.get("LOADED").getStringExtra(AudioCacheService.FILENAME_EXTRA));
        CacheItem item = host.audioCacheService.getItem(uri);
        assertEquals(1234, item.progress);
        assertTrue(item.isCached());
        assertEquals(path, item.path);
        assertEquals(CacheStatus.DOWNLOADED, item.getStatus());

        // The service works on the loaded map and hears its changes.
        events.clear();
        // A DOWNLOAD after the load gives READY and ALREADY_IN_CACHE, so the service answers from
        // the loaded entry and still reports its status change.
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        assertEquals(Arrays.asList("STATUS:READY", "ALREADY_IN_CACHE"), events);
    }

    @Test
    public void statusRules() {
        String uri = url("/track.mp3");
        // Offline, nothing is queued or fetched.
        setWifi(false);
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        // No network means no broadcast at all, and accept still null shows the server was never
        // asked.
        assertEquals(Arrays.asList(), events);
        assertNull(accept);

        // An unchanged status is not broadcast again.
        setWifi(true);
        // The first start downloads and ends DOWNLOADED; the second moves the entry to READY and
        // reports ALREADY_IN_CACHE.
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        events.clear();
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        // The third start finds the status already READY, so no STATUS event is sent, only
        // ALREADY_IN_CACHE.
        assertEquals(Arrays.asList("ALREADY_IN_CACHE"), events);

        // A cached entry whose file is gone is downloaded again.
        assertTrue(new File(last.get("ALREADY_IN_CACHE").getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA)).delete());
        events.clear();
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, uri);
        // Once the file is deleted the entry does not count as cached, so the whole download runs
        // again and ends with DOWNLOADED.
        assertEquals("DOWNLOADED", events.get(events.size() - 1));

        // An HTTP failure ends in ERROR with the server's status.
        events.clear();
        start(DOWNLOAD, AudioCacheService.FROM_URI_EXTRA, url("/gone.mp3"));
        // The second-to-last event is the ERROR status change, which comes before the final ERROR
        // broadcast.
        assertEquals("STATUS:ERROR", events.get(events.size() - 2));
        assertTrue(last.get("ERROR").getStringExtra(AudioCacheService.CACHED_FILE_PATH_EXTRA).contains("HTTP 404"));
    }

    /** Starts AudioCacheService as the screens do (a download asks for autoplay) and runs it. */
    private void start(String action, String key, String value) {
        Intent intent = new Intent(action, null, app, AudioCacheService.class).putExtra(key, value);
        // Every start asks for autoplay, and the assertions right after each start depend on pump
        // having run the service and delivered its broadcasts.
        app.startService(intent.putExtra(AudioCacheService.AUTOPLAY_EXTRA, true));
        host.pump();
    }

    private void setWifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline state is shown to the service.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle() {
        // Runs every task waiting on the main looper, which is where the service's broadcasts are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact body length is announced, so the client can tell when a fixed response is
        // complete.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
