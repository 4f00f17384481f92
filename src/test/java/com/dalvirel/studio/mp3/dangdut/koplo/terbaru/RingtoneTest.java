/*
 * Drives the ringtone, notification and alarm items of a screen's context menu through Robolectric
 * and checks what the service leaves behind: the default sound URI for each type, the MediaStore
 * row it points at, the copied bytes and the broadcast that reports the outcome. Each test opens a
 * screen through the shared Host, picks an item with choose, then calls host.pump so the started
 * work finishes before the resolver is read. The three arrays below are indexed together, and
 * index i is what menu group i + 1 sets, so index 0 pairs the ringtone type, the ringtones folder
 * and the IS_RINGTONE flag.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * The context menu's Ringtone, Notification sound and Alarm sound items, the screens' refusals
 * and SetRingtoneService, which copies the track into the MediaStore and makes it the default.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /**
     * Sound types in menu-group order: group 1 sets TYPES[0], group 2 TYPES[1] and group 3
     * TYPES[2], as the first test relies on.
     */
    private static final int[] TYPES = {
        RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
    /**
     * The folder each copied file must sit directly in, compared with the parent directory name of
     * the row's DATA path.
     */
    private static final String[] FOLDERS = {
        Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
    /**
     * MediaStore flag columns; a copied row must have only the flag at its own index set to 1 and
     * the other two not.
     */
    private static final String[] FLAGS = {
        MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
        MediaStore.Audio.AudioColumns.IS_ALARM };

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Host and app, and
     * broadcasts and started services don't carry over between tests.
     */
    private final Host host = new Host();

    @Before
    public void mountStorage() {
        // Each test starts with storage mounted; the refusal test unmounts it only for its last
        // case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Chooses a context menu item: the group is the action, the item id the list row. */
    private void choose(Activity screen, int group, int row) {
        // The item id carries the row index, so choose(screen, 2, 0) asks for the notification
        // sound of the first row.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        // Calls the handler directly, so no menu has to be registered or shown first.
        screen.onContextItemSelected(item);
    }

    /** The screen's playlist, made as the screens make theirs. */
    private static Playlist playlistOf(Context screen, AudioItem item) {
        // Builds a one-track playlist under a fixed test name, so row 0 is always the given item.
        return new PlaylistBuilder(screen).setName("Tests/playlist").setTracks(Arrays.asList(item)).build();
    }

    private static byte[] bytes(InputStream in) throws IOException {
        // Reads the whole stream so two sources can be compared byte for byte, and closes it even
        // when reading throws.
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private Intent lastBroadcast() {
        // Broadcasts recorded in send order; the last one is the service's outcome because the
        // tests pump before calling this. With nothing sent, get(-1) throws.
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eachMenuItemMakesItsRowTheDefaultSoundOfItsType() throws Exception {
        Audio137529 screen = host.open(Audio137529.class);
        ContentResolver resolver = host.app.getContentResolver();
        // Row i goes with group i + 1, so each type gets a different track and a mix-up between
        // types shows up as a wrong title.
        for (int i = 0; i < 3; i++) {
            choose(screen, i + 1, i);
            // Lets the started service and its queued work finish before the default is read.
            host.pump();
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(host.app, TYPES[i]);
            AudioItem item = screen.playlist.getItem(i);
            // Querying the default URI proves it resolves to a real MediaStore row.
            try (Cursor row = resolver.query(sound, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(item.getTitle(), row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
                String path = row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                assertEquals(FOLDERS[i], new File(path).getParentFile().getName());
                for (int flag = 0; flag < 3; flag++) {
                    // The flag name is the failure message, naming the column that was wrong.
                    assertEquals(FLAGS[flag], flag == i, row.getInt(row.getColumnIndexOrThrow(FLAGS[flag])) == 1);
                }
            }
            // The stored sound must be the exact bytes of the asset in the screen's asset folder
            // named by the item's URI.
            assertArrayEquals(bytes(host.app.getAssets().open("Audio137529/" + item.getUri())),
                    bytes(resolver.openInputStream(sound)));
            Intent set = lastBroadcast();
            assertEquals(SetRingtoneService.RINGTONE_SET, set.getAction());
            // The first receiver matching the success broadcast must be the screen's own receiver
            // class.
            assertTrue(shadowOf(host.app).getReceiversForIntent(set).get(0) instanceof Audio137529_SetRingtoneReceiver);
        }
    }

    @Test
    public void remoteTrackIsFetchedFromItsAddress() throws Exception {
        byte[] track = "ID3 a remote track".getBytes("UTF-8");
        // Port 0 takes a free loopback port, read back below to build the track address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/malam.mp3", exchange -> {
            exchange.sendResponseHeaders(200, track.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(track);
            }
        });
        server.start();
        try {
            Audio137528 screen = host.open(Audio137528.class);
            String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/malam.mp3";
            screen.playlist = playlistOf(screen, new AudioItem(address, "Malam", "", TrackType.URL));
            // Group 3 is the alarm item; row 0 is the remote track just set.
            choose(screen, 3, 0);
            // Pumping inside the try keeps the server up while the track is fetched; stop(0) runs
            // only afterwards.
            host.pump();
        } finally {
            server.stop(0);
        }
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_ALARM);
        // The server is already stopped here, so these bytes come from the stored copy.
        assertArrayEquals(track, bytes(host.app.getContentResolver().openInputStream(alarm)));
    }

    @Test
    public void refusalsShowTheirToastAndStartNothing() {
        Audio137530 screen = host.open(Audio137530.class);
        // Reports a device with no phone radio.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        choose(screen, 1, 0);
        assertEquals("This device has no phone, so it has no ringtone.", ShadowToast.getTextOfLatestToast());
        // Null means the refused choice started no service.
        assertNull(shadowOf(host.app).getNextStartedService());
        choose(screen, 2, 0);
        // The same phone-less screen still starts the service for a notification, so the refusal
        // applies only to the ringtone item.
        assertNotNull("only a ringtone needs a phone", shadowOf(host.app).getNextStartedService());

        // A STREAM track gets its own refusal, checked here with the notification item.
        screen.playlist = playlistOf(screen, new AudioItem("http://radio.example.invalid/live", "Live", "", TrackType.STREAM));
        choose(screen, 2, 0);
        assertEquals("A live stream can't be set as notification sound.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedService());

        // The playlist still holds the live stream, yet the storage toast is the one shown, so
        // storage is checked before the track type for the alarm item.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choose(screen, 3, 0);
        assertEquals("Storage is not available, so the track can't be set as alarm sound.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void trackThatCannotBeReadBroadcastsErrorAndChangesNothing() {
        Audio137530 screen = host.open(Audio137530.class);
        // An asset name that isn't packaged, so reading the track fails inside the service.
        screen.playlist = playlistOf(screen, new AudioItem("missing.mp3", "Missing", "", TrackType.ASSET));
        choose(screen, 2, 0);
        host.pump();
        Intent error = lastBroadcast();
        assertEquals(SetRingtoneService.ERROR, error.getAction());
        // The error carries the type that was asked for, notification from group 2; -1 comes back
        // only if the extra is missing.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, error.getIntExtra(SetRingtoneService.RINGTONE_TYPE, -1));
        assertTrue(shadowOf(host.app).getReceiversForIntent(error).get(0) instanceof Audio137530_SetRingtoneReceiver);
        // No default was written for the type that failed.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION));
        try (Cursor rows = host.app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // The external audio table is empty, so no partly inserted row survives the failure.
            assertEquals("no half-made sound is left", 0, rows.getCount());
        }
    }
}
