/*
 * Each test runs the three list screens, each on a fresh Host. It clicks the shuffle and repeat
 * indicator boxes, chooses options-menu and context items, and then checks the toast, the
 * indicator drawable, the mode string in the shared preferences file and the mode that the
 * screen's playlist and the host's AudioService report. The helpers read that preferences file,
 * the resource id an ImageView's drawable came from, and the screen's playlist field by
 * reflection. The options menu is rebuilt for every check, so checked items show the state at that
 * moment. The last test keeps one Host for two screens to show the modes are shared.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shuffle and repeat modes, the options and context menus and the About dialog of the three
 * screens. Each loop ends with the modes back at their defaults, as the next screen expects.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesMenusTest {

    /**
     * Within one test the application, and so the stored modes, carries over from screen to
     * screen, even though each screen gets a new Host.
     */
    private static final List<Class<? extends SherlockListActivity>> SCREENS =
            Arrays.asList(Audio137528.class, Audio137529.class, Audio137530.class);

    /**
     * Reads a mode as the screens store it; it returns null if the key was never written, because
     * null is the default passed to getString.
     */
    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", 0).getString(key, null);
    }

    /**
     * Gives the resource id the indicator's current drawable was created from, so it can be
     * compared with R.drawable constants rather than drawable objects.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The pump runs what the click set going, such as intents to the player service and posted
     * work, before the caller asserts.
     */
    private static void click(Host host, Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.pump();
    }

    /**
     * getDeclaredField looks only at the screen's own class, and get needs no setAccessible only
     * while the field is not private.
     */
    private static Playlist playlist(Activity screen) throws ReflectiveOperationException {
        return (Playlist) screen.getClass().getDeclaredField("playlist").get(screen);
    }

    /** The options menu as the window makes it when it opens. */
    private static MenuBuilder menu(Activity screen) {
        // A new MenuBuilder on every call, so no item state is kept from an earlier build.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        // Both callbacks run in the window's order, so checks set in either one are visible to the
        // caller.
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Asserts only that the given items are checked; it never asserts that their siblings are
     * unchecked.
     */
    private static void assertChecked(Activity screen, int... ids) {
        Menu menu = menu(screen);
        for (int id : ids) {
            assertTrue(menu.findItem(id).isChecked());
        }
    }

    /**
     * A null intent, meaning nothing was started, fails with a NullPointerException here rather
     * than with an assertion message.
     */
    private static void assertSends(String text, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shuffleBoxSwitchesModeWithToastImageAndStoredMode() throws Exception {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            Host host = new Host();
            Activity screen = host.open(type);
            // The array lists the expected mode after each click: from the default SEQUENTIAL, the
            // first click gives SHUFFLE and the second restores SEQUENTIAL.
            for (PlaylistMode mode : new PlaylistMode[] {PlaylistMode.SHUFFLE, PlaylistMode.SEQUENTIAL}) {
                click(host, screen, R.id.indicator_shuffle_box);
                boolean on = mode == PlaylistMode.SHUFFLE;
                assertEquals(on ? "Shuffle is on" : "Shuffle is off", ShadowToast.getTextOfLatestToast());
                assertEquals(on ? R.drawable.ic_indicator_shuffle_on : R.drawable.ic_indicator_shuffle_off,
                        image(screen, R.id.indicator_shuffle));
                // The stored value is the enum's name, for example "SHUFFLE".
                assertEquals(mode.name(), stored("PLAYLIST_MODE"));
                assertEquals(mode, playlist(screen).getPlaylistMode());
                // The screen's list and the service's list are checked separately because they can
                // be different objects (see the last test).
                assertEquals(mode, host.audioService.getPlaylist().getPlaylistMode());
            }
        }
    }

    @Test
    public void repeatBoxCyclesOffOneAllWithToastImageAndStoredMode() {
        // The three arrays are parallel, and index i is the state after click i+1: OFF goes to
        // ONE_TRACK, then ALL_TRACKS, then back to OFF, so every loop ends at the default.
        String[] toasts = {"Repeating current song", "Repeating all songs", "Repeat is off"};
        int[] images = {R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all,
            R.drawable.ic_indicator_repeat_off};
        RepeatMode[] modes = {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF};
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            Host host = new Host();
            Activity screen = host.open(type);
            for (int i = 0; i < modes.length; i++) {
                click(host, screen, R.id.indicator_repeat_box);
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
                assertEquals(images[i], image(screen, R.id.indicator_repeat));
                assertEquals(modes[i].name(), stored("REPEAT_MODE"));
                assertEquals(modes[i], host.audioService.getRepeatMode());
            }
        }
    }

    @Test
    public void menuSubmenusSetModesWithoutToastAndShowTheStoredModeChecked() {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            Activity screen = new Host().open(type);
            // On a fresh screen the defaults, shuffle off and repeat off, are the checked items.
            assertChecked(screen, R.id.shuffle_mode_off, R.id.repeat_mode_off);
            // The toast count is saved so the final assertion can prove that menu choices add no
            // toast.
            int toasts = ShadowToast.shownToastCount();
            shadowOf(screen).clickMenuItem(R.id.shuffle_mode_on);
            shadowOf(screen).clickMenuItem(R.id.repeat_mode_single);
            // No pump comes between the menu clicks and these reads, so the menu handlers must
            // write the preferences before they return.
            assertEquals("SHUFFLE", stored("PLAYLIST_MODE"));
            assertEquals("ONE_TRACK", stored("REPEAT_MODE"));
            assertEquals(R.drawable.ic_indicator_shuffle_on, image(screen, R.id.indicator_shuffle));
            assertChecked(screen, R.id.shuffle_mode_on, R.id.repeat_mode_single);
            // Moves repeat from ONE_TRACK to ALL_TRACKS, and the rebuilt menu must move the check
            // mark with it.
            shadowOf(screen).clickMenuItem(R.id.repeat_mode_all);
            assertChecked(screen, R.id.repeat_mode_all);
            // Both modes go back to their defaults so the next screen's first assertion holds.
            shadowOf(screen).clickMenuItem(R.id.shuffle_mode_off);
            shadowOf(screen).clickMenuItem(R.id.repeat_mode_off);
            assertEquals("SEQUENTIAL", stored("PLAYLIST_MODE"));
            assertEquals("OFF", stored("REPEAT_MODE"));
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void shareItemProviderAndContextShareSendText() {
        // Indexed like SCREENS; each entry is the title of that screen's third row.
        String[] thirdTracks = {"Gendang Malam", "Goyang Santai", "Hujan Sore (Desa Kita, Gita Desa)"};
        for (int i = 0; i < SCREENS.size(); i++) {
            Host host = new Host();
            // Registers one package-manager target for text/plain ACTION_SEND, so the share
            // provider has exactly one entry to list.
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.applicationInfo = new ApplicationInfo();
            target.activityInfo.packageName = target.activityInfo.applicationInfo.packageName = "org.example.mail";
            target.activityInfo.name = "org.example.mail.Send";
            shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
            Activity screen = host.open(SCREENS.get(i));
            // For i = 0 the menu share text is "Listening to Playlist 1", built from the screen's
            // label.
            String fallback = "Listening to Playlist " + (i + 1);

            shadowOf(screen).clickMenuItem(R.id.share);
            // getNextStartedActivity takes the intent off the queue, so each later check sees only
            // the next send.
            assertSends(fallback, shadowOf(host.app).getNextStartedActivity());

            // The action bar's provider lists the share targets; choosing one sends its intent.
            MenuBuilder menu = menu(screen);
            MenuItem share = menu.findItem(R.id.share);
            // Opening the share item fills its submenu from the provider, and item 0 there is the
            // target registered above.
            menu.performItemAction(share, 0);
            menu.performItemAction(share.getSubMenu().getItem(0), 0);
            assertSends(fallback, shadowOf(host.app).getNextStartedActivity());

            // Item id 2 stands for the third row, whose title the expected text uses; group 4 is
            // the group the screens' context handler responds to.
            RoboMenuItem row = new RoboMenuItem(2);
            row.setGroupId(4);
            screen.onContextItemSelected(row);
            assertSends("Listening to " + thirdTracks[i], shadowOf(host.app).getNextStartedActivity());
        }
    }

    @Test
    public void aboutItemOpensTheAboutDialog() {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            Activity screen = new Host().open(type);
            shadowOf(screen).clickMenuItem(R.id.about);
            AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(about.isShowing());
            assertEquals("About Dangdut Koplo Audio Player", shadowOf(about).getTitle().toString());
            assertEquals("Version 4.6.2", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
            assertEquals("Developed by example_dev",
                    ((TextView) about.findViewById(R.id.app_developer)).getText().toString());
            assertEquals("Build 4.6.2/336", ((TextView) about.findViewById(R.id.build_version)).getText().toString());
            assertEquals("Copyright © 2016", ((TextView) about.findViewById(R.id.copyright)).getText().toString());
            // Dismissed so that no dialog is left showing when the next screen opens.
            about.dismiss();
        }
    }

    @Test
    public void goToCurrentTrackShowsItsToast() {
        for (Class<? extends SherlockListActivity> type : SCREENS) {
            Activity screen = new Host().open(type);
            // No track has played on a fresh Host, so the item can only report that there is none.
            shadowOf(screen).clickMenuItem(R.id.goto_current_track);
            assertEquals("There is no current track.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void actionBarShowsTheScreensLabelUnderTheAppName() {
        for (int i = 0; i < SCREENS.size(); i++) {
            SherlockListActivity screen = new Host().open(SCREENS.get(i));
            // The label number follows the order in SCREENS, so the second screen is "Playlist 2".
            assertEquals("Playlist " + (i + 1), screen.getSupportActionBar().getTitle());
            assertEquals("Dangdut Koplo Audio Player", screen.getSupportActionBar().getSubtitle());
        }
    }

    /**
     * The modes are one setting for the whole app: another screen's menu shows them checked and its
     * shuffle box applies to the playlist the service holds. Every SHUFFLE choice makes a new order
     * after the current track, for the screen's list and for the service's copy.
     */
    @Test
    public void modesAreSharedAndEveryShuffleChoiceReshuffles() throws Exception {
        Host host = new Host();
        Activity first = host.open(Audio137528.class);
        // Two clicks take repeat from OFF to ONE_TRACK and then to ALL_TRACKS.
        click(host, first, R.id.indicator_repeat_box);
        click(host, first, R.id.indicator_repeat_box);
        // The second screen opens on the same Host, so only the stored modes and the running
        // service link it to the first.
        Activity second = host.open(Audio137529.class);
        assertChecked(second, R.id.shuffle_mode_off, R.id.repeat_mode_all);

        Playlist own = playlist(second);
        Playlist service = host.audioService.getPlaylist();
        // The screen keeps its own Playlist separate from the service's, so a reshuffle has to
        // reach both.
        assertNotSame(own, service);
        Set<Integer> ownNext = new HashSet<Integer>();
        Set<Integer> serviceNext = new HashSet<Integer>();
        for (int i = 0; i < 30; i++) {
            // Both lists restart at index 0 in each round, so the index that comes next depends
            // only on the new order.
            own.setCurrentIndex(0);
            service.setCurrentIndex(0);
            click(host, second, R.id.indicator_shuffle_box);
            assertEquals(PlaylistMode.SHUFFLE, service.getPlaylistMode());
            own.moveToNext(TrackAdvance.MANUAL);
            service.moveToNext(TrackAdvance.MANUAL);
            ownNext.add(own.getCurrentIndex());
            serviceNext.add(service.getCurrentIndex());
            // Shuffle is switched off again so that the next round's click is once more a SHUFFLE
            // choice.
            click(host, second, R.id.indicator_shuffle_box);
        }
        // Index 0, the current track, never comes next; seeing both 1 and 2 over 30 rounds shows
        // the order is remade and not reused.
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), ownNext);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), serviceNext);
    }
}
