package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Why the playlist moves on: the user asked for the next track, or the current one ended.
 */
enum TrackAdvance {
    MANUAL, AUTOMATIC
}
