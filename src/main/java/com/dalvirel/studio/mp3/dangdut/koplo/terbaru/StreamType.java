package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * How remote tracks are played. Streaming is the only way there is.
 */
enum StreamType {
    STREAM
}
