/*
 * Reconciles cache entries with the playlist and the player off the main thread, and returns
 * whether any entry changed so onPostExecute can refresh the list adapter. With a playback service
 * it clears stale cached flags, starts queued downloads, stops stale playing or streaming statuses
 * and mirrors the current item's state. Without one it only clears stale cached flags.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask<Object, Integer, Boolean> {

    /**
     * Must be set before execute, since doInBackground dereferences it at once.
     */
    Audio137528 activity;

    protected final Boolean doInBackground(Object... objects) {
        boolean idleChanged = false;
        // Starts true and becomes false only when the service holds a different playlist.
        boolean samePlaylist = true;
        boolean changed = false;
        if (activity.playlist != null
                && activity.audioCacheService != null) {
            boolean connected = NetworkUtil.isNetworkAvailable();
            boolean onWifi = NetworkUtil.isDownloadEnabled();
            if (activity.audioService != null) {
                if (!activity.playlist.isSame(activity.audioService.getPlaylist())) {
                    samePlaylist = false;
                }
                AudioItem currentItem;
                int count;
                if (samePlaylist) {
                    currentItem = activity.audioService.getCurrentItem();
                } else {
                    // With a different playlist the current item is a placeholder; the checks
                    // below already test samePlaylist, so it never marks an item current.
                    currentItem = AudioItem.empty();
                }
                count = activity.playlist.size();
                int i = 0;
                do {
                    // Cancellation is checked before each item, so a cancelled run can leave
                    // earlier items changed.
                    if (i >= count || isCancelled()) {
                        break;
                    }
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if (activity.audioCacheService.isTracked(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(url);
                            // A cached entry is marked uncached unless the device is connected and
                            // isCachedFile accepts its URL.
                            if (cacheItem.isCached() && !(connected && activity.isCachedFile(url))) {
                                activity.audioCacheService.setFlag(url, false);
                                changed = true;
                            }
                            CacheStatus status = cacheItem.getStatus();
                            // A queued, downloadable, uncached item starts downloading only when
                            // downloads are enabled; this alone does not set changed.
                            if (onWifi && status == CacheStatus.QUEUED) {
                                if (item.isDownloadable() && !cacheItem.isCached()) {
                                    activity.audioCacheService.startDownload(item.getUri(), false, false);
                                }
                            } else if ((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!samePlaylist || !isCurrent)) {
                                activity.audioCacheService.setStatus(url, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status follows the player: STREAMING or PLAYING while
                        // playing, PAUSED while paused, and unchanged otherwise.
                        if (samePlaylist && isCurrent) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(url, CacheStatus.STREAMING);
                                } else {
                                    activity.audioCacheService.setStatus(url, CacheStatus.PLAYING);
                                }
                                changed = true;
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(url, CacheStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    i++;
                } while (true);
            } else {
                // With no playback service only the cached flag is checked, and the result is
                // tracked separately.
                int count = activity.playlist.size();
                int i = 0;
                while (i < count && !isCancelled()) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (activity.audioCacheService.isTracked(url)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(url);
                            if (cacheItem.isCached() && !(connected && activity.isCachedFile(url))) {
                                activity.audioCacheService.setFlag(url, false);
                                idleChanged = true;
                            }
                        }
                    }
                    i++;
                }
                return idleChanged;
            }
        }

        // Also reached with false when the playlist or the cache service is null.
        return changed;
    }

    protected final void onCancelled() {
    }

    protected final void onPostExecute(Boolean result) {
        // The adapter is notified only for an uncancelled run that changed something.
        if (!isCancelled() && result) {
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
