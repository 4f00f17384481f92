/*
 * Posted to the loader's handler by DrawableQueueWorker after a fresh load, it hands the drawable
 * it carries to the request's callback; a null callback drops it.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.graphics.drawable.Drawable;

final class DrawableDeliveryTask implements Runnable {

    final DrawableRequest item;
    final DrawableQueueWorker worker;
    final Drawable drawable;

    DrawableDeliveryTask(DrawableQueueWorker queueWorker, DrawableRequest request, Drawable drawable) {
        worker = queueWorker;
        item = request;
        this.drawable = drawable;
    }

    public final void run() {
        if (item.callback != null) {
            item.callback.onDrawableLoaded(drawable);
        }
    }
}
