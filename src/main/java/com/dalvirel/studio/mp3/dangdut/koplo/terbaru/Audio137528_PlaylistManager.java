package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p/>
 * Service that loads, expands and saves playlists, and broadcasts the results.
 */
public class Audio137528_PlaylistManager extends IntentService {

	/**
	 * <p>
	 * Name of preferences file
	 */
	private static final String PREFS_NAME = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager";

	/**
	 * <p>
	 * Preference key for status
	 */
	private static final String PREF_STATUS = "STATUS";

	/**
	 * <p>
	 * Broadcast when a saved playlist is loaded
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_LOADED";

	/*
	 * <p>
	 * Broadcast when a saved playlist is not loaded, because it is missing, stale or could not be
	 * read.
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * <p>
	 * Broadcast when a playlist is expanded
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

	/**
	 * <p>
	 * Broadcast the playlist was saved
	 */
	public static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/*
	 * <p>
	 * Broadcast an error.
	 */
	public static final String ACTION_BROADCAST_ERROR = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.ERROR";

	/*
	 * <p>
	 * Action constants
	 */

	private static final String ACTION_LOAD = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.LOAD";

	/**
	 * The action strings carry this class's own prefix, so onHandleIntent ignores an action built
	 * for another manager. The extra keys below have no class prefix and are the same in both
	 * managers.
	 */
	private static final String ACTION_EXPAND = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.EXPAND";

	private static final String ACTION_SAVE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.SAVE";

	private static final String ACTION_CANCEL = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.CANCEL";

	/*
	 * <p>Extra constants
	 */

	/**
	 * <p>
	 * File name extra. Used in actions to load, expand and save playlists.
	 */
	public static final String EXTRA_FILENAME = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME";

	/**
	 * <p>
	 * Max age extra. Represents a maximum age for cached data, in milliseconds.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * <p>
	 * Playlist extra. Stores playlist id when a playlist is broadcast.
	 */
	public static final String EXTRA_PLAYLIST_ID = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * <p>
	 * Status extra. Stores the playlist status when an error occurs or a playlist is not loaded.
	 */
	public static final String EXTRA_STATUS = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.STATUS";

	/*
	 * <p> Extras for expanding a playlist
	 */
	/**
	 * <p>
	 * String array resource containing the track files.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * <p>
	 * String array resource containing the track descriptions.
	 */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * <p>
	 * String array resource containing the track titles.
	 */
	public static final String EXTRA_TITLES_RES_ID = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * <p>
	 * String array resource containing the track types.
	 */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * <p>
	 * Save playlist after expanding. EXTRA_FILENAME should also be specified
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/*
	 * Member variables
	 */

	/**
	 * <p>
	 * The current playlist.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * <p>
	 * Set when a cancel action is received.
	 */
	private volatile boolean cancelled = false;

	/**
	 * <p>
	 * The storage format representing the current playlist.
	 */
	private volatile PlaylistStorage storage = null;

	/**
	 * <p>
	 * An object that builds playlists
	 */
	private volatile PlaylistBuilder expander = null;

	/**
	 * <p>
	 * The current status of the service.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/*
	 * Interface
	 */

	/**
		 * <p>
		 * Return the current playlist.
		 * <p>
		 * Usually, this will be the last playlist set, loaded or expanded.
		 * 
		 * @return The current playlist
		 */
	static Playlist getCurrentPlaylist() {
		// The playlist is held in a static field. It is shared by every instance of this class in
		// the process and is not persisted. Each successful load or expand replaces it.
		return currentPlaylist;
	}

	/**
	 * <p>
	 * Return the status of the most recent playlist action. This is read from preferences saved
	 * while running in the service, so it is safe to call from an activity.
	 * 
	 * @param context
	 *            An application context. Usually the activity
	 * @return The current playlist status, as recorded in preferences.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// UNKNOWN is returned until updateStatus has written a status. The stored string is always
		// a PlaylistStatus name written by updateStatus, which is what valueOf needs.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null && settings.contains(PREF_STATUS)) {
			result = PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}

		return result;
	}

	/**
	 * <p>
	 * Set the current playlist.
	 * 
	 * @param playlist
	 *            A new playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		Audio137528_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * <p>
	 * Returns true if the service is expanding a playlist
	 * 
	 * @param context
	 *            An application context. Usually the activity
	 * @return True if the service is expanding a playlist.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}

	/**
	 * <p>
	 * Returns true if the service is either loading, or expanding and loading playlists.
	 * 
	 * @param context
	 *            An application context. Usually the activity
	 * @return True if the service is loading, expanding, or expanding and loading a playlist.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING counts as loading here and as saving in isSaving, because an expand keeps that
		// one status whether or not a save follows.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * <p>
	 * Returns true if the service is either saving or expanding and saving playlists.
	 * 
	 * @param context
	 *            An application context. Usually the activity
	 * @return True if the service is saving a playlist, or expanding and saving a playlist.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	public Audio137528_PlaylistManager() {
		// The name is given to the worker thread on which onHandleIntent runs.
		super("Audio137528_PlaylistManager");
	}

	/*
	 * Private interface
	 */

