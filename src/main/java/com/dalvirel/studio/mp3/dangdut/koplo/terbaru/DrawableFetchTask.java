/*
 * Posted by DrawableQueueWorker on a cache hit, it reads the drawable from the cache again when it
 * runs, and skips the callback if that entry is then null.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.graphics.drawable.Drawable;

final class DrawableFetchTask implements Runnable {

    final DrawableRequest item;
    final DrawableQueueWorker worker;

    DrawableFetchTask(DrawableQueueWorker queueWorker, DrawableRequest request) {
        worker = queueWorker;
        item = request;
    }

    public final void run() {
        if (item.callback != null) {
            Drawable drawable = worker.owner.cache.get(item.index);
            if (drawable != null) {
                item.callback.onDrawableLoaded(drawable);
            }
        }
    }
}
