/*
 * Backs a list view with a Playlist that setPlaylist can swap at any time. Rows are recycled, so
 * each bind sets the title, description and background afresh.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's tracks, one row each with its title and description. The current track's row
 * is highlighted.
 */
final class AudioListAdapter extends BaseAdapter {

    /**
     * An ARGB colour whose alpha byte 0x66 lets the row show through the highlight.
     */
    private static final int CURRENT_ROW_COLOR = 0x6600BFA5;

    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    AudioListAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null playlist counts as empty, so the list asks for no rows.
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the tracks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attach set to false takes the parent's layout params without adding the
        // row.
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = getItem(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.row_description)).setText(item.getDescription());
        // Set on every bind, because a recycled row may still carry another row's highlight.
        row.setBackgroundColor(playlist.isCurrentIndex(position) ? CURRENT_ROW_COLOR : Color.TRANSPARENT);
        return row;
    }
}
