package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.graphics.BitmapFactory;

/**
 * Helps decode large images at a reduced size.
 */
final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * requested, given the bounds read into options.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
