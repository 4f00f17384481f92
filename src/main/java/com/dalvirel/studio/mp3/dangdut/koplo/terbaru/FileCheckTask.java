package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread, then tells the callback whether the file is gone.
 * Run with execute(filePath).
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
    private final CachedFileCallback callback;

    FileCheckTask(CachedFileCallback callback) {
        this.callback = callback;
    }

    /**
     * A file that vanished before the delete counts as deleted.
     */
    @Override
    protected Boolean doInBackground(String... paths) {
        File file = new File(paths[0]);
        return !file.exists() || file.delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onResult(deleted);
    }
}