	/**
	 * <p>
	 * Load a playlist into memory
	 * 
	 * @param fileName
	 *            The file to load. Should not be null - this is checked in the calling method
	 * @param maxAge
	 *            Set to zero to always load the playlist
	 * @return A playlist, or null
	 */
	private Playlist loadPlaylist(String fileName, long maxAge) {
		Playlist result = null;

		// Create a playlist storage object
		storage = new PlaylistStorage();

		if (storage != null) {
			try {
				// The reference time is taken before the load, so time spent reading does not add
				// to the playlist's age.
				long timeRef = System.currentTimeMillis();

				storage.load(this, fileName);

				// A cancelled load sets no status here and returns null. A maxAge of 0
				// or less skips the age check. With maxAge 86,400,000 and a timestamp 90,000,000
				// ms old, the playlist is STALE. A negative dt, meaning a timestamp in the future,
				// is also STALE.
				if (!storage.isCancelled() && !storage.isFailed()) {
					// Estimate age
					long dt = timeRef - storage.timestamp;

					// Check age
					if (maxAge > 0 && (dt < 0 || dt > maxAge)) {
						// Cached playlist is too old
						updateStatus(PlaylistStatus.STALE);
					} else {
						// Cached playlist is relatively new - load from a disk format
						result = storage.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.isFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException must be caught before IOException, its superclass, or this
				// branch could never run.
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}

	/**
	 * <p>
	 * Save a playlist to a file
	 * 
	 * @param playlist
	 *            A playlist (should not be null)
	 * @param fileName
	 *            The name of a file (should not be null)
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		// A null playlist, or a null or empty file name, skips the write and ends in ERROR_SAVING
		// with an error broadcast.
		if (playlist != null && fileName != null && !"".equals(fileName)) {
			// Update status
			updateStatus(PlaylistStatus.SAVING);

			storage = new PlaylistStorage(playlist);

			if (storage == null) {
				return;
			}
			try {
				storage.save(this, fileName);

				// Playlist has been saved
				updateStatus(PlaylistStatus.SAVED);
				Intent intent = new Intent();
				intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra(EXTRA_FILENAME, fileName);
				sendBroadcast(intent);

				// Returning here leaves the error status and broadcast below to the failure paths
				// only.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The status is set before broadcastError because the broadcast reads the status field.
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	/**
	 * <p>
	 * Set the status of the service and store it in preferences.
	 * 
	 * @param status
	 *            The new status
	 */
	private void updateStatus(PlaylistStatus status) {
		// Update status
		this.status = status;

		// Save in preferences
		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, status.name());
				// commit() writes synchronously, so readStatus in another component sees the new
				// status as soon as this returns.
				editor.commit();
			}
		}
	}

	/**
	 * <p>
	 * Send a broadcast about an error loading, expanding or saving a playlist
	 * 
	 * @param fileName
	 *            The file name of the playlist, or null if not known
	 * @param playlistId
	 *            The id of the playlist, or null if not known
	 */
	private void broadcastError(String fileName, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// This carries whatever status was set last, so callers set the error status first.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (fileName != null) {
			intent.putExtra(EXTRA_FILENAME, fileName);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}

	/*
	 * Life cycle methods
	 */

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * While the status is SAVING the storage job is left to finish on exit. The builder is
	 * cancelled whatever the status.
	 */
	@Override
	public void onDestroy() {
		// Don't cancel when saving
		if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning())) {
			// Cancel an unfinished job before exiting
			storage.state = JobState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		// Exit the service
		super.onDestroy();
	}

