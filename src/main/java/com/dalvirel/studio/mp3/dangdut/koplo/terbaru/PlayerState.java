package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * States of the player in AudioService. The name travels in the STATE extra of STATE_CHANGED.
 */
enum PlayerState {
    Preparing, Playing, Paused, Stopped
}
