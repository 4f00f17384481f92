package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the drawables of a typed array resource off the main thread and keeps them by index.
 * DrawableQueueWorker drains the queue; results arrive through the handler of the thread that made
 * the loader.
 */
final class DrawableLoader {

    final List<DrawableRequest> queue = Collections.synchronizedList(new ArrayList<DrawableRequest>());
    final SparseArray<Drawable> cache = new SparseArray<Drawable>();
    final Handler handler = new Handler();
    final WeakReference<Context> contextRef;
    WeakReference<TypedArray> typedArrayRef;
    private final int arrayResId;

    DrawableLoader(Context context, int arrayResId) {
        this.contextRef = new WeakReference<Context>(context);
        this.arrayResId = arrayResId;
    }

    void loadTypedArray(Resources resources) {
        typedArrayRef = new WeakReference<TypedArray>(resources.obtainTypedArray(arrayResId));
    }

    /**
     * Queues a request for the drawable at the index and starts a worker for it.
     */
    void load(int index, DrawableRequest.Callback callback) {
        queue.add(new DrawableRequest(index, callback));
        new Thread(new DrawableQueueWorker(this)).start();
    }
}
