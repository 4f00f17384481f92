package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * A background job that a screen keeps while it runs and cancels when it goes away. AsyncTask's own
 * cancel satisfies it.
 */
interface BackgroundTask {

    boolean cancel(boolean mayInterruptIfRunning);
}
