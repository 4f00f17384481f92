package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.graphics.drawable.Drawable;

/**
 * A request for the drawable at an index of DrawableLoader's typed array.
 */
final class DrawableRequest {

    /**
     * Receives the loaded drawable on the loader's handler thread.
     */
    interface Callback {
        void onDrawableLoaded(Drawable drawable);
    }

    final int index;
    final Callback callback;

    DrawableRequest(int index, Callback callback) {
        this.index = index;
        this.callback = callback;
    }
}
