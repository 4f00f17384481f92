package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * What happens when a track ends: OFF stops after the last track, ONE_TRACK plays the same track
 * again, ALL_TRACKS wraps to the first.
 */
enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
