package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Play order of a playlist: list order, or the playlist's shuffled order.
 */
enum PlaylistMode {
    SEQUENTIAL, SHUFFLE
}