	/**
	 * This runs on the worker thread, one intent at a time. Cancel requests arrive through
	 * onStartCommand on the main thread, which is why the shared fields are volatile.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Parse the Intent and initiate requested action
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// The default max age is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, and the
				// product fits in an int. Pass 0 to load regardless of age.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

				if (fileName != null && !"".equals(fileName)) {
					Playlist playlist = loadPlaylist(fileName, maxAge);

					// Cancellation is checked after loadPlaylist returns, since a cancel can
					// arrive while the load runs. The cancelled flag is never reset, so later
					// loads in this instance also end in CANCELLED_LOADING.
					if (!cancelled && (storage == null || !storage.isCancelled()) && (expander == null || !expander.isCancelled())) {
						if (playlist != null) {
							// Notify a playlist has been loaded
							if (playlist != null) {
								// currentPlaylist is set before the broadcast, so receivers
								// calling getCurrentPlaylist get the loaded playlist.
								Intent resultIntent = new Intent();
								resultIntent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
								resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

								// Save to static data
								currentPlaylist = playlist;
								resultIntent.putExtra(EXTRA_FILENAME, fileName);

								// The playlist itself is not sent, only the file name
								sendBroadcast(resultIntent);
							}
						} else {
							// Notify there was a problem loading the playlist
							Intent resultIntent = new Intent();
							resultIntent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status left by loadPlaylist tells receivers why nothing was
							// loaded.
							resultIntent.putExtra(EXTRA_STATUS, status.name());
							resultIntent.putExtra(EXTRA_FILENAME, fileName);
							sendBroadcast(resultIntent);
						}
					} else {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(fileName, null);
					}
				} else {
					// A null or empty file name is rejected before any storage is created.
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// Set or update status for expanding and optional subsequent saving
				updateStatus(PlaylistStatus.EXPANDING);

				Playlist result = null;
				boolean saving = false;
				// Expansion works on the static current playlist. With none, the request ends in
				// ERROR_EXPANDING with no id.
				Playlist p = currentPlaylist;
				String id = "";
				if (p != null) {
					id = p.getId();

					// 0 is the default when an id extra is missing and is passed to getStringArray
					// unchanged, so callers supply all four ids.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String fileName = intent.getStringExtra(EXTRA_FILENAME);
					// A null file name still enables saving here. savePlaylist then rejects it and
					// reports ERROR_SAVING.
					if (!"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
						saving = true;
					}

					// A cancel received before this point skips the build entirely.
					if (cancelled) {
						// Action was cancelled
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, p.getId());
					} else if (p != null) {
						Resources resources = this.getResources();
						if (resources != null) {
							expander = new PlaylistBuilder(p.getId(), p.getName());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Perform the expansion in this service; results are sent by broadcast
								result = expander
										.setDescription(p.getDescription())
										.setTracks(p.getTracks())
										.setSettings(p.getSettings())
										.setPosition(p.getCurrentIndex())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}

					// The builder can be cancelled from onStartCommand while build runs. A
					// cancellation wins over any result it returned.
					if (expander != null && expander.isCancelled()) {
						// Action was cancelled
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (result != null) {
						// Done with the expansion
						Playlist r = result;
						updateStatus(PlaylistStatus.EXPANDED);

						// Notify the playlist has been expanded
						if (r != null) {
							// The same order as for load applies: store the playlist first, then
							// broadcast only its id.
							Intent resultIntent = new Intent();
							resultIntent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// Keep the new playlist in static data; only its id is sent
							currentPlaylist = r;
							resultIntent.putExtra(EXTRA_PLAYLIST_ID, r.getId());
							sendBroadcast(resultIntent);
						}

						// Continue as a save operation
						if (saving) {
							// The status moves from EXPANDED to SAVING, then to SAVED or
							// ERROR_SAVING. The expanded broadcast has already gone out either
							// way.
							savePlaylist(r, fileName);
						}
					} else if (!cancelled) {
						// Broadcast error; a cancel before the build was answered above
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					// No current playlist to expand
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// A simple save operation
				updateStatus(PlaylistStatus.SAVING);
				String fileName = intent.getStringExtra(EXTRA_FILENAME);

				// Playlist is taken from static data holding the current playlist
				Playlist playlist = currentPlaylist;

				// A null current playlist makes savePlaylist report ERROR_SAVING.
				savePlaylist(playlist, fileName);
			} else if (ACTION_CANCEL.equals(action)) {
				// NOP. Cancel is done in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel is handled here on the main thread because onHandleIntent would only see it after
		// the running job finished.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// Cancel a load, expand, expand-save or save playlist action
			cancelled = true;
			if (storage != null) {
				storage.state = JobState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// stopSelf ends the service and leads to onDestroy. The cancel intent still goes to
			// super and reaches onHandleIntent as a no-op.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
