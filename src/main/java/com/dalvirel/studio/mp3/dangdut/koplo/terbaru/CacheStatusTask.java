/*
 * Walks the player's playlist in the background to bring each cache entry's flag and status in
 * line with the network and playback state. It reports whether anything changed. When something
 * changed and the task was not cancelled, onPostExecute refreshes the list adapter on the UI
 * thread. There are two passes: with a playback service it also queues downloads and sets playing,
 * streaming or paused status; without one it only clears stale flags.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {

    /**
     * There is no constructor argument for the player, so it must be assigned before execute;
     * doInBackground reads it without a null check.
     */
    Audio137529 player;

    CacheStatusTask() {
    }

    @Override
	protected final Object doInBackground(Object[] params) {
        boolean changed;
        // With no playlist or no cache service there is nothing to reconcile, and the task reports
        // no change.
        if (player.playlist == null || player.audioCacheService == null) {
            changed = false;
        } else {
            boolean networkAvailable = NetworkUtil.isNetworkAvailable();
            boolean downloadEnabled = NetworkUtil.isDownloadEnabled();
            if (player.audioService != null) {
                boolean isSamePlaylist = player.playlist.isSame(player.audioService.getPlaylist());
                // When the service is playing a different playlist, an empty item stands in for
                // the current one. No entry in this list is then matched as the current track.
                AudioItem currentItem = isSamePlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
                boolean itemsChanged = false;
                int n = player.playlist.size();
                int i = 0;
                // Cancellation is checked before each item, so a cancelled task stops partway and
                // returns whatever it has gathered so far.
                while (i < n && !isCancelled()) {
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null) {
                        String path = item.getUri();
                        boolean isCurrent = item.isSameAs(currentItem);
                        CacheStatus cacheStatus;
                        if (player.audioCacheService.isTracked(path)) {
                            CacheItem cacheItem = player.audioCacheService.getItem(path);
                            boolean shouldBeCached;
                            // For a cached entry, the flag stays only while the network is
                            // available and the player's isCached check passes; an uncached entry
                            // keeps its flag. For example, with the network off, a cached entry
                            // gets setFlag(path, false) and marks the list as changed.
                            if (cacheItem.isCached()) {
                                shouldBeCached = (networkAvailable && Audio137529.isCached(player, path));
                            } else {
                                shouldBeCached = true;
                            }
                            if (!shouldBeCached) {
                                player.audioCacheService.setFlag(path, false);
                                itemsChanged = true;
                            }
                            cacheStatus = cacheItem.getStatus();
                            // A queued, downloadable, not yet cached item starts downloading only
                            // while downloads are enabled.
                            if (downloadEnabled
                                    && cacheStatus == CacheStatus.QUEUED) {
                                boolean downloadable = item.isDownloadable();
                                if (downloadable
                                        && !cacheItem.isCached()) {
                                    player.audioCacheService.startDownload(
                                            item.getUri(), false, false);
                                }
                            } else if ((cacheStatus == CacheStatus.PLAYING || cacheStatus == CacheStatus.STREAMING)
                                    && (!isSamePlaylist || !isCurrent)) {
                                player.audioCacheService
                                        .setStatus(path, CacheStatus.STOPPED);
                                itemsChanged = true;
                            }
                        }
                        // The current track gets its status from the service even when the cache
                        // does not track it. Streaming takes priority over playing, and a track
                        // that is neither playing nor paused is left as it is.
                        if (isSamePlaylist && isCurrent) {
                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.audioCacheService.setStatus(path, CacheStatus.STREAMING);
                                    itemsChanged = true;
                                } else {
                                    player.audioCacheService.setStatus(path, CacheStatus.PLAYING);
                                    itemsChanged = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.audioCacheService.setStatus(path, CacheStatus.PAUSED);
                                itemsChanged = true;
                            }
                        }
                    }
                    i++;
                }

                changed = itemsChanged;
            } else {
                // Without a playback service, only the flag clearing runs; statuses and downloads
                // are left alone.
                boolean itemsChanged = false;
                int count = player.playlist.size();
                for (int j = 0; j < count && !isCancelled(); j++) {
                    AudioItem item = player.playlist.getItem(j);
                    if (item != null) {
                        String path = item.getUri();
                        if (player.audioCacheService.isTracked(path)) {
                            CacheItem cacheItem = player.audioCacheService.getItem(path);
                            boolean shouldBeCached;
                            if (cacheItem.isCached()) {
                                shouldBeCached = networkAvailable && Audio137529.isCached(player, path);
                            } else {
                                shouldBeCached = true;
                            }
                            if (!shouldBeCached) {
                                player.audioCacheService.setFlag(path, false);
                                itemsChanged = true;
                            }
                        }
                    }
                }

                changed = itemsChanged;
            }
        }
        return changed;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // The Boolean produced by doInBackground is unboxed here; the adapter is refreshed only
        // when the task was not cancelled and something changed.
        Boolean changed = (Boolean)result;
        if(!isCancelled() && changed)
        {
            BaseAdapter listAdapter = (BaseAdapter) player.getListAdapter();
            if(listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onCancelled()
    {
    }
}
