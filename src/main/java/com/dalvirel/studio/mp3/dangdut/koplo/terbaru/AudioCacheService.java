/*
 * Keeps an in-memory map of downloaded audio tracks and coordinates the helper services that
 * download files and save or load that map. Requests arrive as start intents in onStartCommand or
 * as direct calls on this instance. Downloading, saving and loading are handed to helper services
 * with startService, and each helper's outcome returns as a broadcast caught by one of three
 * receivers registered in onCreate. Those receivers write straight into the package-private fields
 * here (cache, loadedFile, pendingFile and the saving and loading flags) and call the broadcast
 * methods to re-announce results to the rest of the app. The CacheStore methods delegate to cache
 * and fall back to empty defaults once onDestroy has set it to null.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
    /**
     * Key for the cache file name in both requests and results; the loader and saver receivers
     * compare its value against loadingFile and savingFile.
     */
    public static final String FILENAME_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FILENAME";
    public static final String DESTINATION_PATH_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TO_PATH";
    public static final String CACHED_FILE_STATUS_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.STATUS";
    public static final String CACHED_FILE_PATH_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FILE";
    public static final String SET_TRACK_STATUS_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.STATUS_CHANGE";
    public static final String SAVE_CACHE_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.SAVE_CACHE";
    public static final String LOAD_CACHE_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.LOAD_CACHE";
    public static final String FROM_URI_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI";
    private static final String SAVE_CACHE_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.SAVED";
    private static final String LOAD_CACHE_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.LOADED";
    private static final String CANCELLED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.CANCELLED";
    private static final String DOWNLOADED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.DOWNLOADED";
    private static final String DOWNLOADING_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.DOWNLOADING";
    private static final String DELETED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.DELETED";
    private static final String ERROR_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.ERROR";
    private static final String START_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.START";
    private static final String SET_CACHE_ENTRY_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.SET_ITEM";
    private static final String DOWNLOAD_FILE_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD";
    private static final String DELETE_CACHE_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DELETE";
    /**
     * Same key string as CACHED_FILE_PATH_EXTRA, so broadcastFailure's path is read under the same
     * name as in broadcastFileError.
     */
    private static final String DOWNLOADED_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FILE";
    static final String AUTOPLAY_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY";
    private static final String OVERWRITE_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.OVERWRITE";
    private static final String FILE_DOWNLOAD_COMPLETE_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADED";
    private static final String FILE_DOWNLOAD_CANCELLED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.CANCELLED";
    private static final String FILE_DOWNLOAD_PROGRESS_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADING";
    private static final String FILE_DOWNLOAD_ERROR_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.ERROR";
    private static final String ALREADY_CACHED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.broadcast.ALREADY_IN_CACHE";
    private static final String SAVE_CACHE_COMPLETE_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.SAVED";
    private static final String SAVE_CACHE_CANCELLED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.CANCELLED";
    private static final String SAVE_CACHE_ERROR_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.ERROR";
    private static final String LOAD_CACHE_COMPLETE_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.LOADED";
    private static final String LOAD_CACHE_CANCELLED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.CANCELLED";
    private static final String LOAD_CACHE_ERROR_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.ERROR";
    private static final String DEFAULT_CACHE_FILENAME = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru_cache.dat";

    /**
     * Name of the cache file whose map is currently in cache. It stays empty until the loader
     * receiver records a completed load, and it is the file onDestroy saves back.
     */
    String loadedFile = "";
    /**
     * Cache file to load once the current save of loadedFile ends; requestFile sets it, the saver
     * receiver consumes it, and it is empty when nothing is queued.
     */
    String pendingFile = "";
    /**
     * Set just before a save or load is started and reset by the matching receiver or by onCreate
     * and onDestroy. savingFile and loadingFile name the file in flight and let the receivers
     * ignore results for any other file.
     */
    boolean saving;
    String savingFile;
    boolean loading;
    String loadingFile;
    CacheListener listener;
    /**
     * Replaced wholesale by the map a load returns and set to null in onDestroy, which is why
     * every accessor below checks it for null.
     */
    CacheStore cache = new AudioCacheMap();
    private final Handler handler = new Handler();
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private FileDownloaderReceiver downloaderReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call onRebind rather than onBind when clients bind again
        // after all of them have unbound.
        return true;
    }

    /**
     * Initializes object states and internal variables.
     */
    @Override
    public void onCreate() {
        // The EMPTY sentinel is swapped for a fresh map so that the listener and later writes go
        // to a map of this service's own rather than the shared static instance.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }

        cache.setListener(new CacheMapListener(this));

        // Each receiver is registered only if its field is null, so a repeated onCreate does not
        // register a second copy; onDestroy unregisters them and nulls the fields again.
        if (downloaderReceiver == null) {
            IntentFilter receiverFilter = new IntentFilter(FILE_DOWNLOAD_COMPLETE_BROADCAST);
            receiverFilter.addAction(FILE_DOWNLOAD_PROGRESS_BROADCAST);
            receiverFilter.addAction(FILE_DOWNLOAD_CANCELLED_BROADCAST);
            receiverFilter.addAction(FILE_DOWNLOAD_ERROR_BROADCAST);
            // An intent matches a filter only if the filter lists every category the intent
            // carries, so adding CATEGORY_DEFAULT admits broadcasts sent with that category.
            receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);

            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, receiverFilter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter receiverFilter = new IntentFilter(SAVE_CACHE_COMPLETE_BROADCAST);
            receiverFilter.addAction(SAVE_CACHE_CANCELLED_BROADCAST);
            receiverFilter.addAction(SAVE_CACHE_ERROR_BROADCAST);
            receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);

            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, receiverFilter);
                saving = false;
                savingFile = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter receiverFilter = new IntentFilter(LOAD_CACHE_COMPLETE_BROADCAST);
            receiverFilter.addAction(LOAD_CACHE_CANCELLED_BROADCAST);
            receiverFilter.addAction(LOAD_CACHE_ERROR_BROADCAST);
            receiverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);

            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, receiverFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it; older releases lack that flag and use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before cache is nulled at the end, so none of them can run
        // against a null cache.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            // savingFile is reset before the final saveCache call; otherwise a save already in
            // flight for loadedFile would make saveCache skip this one. The saver receiver is gone
            // by then, so the outcome of this save is not observed here.
            saving = false;
            savingFile = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }

        // Written out before cache is nulled, because saveCache does nothing when cache is null or
        // loadedFile is empty.
        saveCache(loadedFile);

        if (cache != null) {
            cache.setListener(null);
        }
        cache = null;
    }

    /**
     * Saves cache map data to specified filename
     */
    private void saveCache(final String filename) {
        // Skips empty names, a null cache, and a second save of the file already being saved. The
        // map goes to AudioCacheSaver as a parcelable extra, so the cast requires cache to be an
        // AudioCacheMap.
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(savingFile)) {

            Intent intent = new Intent(this, AudioCacheSaver.class);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUDIO_CACHE", (AudioCacheMap) cache);
            intent.putExtra(FILENAME_EXTRA, filename);
            // The flags are set before startService so that the saver receiver's check against
            // savingFile succeeds when the result arrives.
            saving = true;
            savingFile = filename;

            startService(intent);
        }
    }

    /**
     * Loads cache map from specified filename
     */
    final void loadCache(final String filename) {
        // Same guards as saveCache, but no map is sent: AudioCacheLoader returns the map in its
        // LOADED broadcast, and the loader receiver installs it there. A file that is already
        // loading is not started twice.
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(loadingFile)) {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra(FILENAME_EXTRA, filename);
            loading = true;
            loadingFile = filename;

            startService(intent);
            // A queued request is dropped once its load has begun.
            if (filename.equals(pendingFile)) {
                pendingFile = "";
            }
        }
    }

    /**
     * Sets cache map listener
     */
    @Override
    public final void setListener(final CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Begins to download a desired file
     */
    public final boolean startDownload(final String fromUri, final boolean overwrite,
                                       final boolean autoplay) {
        // Returns true when the track is already on disk or a download was started, and false for
        // an empty URI, a null cache or no network. Example: a cached track whose file exists
        // returns true without using the network, while one whose file has vanished falls through
        // and is downloaded again.
        if (cache != null && fromUri != null && fromUri.length() > 0) {

            if (!overwrite && cache.isCached(fromUri)) {
                String destPath = cache.getFilePath(fromUri);
                File destFile = new File(destPath);
                boolean fileExists = destFile.exists();

                // An entry in the map is not enough; the file must also exist on disk, and only
                // then is it marked READY and announced with its path and the caller's autoplay
                // choice.
                if (fileExists) {
                    cache.setStatus(fromUri, CacheStatus.READY);
                    Intent intent = new Intent();
                    intent.setAction(ALREADY_CACHED_BROADCAST);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(FROM_URI_EXTRA, fromUri);
                    intent.putExtra(DESTINATION_PATH_EXTRA, destPath);
                    intent.putExtra(AUTOPLAY_EXTRA, autoplay);
                    sendBroadcast(intent);

                    return true;
                }
            }

            // Without a network the call returns false and leaves the entry's status unchanged.
            boolean connected = NetworkUtil.isNetworkAvailable();

            if (connected) {

                // Set status
                cache.setStatus(fromUri, CacheStatus.QUEUED);

                // Create cache directory
                File dir = new File(cache.getCachePath());
                dir.mkdirs();

                // Assign the target path
                String filePath = cache.getTargetPath(fromUri);
                // The path is stored in the entry before the intent is built, so getFilePath a few
                // lines below returns this target path.
                cache.setPath(fromUri, filePath);

                // Create download intent
                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra(FROM_URI_EXTRA, fromUri);
                intent.putExtra(DESTINATION_PATH_EXTRA, cache.getFilePath(fromUri));
                intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra(AUTOPLAY_EXTRA, autoplay);
                intent.putExtra(OVERWRITE_EXTRA, false);

                ArrayList<String> unacceptables = new ArrayList<String>();
                unacceptables.add("text/html");

                intent.putStringArrayListExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.UNACCEPTABLE_MIME_TYPES",
                        unacceptables);

                // Start downloading
                startService(intent);

                // Only the start of the download is reported here; its progress and outcome come
                // back through FileDownloaderReceiver.
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels a task if it is currently downloading
     */
    public final void cancelDownload(final String fromUri) {
        if (cache != null && fromUri != null && fromUri.length() > 0) {

            CacheStatus status = cache.getStatus(fromUri);

            // Only a DOWNLOADING entry gets a cancel request, and a QUEUED or other status sends
            // nothing. The downloader's CANCELLED broadcast later sets the entry's status.
            if (status != CacheStatus.QUEUED && status == CacheStatus.DOWNLOADING) {
                Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.action.CANCEL", null,
                        getApplicationContext(), FileDownloader.class);
                intent.putExtra(FROM_URI_EXTRA, fromUri);

                // Start cancelling current task
                startService(intent);
            }
        }
    }

    /**
     * Checks if a file is cached or not
     */
    @Override
    public final boolean isCached(final String fromUri) {
        // These CacheStore accessors delegate to cache and answer false, NONE, an empty string or
        // CacheItem.empty() whenever cache is null, as after onDestroy.
        return (cache != null) ? cache.isCached(fromUri) : false;
    }

    /**
     * Checks if a file is tracked or not
     */
    @Override
    public final boolean isTracked(final String fromUri) {
        return (cache != null) ? cache.isTracked(fromUri) : false;
    }

    /**
     * Returns the status of a track
     */
    @Override
    public final CacheStatus getStatus(final String fromUri) {
        return (cache != null) ? cache
                .getStatus(fromUri)
                : CacheStatus.NONE;
    }

    /**
     * Delete a cached track
     */
    public final boolean deleteCache(final String fromUri) {
        // Returns true whenever the network is up and the URI is cached, even when the stored path
        // is empty, and false otherwise. An existing file is handed to a FileCheckTask with a
        // CachedFileCallback, while a missing file just has its flag cleared and its status set to
        // READY.
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            boolean connected = NetworkUtil.isNetworkAvailable();

            if (connected && isCached(fromUri)) {
                String filePath = cache.getFilePath(fromUri);
                if (filePath != null && filePath.length() > 0) {
                    File file = new File(filePath);

                    if (file.exists()) {
                        FileCheckTask task = new FileCheckTask(new CachedFileCallback(this,
                                fromUri, filePath));
                        task.execute(filePath);

                    } else {
                        cache.setFlag(fromUri, false);
                        cache.setStatus(fromUri, CacheStatus.READY);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Receives user input, initiates the requested action, and returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gets data from the incoming Intent

        final String action = intent.getAction();

        // START needs nothing beyond the service being created, which registers the receivers in
        // onCreate; SET_ITEM is accepted but does nothing, and unknown actions are ignored.
        if (action.equals(START_ACTION)) {
            // Starting needs no further work
        } else if (action.equals(SAVE_CACHE_ACTION)) {
            String filename = intent.getStringExtra(FILENAME_EXTRA);

            // A missing or empty name falls back to DEFAULT_CACHE_FILENAME, for loads as well as
            // saves.
            if (filename == null || filename.length() == 0) {
                filename = DEFAULT_CACHE_FILENAME;
            }

            saveCache(filename);

        } else if (action.equals(LOAD_CACHE_ACTION)) {
            String filename = intent.getStringExtra(FILENAME_EXTRA);

            if (filename == null || filename.length() == 0) {
                filename = DEFAULT_CACHE_FILENAME;
            }

            loadCache(filename);

        } else if (action.equals(SET_CACHE_ENTRY_ACTION)) {

        } else if (action.equals(DOWNLOAD_FILE_ACTION)) {
            String fromUri = intent.getStringExtra(FROM_URI_EXTRA);

            boolean overwrite = intent.getBooleanExtra(OVERWRITE_EXTRA, false);
            boolean autoplay = intent.getBooleanExtra(AUTOPLAY_EXTRA, false);

            startDownload(fromUri, overwrite, autoplay);

        } else if (action.equals(DELETE_CACHE_ACTION)) {
            String fromUri = intent.getStringExtra(FROM_URI_EXTRA);

            deleteCache(fromUri);

        }

        // With START_NOT_STICKY, if the process is killed the service is not recreated until
        // another start intent arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Gets the full path of the local file correspondent to specified track
     */
    @Override
    public final String getFilePath(final String fromUri) {
        return (cache != null) ? cache.getFilePath(fromUri) : "";
    }

    /**
     * Gets the file name of specified track
     */
    @Override
    public final String getFileName(final String fromUri) {
        return (cache != null) ? cache.getFileName(fromUri) : "";
    }

    /**
     * Gets cache destination path for the local file correspondent to specified
     * track
     */
    @Override
    public final String getTargetPath(final String fromUri) {
        return (cache != null) ? cache.getTargetPath(fromUri) : "";
    }

    /**
     * Gets cache directory path
     */
    @Override
    public final String getCachePath() {
        return (cache != null) ? cache.getCachePath() : "";
    }

    /**
     * Gets cache entry for specified track
     */
    @Override
    public final CacheItem getItem(final String fromUri) {
        return (cache != null) ? cache.getItem(fromUri)
                : CacheItem.empty();
    }

    /**
     * Sets download status of specified track
     */
    @Override
    public final void setStatus(final String fromUri, final CacheStatus status) {
        // Writes are dropped silently when cache is null.
        if (cache != null) {
            cache.setStatus(fromUri, status);
        }
    }

    /**
     * Sets duration and status of the CacheItem specified by URI of the track
     */
    @Override
    public final void setItem(final String fromUri, final int duration,
                              final CacheStatus status) {
        if (cache != null) {
            cache.setItem(fromUri, duration, status);
        }
    }

    /**
     * Sets target path of downloaded file
     */
    @Override
    public final void setPath(final String fromUri, final String path) {
        if (cache != null) {
            cache.setPath(fromUri, path);
        }
    }

    /**
     * Tracks file download flag
     */
    @Override
    public final void setFlag(final String fromUri, final boolean success) {
        if (cache != null) {
            cache.setFlag(fromUri, success);
        }
    }

    @Override
    public final void setProgress(final String fromUri, final int progress) {
        if (cache != null) {
            cache.setProgress(fromUri, progress);
        }
    }

    /**
     * Requests a cache file; a different loaded file is saved first and the
     * requested one is loaded afterwards
     */
    public final void requestFile(final String filename) {
        // There are three cases. If a different file is loaded, it is saved first and the request
        // waits in pendingFile until the saver receiver loads it. If nothing is loaded, the file
        // loads at once. If the same file is loaded, any queued request is cleared. Example: with
        // loadedFile a.dat, requestFile(b.dat) sets pendingFile to b.dat and saves a.dat; the
        // SAVED broadcast then starts loading b.dat, and LOADED sets loadedFile to b.dat.
        if (filename != null && filename.length() > 0) {

            if (loadedFile != null && loadedFile.length() != 0
                    && !filename.equals(loadedFile)) {
                pendingFile = filename;
                saveCache(loadedFile);
            } else if (loadedFile == null || loadedFile.length() == 0) {
                loadCache(filename);
            } else {
                pendingFile = "";
            }
        }
    }

    /**
     * Generic failure with an empty path, used by the loader and saver receivers and by the
     * downloader receiver when no error message was sent.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction(ERROR_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(CACHED_FILE_PATH_EXTRA, "");
        sendBroadcast(intent);
    }

    final void broadcastDeleted(final String fromUri, final String filePath) {
        Intent intent = new Intent();
        intent.setAction(DELETED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FROM_URI_EXTRA, fromUri);
        intent.putExtra(DESTINATION_PATH_EXTRA, filePath);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(final String filename) {
        Intent intent = new Intent();
        intent.setAction(LOAD_CACHE_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FILENAME_EXTRA, filename);
        sendBroadcast(intent);
    }

    final void broadcastSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(SAVE_CACHE_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FILENAME_EXTRA, filename);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(final String filename) {
        Intent intent = new Intent();
        intent.setAction(CANCELLED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FILENAME_EXTRA, filename);
        sendBroadcast(intent);
    }

    /**
     * autoplay echoes the flag given to startDownload, which is carried through the downloader's
     * intent.
     */
    final void broadcastDownloaded(final String fromUri, final String filePath,
                                   final boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction(DOWNLOADED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FROM_URI_EXTRA, fromUri);
        intent.putExtra(DESTINATION_PATH_EXTRA, filePath);
        intent.putExtra(AUTOPLAY_EXTRA, autoplay);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(final String fromUri, final String filePath) {
        Intent intent = new Intent();
        intent.setAction(DOWNLOADING_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FROM_URI_EXTRA, fromUri);
        intent.putExtra(DESTINATION_PATH_EXTRA, filePath);
        sendBroadcast(intent);
    }

    /**
     * The status travels as its enum name string rather than as the enum value itself.
     */
    final void broadcastStatus(final String filePath, final CacheStatus status) {
        Intent intent = new Intent();
        intent.setAction(SET_TRACK_STATUS_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(CACHED_FILE_STATUS_EXTRA, status.name());
        intent.putExtra(CACHED_FILE_PATH_EXTRA, filePath);
        sendBroadcast(intent);
    }

    /**
     * Same ERROR action as broadcastError but with a path; FileDownloaderReceiver passes the
     * downloader's error message as this argument.
     */
    final void broadcastFileError(final String filePath) {
        Intent intent = new Intent();
        intent.setAction(ERROR_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(CACHED_FILE_PATH_EXTRA, filePath);
        sendBroadcast(intent);
    }

    /**
     * Adds an error message to the same ERROR action used by broadcastError and
     * broadcastFileError.
     */
    final void broadcastFailure(final String filePath, final String message) {
        Intent intent = new Intent();
        intent.setAction(ERROR_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE", message);
        intent.putExtra(DOWNLOADED_EXTRA, filePath);
        sendBroadcast(intent);
    }
}
