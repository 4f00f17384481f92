package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * State of a playlist build, load or save job.
 */
enum JobState {
    PENDING, RUNNING, DONE, CANCELLED, FAILED
}
