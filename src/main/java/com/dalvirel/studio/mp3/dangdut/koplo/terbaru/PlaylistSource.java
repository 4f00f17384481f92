package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Where a playlist comes from. The screens build theirs from their own track arrays.
 */
enum PlaylistSource {
    AUTOMATIC
}
