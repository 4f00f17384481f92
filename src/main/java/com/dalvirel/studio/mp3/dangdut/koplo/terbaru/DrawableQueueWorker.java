/*
 * Drains the loader's request queue. Each request is served from the drawable cache when it can
 * be; otherwise the drawable is loaded from a typed array, cached and posted back. Callbacks never
 * run on this thread; they go through the loader's handler as fetch or delivery tasks. The context
 * and typed array come from references whose targets may be gone.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableQueueWorker implements Runnable {

    final DrawableLoader owner;

    DrawableQueueWorker(DrawableLoader loader) {
        owner = loader;
    }

    public final void run() {
        synchronized (this) {
            while (owner.queue.size() > 0) {
                // Requests are taken from the front and the size is rechecked, so ones added
                // mid-run are served too.
                DrawableRequest request = owner.queue.remove(0);
                if (request != null) {
                    // A key present with a null drawable falls through and is reloaded.
                    if (owner.cache.contains(request.index)
                            && owner.cache.get(request.index) != null) {
                        owner.handler.post(new DrawableFetchTask(this, request));
                        continue;
                    }
                    Context context;
                    TypedArray typedArray;
                    if (owner.contextRef != null) {
                        context = owner.contextRef.get();
                    } else {
                        context = null;
                    }
                    if (owner.typedArrayRef != null) {
                        typedArray = owner.typedArrayRef.get();
                    } else {
                        typedArray = null;
                    }
                    // A lost typed array is rebuilt from the context's resources; with no context
                    // the request is dropped.
                    if (typedArray == null
                        && context != null) {
                        owner.loadTypedArray(context.getResources());
                        if (owner.typedArrayRef != null) {
                            typedArray = owner.typedArrayRef.get();
                        }
                    }
                    // An out-of-range index, a null drawable or a missing resource each end the
                    // request with no callback; for example, index 5 with a typed array of length
                    // 3.
                    if (context != null
                        && typedArray != null
                        && request != null
                        && request.index >= 0
                        && request.index < 16777215
                        && request.index < typedArray.length()) {
                        try {
                            Drawable drawable = typedArray.getDrawable(request.index);
                            if (drawable != null) {
                                owner.cache.put(request.index, drawable);
                                owner.handler.post(new DrawableDeliveryTask(this, request, drawable));
                            }
                        } catch (android.content.res.Resources.NotFoundException e) {
                        }
                    }
                }
            }
        }
    }
}
