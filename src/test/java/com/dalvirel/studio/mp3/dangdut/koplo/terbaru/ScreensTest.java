/*
 * Opens each screen through a fresh Host and compares its row titles, in order, with a fixed list;
 * titles reads them from the ListActivity's adapter for all three tests.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen opens and lists its tracks: two fixed lists and one expanded from its M3U.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static String titles(Activity screen) {
        ListAdapter rows = ((android.app.ListActivity) screen).getListAdapter();
        StringBuilder text = new StringBuilder();
        // A screen with no adapter yields an empty string instead of throwing, so the assertion
        // shows the mismatch; three rows A, B and C become "A, B, C".
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            text.append(i > 0 ? ", " : "").append(((AudioItem) rows.getItem(i)).getTitle());
        }
        return text.toString();
    }

    @Test
    public void audio137528ListsItsTracks() {
        assertEquals("Kendang Pagi, Suling Senja, Gendang Malam", titles(new Host().open(Audio137528.class)));
    }

    @Test
    public void audio137529ListsItsTracks() {
        assertEquals("Irama Pantai, Lagu Rindu, Goyang Santai", titles(new Host().open(Audio137529.class)));
    }

    @Test
    public void audio137530ListsTheTracksOfItsPlaylistFile() {
        assertEquals("Tembang Desa, Jalan Kota, Hujan Sore", titles(new Host().open(Audio137530.class)));
    }
}
