/*
 * Shows one playlist's tracks in a list with play, pause, previous, next, shuffle and repeat
 * controls, and drives playback through a bound AudioService and caching through a bound
 * AudioCacheService. onStart binds both services and registers three broadcast receivers; onStop
 * unbinds and unregisters them, so service fields and receivers exist only between those calls. An
 * expandable playlist is loaded or expanded by starting Audio137530_PlaylistManager with intents,
 * and the result returns as a broadcast whose receiver assigns `playlist`. Any other playlist is
 * built straight from the track resource arrays in onCreate. Shuffle and repeat modes are stored
 * in a shared preferences file and read back before any playlist or service value. A list row maps
 * to a playlist index by adding listOffset.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Activity listing the tracks of a playlist, with music controls for playback.  If the playlist is expandable, it is
 * loaded, expanded and saved by Audio137530_PlaylistManager.
 */
public class Audio137530 extends SherlockListActivity implements View.OnClickListener {
	/** name of the file containing the playlist */
	private static final String PLAYLIST_FILENAME = "Audio137530_playlist.json";

	/** context menu groups */
	private static final int RINGTONE = 1;
	/**
	 * Used as context-menu group ids, while each item id carries the list row position, so
	 * onContextItemSelected reads the action from the group and the track from the item id.
	 */
	private static final int NOTIFICATION_SOUND = 2;
	private static final int ALARM_SOUND = 3;
	private static final int SHARE = 4;
	private static final int TRACK_INFO = 6;
	private static final int DOWNLOAD_AND_PLAY = 11;
	private static final int DOWNLOAD_ONLY = 12;
	private static final int CANCEL_DOWNLOAD = 13;
	private static final int PLAY = 14;
	private static final int PLAY_AS_CACHE = 15;
	private static final int PAUSE_NOW = 16;
	private static final int STOP_NOW = 17;
	private static final int RESET_AS_PLAYED = 18;
	private static final int DELETE_CACHE = 19;

	/** dialog ids */
	static final int TRACK_INFO_DIALOG_ID = 2;
	/**
	 * onPrepareDialog starts the metadata fetch for pendingTrackInfoItem whenever this id is
	 * prepared; id 0 is taken by the about dialog in onCreateDialog.
	 */
	static final int GETTING_TRACK_INFO_DIALOG_ID = 3;

	static boolean isActive = true;

	/** supplies values for the action bar */
	private static ThemeHelper menuHelper = new ThemeHelper();
	/** id of current theme style */
	int themeStyle = -1;
	/** whether showing the Track Info dialog */
	boolean showingTrackInfo;
	/** a view showing track info, used in the Track Info dialog */
	private View trackInfoView;
	/** title from the track info */
	String trackInfoTitle;
	/** album from the track info */
	String trackInfoAlbum;
	/** artist from the track info */
	String trackInfoArtist;
	/** year from the track info */
	String trackInfoYear;
	/** info from the track info, for Shoutcast streams */
	String trackInfoShoutcast;
	/** description from the track info */
	String trackInfoDescription;
	/** track for which info is being retrieved. */
	AudioItem pendingTrackInfoItem;
	/** task for getting track info from MP3 files or Shoutcast metadata */
	BackgroundTask trackInfoLoadTask;
	/** HTML loaded from a bad7 server, to be used for Shoutcast metadata */
	volatile String lastHtml;
	/** task cancelled when the activity stops */
	private BackgroundTask trackInfoFetchTask;
	/** position of scroll bar for scrollview showing track info details */
	int trackInfoScrollY;
	/** AudioService instance, for state changes */
	AudioService audioService;
	/** receiver for state changes from AudioService */
	private Audio137530_AudioServiceReceiver audioServiceReceiver;
	/** receiver for results from SetRingtoneService */
	private Audio137530_SetRingtoneReceiver setRingtoneReceiver;
	/** receiver for changes from PlaylistManager */
	private Audio137530_PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Whether AudioCacheService is bound; onStart binds the cache service only while this is
	 * false, and onStop unbinds and clears it.
	 */
	boolean audioCacheBound;
	/** whether the service has been requested to be bound.  This avoids multiple calls to bindService(). */
	private boolean bindRequested;
	/** whether ringtone context menu item is enabled */
	private boolean ringtoneEnabled = true;
	/** whether notification sound context menu item is enabled */
	private boolean notificationEnabled = true;
	/** whether alarm context menu item is enabled */
	private boolean alarmEnabled = true;
	/** whether share context menu item is enabled */
	private boolean shareEnabled = true;
	/** whether share menu option is visible */
	private boolean shareVisible = true;
	/** music controls status text */
	String statusText;
	/** when true, start playlist automatically when the list is set */
	boolean autoPlayPending;
	/** playlist shown in the list */
	Playlist playlist;
	/** AudioCacheService instance, to request track download to cache */
	AudioCacheService audioCacheService;
	/** whether Activity instance is retaining state for a configuration change */
	private boolean retainingInstance;
	/** state of ListView, restored in onResume() */
	private Parcelable savedListState;
	/** the Refresh menu item, used during expand playlist task */
	private MenuItem refreshItem;
	/** whether indeterminate progress should start once the Refresh action is ready */
	private boolean refreshInProgress;
	BackgroundTask pendingTask;
	/** whether Refresh action is needed */
	private boolean needRefreshAction;
	/** whether the playlist is expandable */
	private boolean playlistExpandable;
	/** offset added to list positions to get playlist indexes */
	private int listOffset;
	/** seekbar for audio playback */
	SeekBar seekBar;
	/** TextView showing current time elapsed during playback */
	TextView currentTimeView;
	/** TextView showing total time for the audio */
	private TextView totalTimeView;
	/** TextView showing title of audio being played */
	private TextView trackTitleView;
	/** ImageView showing background image */
	private ImageView backgroundView;
	/** Play button */
	private ImageButton playButton;
	/** Pause button */
	private ImageButton pauseButton;

	/** type of stream, read from preferences in onStart() */
	private StreamType streamType = StreamType.STREAM;
	/** toast shown briefly */
	private Toast toast = null;

	/** whether the AudioService is bound */
	boolean serviceBound = false;

	boolean blinkVisible = false;

	/** handler for posting work to the UI thread */
	private final Handler handler = new Handler();

	/** rotation of screen on last check of rotation */
	private int displayRotation = -1;

	/**
	 * Manages communication between activity and AudioService.
	 */
	private ServiceConnection audioConnection = new AlternatePlaybackServiceConnection(this);
	/**
	 * Manages communication between activity and AudioCacheService.
	 */
	private ServiceConnection cacheConnection = new AlternateCacheServiceConnection(this);

	/**
	 * Returns description of an AudioItem for display to the user.
	 * @param item item to describe
	 * @return string describing item in detail
	 */
	private String describeItem(AudioItem item) {
		// Example: title "Song", album "Hits", artist "Band", no year gives "Song (Hits, Band)",
		// then a space and the URI when the item has a shareable URI, all passed through the
		// listening_to string; a null item gives listening_to with an empty title.
		String title = "";

		if (item != null) {
			title = item.getTitle();

			if (title != null && title.length() > 0) {
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				final boolean hasAlbum = (album != null && album.length() > 0);
				final boolean hasArtist = (artist != null && artist.length() > 0);
				final boolean hasYear = (year != null && year.length() > 0);

				// The parenthesis is added only when at least one of album, artist or year is
				// non-empty, and the parts always appear in album, artist, year order joined by ",
				// ".
				if (hasAlbum || hasArtist || hasYear) {
					String description = " (";

					if (hasAlbum) {
						description += album;

						if (hasArtist) {
							description += ", " + artist;
						}
						if (hasYear) {
							description += ", " + year;
						}
					} else if (hasArtist) {
						description += artist;

						if (hasYear) {
							description += ", " + year;
						}
					} else if (hasYear) {
						description += year;
					}
					description += ")";
					title += description;
				}
				if (item.hasShareableUri()) {
					if (title.length() > 0) {
						title += " ";
					}
					title += item.getUri();
				}
			} else {
				// With no title the URI stands in, and a null or empty URI falls back to the empty
				// string.
				title = item.getUri();

				if (title == null || title.length() <= 0) {
						title = "";
				} else {
						title = item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, title);
	}
	/**
	 * Starts SetRingtoneService to set a track as ringtone, notification sound or alarm sound.
	 */
	private void setAsRingtone(int position, int type) {
		// Checks run in order: external storage mounted, a playlist present, a valid index, a
		// non-live item, then telephony for ringtones; each failure shows a long toast instead of
		// starting the service.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;

				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}

				if (item != null) {
					if (item.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else {
						// Notification and alarm sounds are allowed on any device; only
						// TYPE_RINGTONE needs phone hardware, as reported by hasTelephony.
						if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
							// The item, the playlist's folder and the ringtone type travel as
							// extras; the service's RINGTONE_SET and ERROR broadcasts are listened
							// for by setRingtoneReceiver, registered in onStart.
							Intent i = new Intent(this, SetRingtoneService.class);
							i.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_ITEM", item);
							i.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							i.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_TYPE", type);
							startService(i);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				}  else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}  else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Request loading of the playlist.
	 */
	private void loadPlaylist(long maxAge) {
		// maxAge is in milliseconds: onCreate passes 0 when restoring a Track Info dialog or a
		// pending fetch and 86400000 (one day) otherwise, and onRestart passes one day. The
		// outcome arrives as a PlaylistManager broadcast; PLAYLIST_NOT_LOADED makes the receiver
		// call expandPlaylist.
		Intent loadIntent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.action.LOAD", null, this, Audio137530_PlaylistManager.class);

		loadIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		loadIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(loadIntent);
	}
	/**
	 * Sets adapter of ListView
	 */
	void refreshListAdapter(ListView list) {
		if (list != null) {
			// The first call creates the adapter; later calls reuse it and swap in the current
			// playlist, so the ListView keeps its adapter object across reloads.
			if (getListAdapter() == null) {
				setListAdapter(new AudioListAdapter(this, playlist, R.layout.audio_list_row_audio137530));
			} else {
				AudioListAdapter adapter = (AudioListAdapter)getListAdapter();

				if (adapter != null) adapter.setPlaylist(playlist);
			}

			// Restores the row and pixel offset that savePosition stored under listIndex and
			// listTop in activity-private preferences; with nothing stored, both default to 0 and
			// the list shows from the top.
			final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				final int index = preferences.getInt("listIndex", 0);
				final int top = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			if (autoPlayPending && playlist != null && audioService != null) {
				final boolean samePlaylist = playlist.isSame(audioService.getPlaylist());

				// && binds tighter than ||, so playback starts at index 0 when the service is
				// stopped, or when it is paused on a different playlist; a service paused on this
				// same playlist is left alone.
				if (audioService.isStopped() || audioService.isPaused() && !samePlaylist) {
					playTrackAt(0);
				}

				// The flag is cleared only when both playlist and service exist, so otherwise the
				// auto-play still waits for a later call.
				autoPlayPending = false;
			}
		}
	}
	/**
	 * Stores track info for the Track Info dialog.
	 */
	void setTrackInfo(AudioItem item, ShoutcastMetadata metadata) {
		// Identity comparison: only the exact object returned by ShoutcastMetadata.empty() counts
		// as no metadata. With a song title, the dialog title becomes the item title, two line
		// separators, then the song title.
		if (metadata != null && metadata != ShoutcastMetadata.empty()) {
			String separator = System.getProperty("line.separator");

			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// Five lines: online or offline (status other than 0 counts as online), current and
			// unique listeners, peak listeners, maximum listeners, then bitrate, joined by the
			// platform line separator.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
					.append(separator)
					.append(getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()))
					.append(separator)
					.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
					.append(separator)
					.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
					.append(separator)
					.append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared here, so onPrepareDialog hides those rows for
		// any info stored through this method.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}
	/** Posts track info on the UI thread. */
	void postTrackInfo(final AudioItem item, final ShoutcastMetadata metadata) {
		// Clearing the task and pending item first means a following onSaveInstanceState no longer
		// saves "GettingTrackInfo", so a recreated activity does not start the fetch again. The
		// runnable goes through handler, which was created with the activity on the UI thread.
		trackInfoLoadTask = null;
		pendingTrackInfoItem = null;

		if (handler != null) {
			handler.post(new TrackInfoRunnable(this, item, metadata));
		}
	}
	/** Updates indicator to current shuffle mode */
	private void updateShuffleIndicator(PlaylistMode state) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);

		if (indicator != null) {
			// Any mode other than SHUFFLE shows the off icon.
			switch (state) {
				case SHUFFLE:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				case SEQUENTIAL:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}
	/** Sets shuffle mode of playlist and current Playlist, if any. */
	private void setShuffleMode(PlaylistMode mode, String toastMessage) {
		// Two playlists can be involved: the activity's own and the one the service holds, which
		// may be a different object, so the mode is set on each.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);

			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist current = null;

		if (audioService != null) {
			current = audioService.getPlaylist();
		}
		if (current != null) {
			current.setPlaylistMode(mode);

			// Turning shuffle on reshuffles the service's playlist only when its order does not
			// already match the activity's just-shuffled playlist; with no activity playlist it is
			// always shuffled.
			if (mode == PlaylistMode.SHUFFLE) {
				if (playlist != null) {
					if (!current.hasSameOrder(playlist)) current.shuffle();
				} else {
					current.shuffle();
				}
			}
		}

		updateShuffleIndicator(mode);

		// Stored as the enum name under PLAYLIST_MODE in the shared AudioActivity preferences
		// file; getShuffleMode reads this first, so the saved preference outranks any playlist or
		// service mode. commit() writes synchronously.
		final SharedPreferences preferences = getSharedPreferences("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
			    editor.putString("PLAYLIST_MODE", mode.name());
			    editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	/** Updates indicator to current repeat mode */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);

		if (indicator != null) {
			switch (mode) {
				case OFF:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	/** Sets repeat mode of AudioService and Playlist, if any. */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		// Sets the service and the activity playlist separately; either may be absent, and the
		// indicator and preference are updated regardless.
		if (audioService != null) audioService.setRepeatMode(mode);
		if (playlist != null) playlist.setRepeatMode(mode);

		updateRepeatIndicator(mode);

		// Stored as the enum name under REPEAT_MODE, which getRepeatMode reads before any playlist
		// or service value.
		final SharedPreferences preferences = getSharedPreferences("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
			    editor.putString("REPEAT_MODE", mode.name());
			    editor.commit();
			}
		}

		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	/** Updates play/pause button visibility.
	 * @param play true (to set playing state), false (to set paused state) */
	void updatePlayPauseButtons(boolean play) {
		// Pause shows only when play is true and the service is playing this activity's playlist;
		// a service playing some other playlist still leaves Play visible here. The buttons are
		// looked up once and cached in fields.
		final boolean pause = play && isServicePlayingList();

		if (playButton == null) playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			if (pause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			if (pause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	/** Returns whether a cached file exists for the specified URI. */
	boolean isCached(String uri) {
		// True only with a bound cache service, a non-empty URI and an existing file at the path
		// the cache service maps that URI to.
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getFilePath(uri)).exists();
	}
	boolean isNewHtml(String html) {
		// A null argument gives false; any non-null string different from lastHtml gives true.
		return (html != null && !html.equals(lastHtml));
	}
	/** Plays the track at the specified index. */
	void playTrackAt(int index) {
		if (playlist != null) {
			// The index is set on the playlist and also used as the adapter position to fetch the
			// item.
			playlist.setCurrentIndex(index);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(index);

		if (item != null && audioService != null) {
			// The service is given this playlist, refreshed and told not to resume, then started
			// with its play action and the TRACK_INDEX extra.
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setResumeEnabled(false);

			Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			startIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX", index);
			startService(startIntent);

			// Dropping the cached title view makes the next updateSeekBar call setTrackTitle with
			// the service's now-playing text, because that call happens only while trackTitleView
			// is null.
			trackTitleView = null;

			// When not bound yet, the same play intent is used to bind; once bound the seek bar is
			// refreshed immediately.
			if (!serviceBound) {
				bindRequested = true;
				bindService(startIntent, audioConnection, BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}
	/**
	 * Syncs the playlist of AudioService with the specified playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// With no playlist in the service, newPlaylist is simply installed. If the service holds a
		// playlist that is neither this activity's object nor the same list as newPlaylist, the
		// method returns and leaves the service untouched.
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();

			if (current != null) {

				if (!current.equals(playlist)) {
					if (!current.isSame(newPlaylist)) {
						return;
					}

					// The service's current position is carried over. If its index is -1 or no
					// longer points at the service's current item, that item is looked up in
					// newPlaylist by item, then by URI; for example an item now at index 5 sets
					// newPlaylist's current index to 5. Only a valid index is applied.
					int index = current.getCurrentIndex();

					if (index == -1 || !AudioItem.same(current.getItem(index), audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();

						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								index = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}

					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}

				// The player state is copied whenever the service had a playlist, including when
				// it was this activity's own playlist object.
				newPlaylist.setPlayerState(audioService.getState());
			}

			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}
	/**
	 * Shows toast briefly.
	 * @param message message to show, ignored if null or empty
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// A single Toast is created on first use and reused, so each new message replaces the
			// text of the same toast.
			if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	/**
	 * Returns a localized name of the specified ringtone type
	 * @param type one of <code>RingtoneManager.TYPE_*</code>
	 * @return a name for the specified type
	 * @throws IllegalArgumentException if type is not one of <code>RingtoneManager.TYPE_*</code>
	 */
	private String getRingtoneTypeName(int type) {
		final String name;

		// Callers pass only the three RingtoneManager types, so the exception branch covers any
		// other value.
		switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				name = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return name;
	}
	/**
	 * Sets the total time text in the seek bar.
	 * @param time time to show
	 */
	private void setTotalTime(String time) {
		if (totalTimeView == null) totalTimeView = (TextView)findViewById(R.id.time_total);
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}
	/**
	 * Sets the current time text in the seek bar.
	 * @param time time to show
	 */
	final void setCurrentTime(String time) {
		if (currentTimeView == null) currentTimeView = (TextView)findViewById(R.id.time_current);
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}
	/**
	 * Starts a background task to expand an expandable playlist.
	 */
	final void expandPlaylist() {
		// Builds an empty default playlist with the stored modes and this activity's class, hands
		// it to the manager statically, then sends the four resource array ids. The manager saves
		// after expanding, and the PLAYLIST_EXPANDED receiver reads the result back through
		// getCurrentPlaylist.
		Intent expandIntent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio137530_PlaylistManager.class);

		String name = "Audio137530/playlist_598726_610084_137530";
		PlaylistSource source = PlaylistSource.AUTOMATIC;
		PlaylistMode mode = getShuffleMode();
		RepeatMode repeat = getRepeatMode();

		Playlist defaultPlaylist = new PlaylistBuilder(this).setName(name).setSource(source).setPlaylistMode(mode).setRepeatMode(repeat).setActivityClass(getClass().getName()).build();

		if (defaultPlaylist != null) {
			Audio137530_PlaylistManager.setCurrentPlaylist(defaultPlaylist);

			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio137530_track_files);
			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio137530_track_titles);
			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio137530_track_descriptions);
			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio137530_track_types);
			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			expandIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(expandIntent);
			// Starts the action bar spinner now, or marks it to start once the Refresh item
			// exists; the PLAYLIST_EXPANDED and ERROR_EXPANDING broadcasts hide it.
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			// When no default playlist can be built, the list is refreshed with whatever playlist
			// the activity already has.
			refreshListAdapter(getListView());
		}
	}
	/**
	 * Sets the track title.
	 */
	final void setTrackTitle(String title) {
		// statusText keeps the text for onSaveInstanceState and for the receiver's checks against
		// the no_track placeholder.
		statusText = title;

		if (trackTitleView == null) trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}
	/**
	 * Returns repeat mode from preferences or playlist or audio service.
	 * @return repeat mode from the REPEAT_MODE preference value, if available.
	 * Otherwise, the playlist's repeat mode, if <code>playlist</code> is not null.  Otherwise,
	 * the service's repeat mode, if <code>audioService</code> is not null.  If
	 * all are null, RepeatMode.OFF.
	 */
	final RepeatMode getRepeatMode() {
		// Because the preference lookup defaults to OFF's name, repeat is non-null whenever the
		// preferences object exists, so the playlist and service fallbacks apply only when
		// getSharedPreferences returns null. A stored name matching no constant makes valueOf
		// throw IllegalArgumentException.
		RepeatMode repeat = null;

		final SharedPreferences preferences = getSharedPreferences("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			final String mode = preferences.getString("REPEAT_MODE", RepeatMode.OFF.name());
			repeat = RepeatMode.valueOf(mode);
		}

		if (repeat == null) {
			if (playlist != null) {
				repeat = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeat = audioService.getRepeatMode();
			} else {
				repeat = RepeatMode.OFF;
			}
		}

		return repeat;
	}
	/**
	 * Returns shuffle mode from preferences or playlist or audio service.
	 * @return shuffle mode from the PLAYLIST_MODE preference value, if available.
	 * Otherwise, the playlist's mode, if <code>playlist</code> is not null.  Otherwise,
	 * the service's mode, if <code>audioService</code> is not null.  If
	 * all are null, PlaylistMode.SEQUENTIAL.
	 */
	final PlaylistMode getShuffleMode() {
		// Same order as getRepeatMode: the PLAYLIST_MODE preference with SEQUENTIAL as its
		// default, so the fallbacks apply only without a preferences object, and an unknown stored
		// name makes valueOf throw.
		PlaylistMode mode = null;

		final SharedPreferences preferences = getSharedPreferences("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE);
		if (preferences != null) {
			final String state = preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
			mode = PlaylistMode.valueOf(state);
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}

		return mode;
	}
	/**
	 * Saves position in list and playlist state to preferences.
	 */
	private void savePosition() {
		// Records the first visible row and the top of its view; for example row 12 scrolled 30
		// pixels up stores 12 and -30, which refreshListAdapter passes to setSelectionFromTop to
		// return to the same spot. An empty list stores top 0.
		final ListView list = getListView();
		int index = list.getFirstVisiblePosition();
		View item = list.getChildAt(0);
		int top = (item == null) ? 0 : item.getTop();

		final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
			    editor.putInt("listIndex", index);
			    editor.putInt("listTop", top);

				// The player state name and current index are added only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

			    editor.commit();
			}
		}
	}
	/**
	 * Returns whether AudioService is playing track in the playlist.
	 */
	final boolean isServicePlayingList() {
		// True only with a bound service and a playlist isSame as the service's; the receivers use
		// this to ignore broadcasts about other playlists.
		return (audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist()));
	}
	/** Stops the position ticker and shows the current time. */
	void stopPositionTicker() {
		// Stops the ticker only once currentTimeView has been looked up, and leaves the time
		// visible whatever point the ticker stopped at.
		if (positionTicker != null && currentTimeView != null) {
			positionTicker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns whether device supports telephony.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as telephony present, so only a reported
		// PHONE_TYPE_NONE blocks ringtones.
		return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}
	/**
	 * Returns an intent to share the current track.
	 */
	private Intent createShareIntent() {
		// Text comes from the first source that yields any: the service's now-playing text (the
		// no_track placeholder excluded) plus a shareable URI, else the described current playlist
		// item, else listening_to with the theme's item title.
		String text = "";

		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();

			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, title);
			}

			final AudioItem item = audioService.getCurrentItem();

			if (item != null && item.hasShareableUri()) {
				if (text.length() > 0) {
					text += " ";
				}
				text += item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = describeItem(playlist.getCurrentItem());
		}

		if (text.length() == 0) {
			text = getString(R.string.listening_to, ThemeUtils.getItemTitle(this, themeStyle));
		}

		Intent result = new Intent(Intent.ACTION_SEND);
		result.setType("text/plain");
		result.putExtra(Intent.EXTRA_TEXT, text);

		return result;
	}
	/**
	 * Starts progress indicator in action bar.
	 */
	private void showRefreshProgress() {
		// If the Refresh menu item does not exist yet, refreshInProgress asks onCreateOptionsMenu
		// to call this again once it does; the flag is also saved across recreation as
		// StartProgressWhenActionReady.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			refreshInProgress = true;
		}
	}
	/** Resets the seek bar and current time. */
	void resetSeekBar() {
		if (seekBar == null) seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) seekBar.setProgress(0);
		setCurrentTime("0:00");
	}
	/**
	 * Removes progress indicator from action bar.
	 */
	final void hideRefreshProgress() {
		// Clears the flag even without a menu item, so a pending spinner request is dropped.
		if (refreshItem != null) refreshItem.setActionView(null);
		refreshInProgress = false;
	}
	/**
	 * Updates the seek bar, times and play/pause buttons from the service state.
	 */
	final void updateSeekBar() {
		// The seek bar is looked up again on every call, since onStop clears the field.
		seekBar = (SeekBar)findViewById(R.id.seekbar);

		if (seekBar != null) {
			// The seek bar is enabled only while the service plays this activity's playlist;
			// otherwise it is disabled and left as it was.
			if (audioService != null && isServicePlayingList()) {
				seekBar.setEnabled(true);

				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) setTrackTitle(audioService.getNowPlayingText());
					final int position = audioService.getPosition();
					// A position or duration of -1 means unknown and shows as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormatter.format(duration));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						// While playing, progressRunnable is posted to run after one second to
						// advance the display.
						seekBar.postDelayed(progressRunnable, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				// A fresh listener is attached on each update.
				seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));

				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	/**
	 * Started when the service reports Paused and stopped on the other states, through
	 * startPositionTicker and stopPositionTicker.
	 */
	Blinker positionTicker = new Blinker(new AlternateBlinkRunnable(this));
	/** Updates progress indicator. */
	Runnable progressRunnable = new AlternateProgressUpdater(this);
	/**
	 * Requests saving of the playlist.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.action.SAVE", null, this, Audio137530_PlaylistManager.class);

		saveIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		// The manager saves the playlist it holds statically, so it is handed over before the
		// service is started; the filename matches the one used for loading and expanding.
		Audio137530_PlaylistManager.setCurrentPlaylist(playlist);

		startService(saveIntent);
	}
	/** Starts the position ticker. */
	void startPositionTicker() {
		if (positionTicker != null) {
			positionTicker.start();
		}
	}
	/** Updates shuffle and repeat indicators to the current modes. */
	void updateModeIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	@Override public void onClick(View v) {
		if (v != null) {
			final int id = v.getId();

			// Play starts the service at the playlist's current index, or 0 without a playlist,
			// with PLAYER_TYPE 0.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();

					Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					startIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					startIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE", 0);
					startService(startIntent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(pauseIntent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
			} else if (id == R.id.prev) {
				// Previous and next go to the service only when it plays this playlist; otherwise
				// they only move the playlist's current index and redraw the list, with no
				// playback started.
				if (isServicePlayingList()) {
					Intent prevIntent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(prevIntent);
				} else if (playlist != null) {
					playlist.moveToPrevious();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isServicePlayingList()) {
					Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(nextIntent);
				} else if (playlist != null) {
					playlist.moveToNext(TrackAdvance.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL counts as on, so the toggle always lands on
				// SHUFFLE or SEQUENTIAL.
				if (getShuffleMode() == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				RepeatMode currentRepeatMode = getRepeatMode();

				// Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
				// naming the new mode.
				switch (currentRepeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
			}
		}
	}
	@Override public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		// The item id holds the list row set in onCreateContextMenu; listOffset turns it into a
		// playlist index.
		final int position = item.getItemId();

		if (position != -1) {
			final int index = listOffset + position;
			final int group = item.getGroupId();

			boolean changed = false;

			switch (group) {
				case RINGTONE:
					if (ringtoneEnabled) setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
					break;
				case NOTIFICATION_SOUND:
					if (notificationEnabled) setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case ALARM_SOUND:
					if (alarmEnabled) setAsRingtone(index, RingtoneManager.TYPE_ALARM);
					break;
				case SHARE:
					if (shareEnabled) {
						Intent shareIntent;

						if (playlist != null) {
							AudioItem trackItem = playlist.getItem(index);

							if (trackItem != null) {
								String text = describeItem(trackItem);

								if (text.length() == 0) {
									text = getString(R.string.listening_to, ThemeUtils.getItemTitle(this, themeStyle));
								}

								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, text);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								shareIntent = null;
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							shareIntent = null;
						}

						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				case TRACK_INFO:
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(index);

						if (trackItem != null) {
							pendingTrackInfoItem = trackItem;
							showDialog(GETTING_TRACK_INFO_DIALOG_ID);
						}
					}
					break;
				case DOWNLOAD_AND_PLAY:
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(index);

						// Only downloadable, non-live items are fetched. With the cache service
						// bound it is called directly; otherwise a DOWNLOAD intent carries the URI
						// and an AUTOPLAY flag matching the third startDownload argument.
						if (trackItem != null && trackItem.isDownloadable() && !trackItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.startDownload(trackItem.getUri(), false, true);//autoPlay=true
							} else {
								Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
					break;
				case DOWNLOAD_ONLY:
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(index);

						if (trackItem != null && trackItem.isDownloadable() && !trackItem.getType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.startDownload(trackItem.getUri(), false, false);//autoPlay=false
							} else {
								Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri());
								intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
					break;
				case CANCEL_DOWNLOAD:
					if (playlist != null && audioCacheService != null) {
						AudioItem trackItem = playlist.getItem(index);

						if (trackItem != null) {
							audioCacheService.cancelDownload(trackItem.getUri());
						}
					}
					break;
				case PLAY:
					playTrackAt(index);
					break;
				case PLAY_AS_CACHE:
					playTrackAt(index);
					break;
				case PAUSE_NOW:
					// Pause and stop act only when the chosen row is the current track of the
					// playlist the service is playing; any other row does nothing.
					if (audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setResumeEnabled(false);

							Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(pauseIntent);
						}
					}
					break;
				case STOP_NOW:
					if (audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist())) {
						if (playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setResumeEnabled(false);

							Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(stopIntent);
						}
					}
					break;
				case RESET_AS_PLAYED:
					if (audioService != null && playlist != null) {
						// For the track now playing, the service seeks to 0 and the cached
						// progress is cleared; for any other track only the cached progress is
						// cleared, which needs a bound cache service. The list is redrawn only
						// when something changed.
						if (playlist.isSame(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
							audioService.refreshPlaylist();
							audioService.setResumeEnabled(false);
							audioService.seekTo(0);
							if (audioCacheService != null) audioCacheService.setProgress(playlist.getUri(index), 0);
							changed = true;
						} else if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUri(index), 0);
							changed = true;
						}

						if (changed) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) adapter.notifyDataSetChanged();
						}
					}
					break;
				case DELETE_CACHE:
					if (playlist != null) {
						AudioItem trackItem = playlist.getItem(index);

						if (trackItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteCache(trackItem.getUri());
							} else {
								Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri());
								startService(intent);
							}
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}

			// Every matched group reports handled, even when a disabled flag or missing playlist
			// skipped the action.
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// The controls stub is inflated here; if inflation returns no view, the stub is hidden.
		ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
		if (controls != null) {
			controls.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated controls keep the ids from music_controls, which the
			// findViewById calls below rely on.
			controls.setInflatedId(View.NO_ID);
			View controlsView = controls.inflate();
			if (controlsView == null) {
				controls.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView)controlsView.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						titleView.setTextColor(android.graphics.Color.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {}
				}
			}
		}

		if (playButton == null) playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton controlButton = (ImageButton)findViewById(R.id.prev);
		if (controlButton != null) controlButton.setOnClickListener(this);
		controlButton = (ImageButton)findViewById(R.id.next);
		if (controlButton != null) controlButton.setOnClickListener(this);

		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) indicatorBox.setOnClickListener(this);
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) indicatorBox.setOnClickListener(this);

		// -1 marks the theme as not yet read, so the current theme index is loaded once.
		if (themeStyle == -1) themeStyle = ThemeUtils.getCurrentItemIndex(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ThemeUtils.setupActionBar(actionBar, false, menuHelper.getSetting(this, "list"));
			ThemeUtils.applyTheme(this, actionBar, themeStyle);
		}

		ListView list = getListView();
		registerForContextMenu(list);

		View back = findViewById(R.id.background_frosting);
		if (back != null) back.setBackgroundColor(0x7f333333);

		boolean create = true;

		// Restores everything onSaveInstanceState wrote, using the same keys.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

			lastHtml = savedInstanceState.getString("LastBad7Html");

			pendingTrackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// A fetch that was pending makes the playlist load below use a maximum age of 0.
			if (pendingTrackInfoItem != null) create = false;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) setTrackTitle(statusText);
			//will resume progress indicator when the action bar is ready
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		autoPlayPending = false;

		// Three paths: with the manager idle and an expandable playlist, load it; with a
		// non-expandable playlist, build it from the resource arrays and fill the list now; with
		// the manager already loading, wait for its broadcast, recomputing the flags only on a
		// fresh start and showing the spinner if it is expanding.
		if (!Audio137530_PlaylistManager.isLoading(this)) {
			if (Playlist.isExpandable(this, R.array.Audio137530_track_types, R.array.Audio137530_track_files)) {
				playlistExpandable = true;
				needRefreshAction = true;
				// 0 forces a reload when a Track Info dialog or pending fetch is restored;
				// otherwise a saved playlist up to one day old (86400000 ms) is accepted.
				loadPlaylist((showingTrackInfo || !create) ? 0 : 86400000);//1 day
			} else {
				playlistExpandable = false;
				playlist = new PlaylistBuilder(this).setName("Audio137530/playlist_598726_610084_137530").setTracks(this, R.array.Audio137530_track_files, R.array.Audio137530_track_titles, R.array.Audio137530_track_descriptions, R.array.Audio137530_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getShuffleMode()).setRepeatMode(getRepeatMode()).setActivityClass(getClass().getName()).build();
				refreshListAdapter(list);
			}
		} else {
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio137530_track_types, R.array.Audio137530_track_files);
				needRefreshAction = playlistExpandable;
			}

			if (Audio137530_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		StatusBarHelper.apply(this);

		final WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Rows map to playlist indexes through listOffset, and each added item keeps the row
		// position as its id so onContextItemSelected can map it back.
		final int index = listOffset + info.position;

		if (playlist != null && playlist.isValidIndex(index)) {
			AudioItem trackItem = playlist.getItem(index);

			if (trackItem != null) {
				menu.setHeaderTitle(trackItem.getTitle());
				// The Track Info entry appears only for a non-null item; the ringtone entry also
				// needs telephony.
				menu.add(TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && hasTelephony()) {
				menu.add(RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	/**
	 * The platform creates each dialog once per id and then reuses it, while onPrepareDialog runs
	 * before every showing, so content and fetches are set up there.
	 */
	@Override protected Dialog onCreateDialog(int id) {
		final Dialog result;

		if (id == 0) {
			result = AboutDialogHelper.buildAboutDialog(this);
		} else if (id == TRACK_INFO_DIALOG_ID) {
			// The view is kept in a field so onPrepareDialog can fill it and onSaveInstanceState
			// can read its scroll position.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			result = builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this)).setOnCancelListener(new TrackInfoCancelListener(this)).create();
		} else if (id == GETTING_TRACK_INFO_DIALOG_ID) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			result = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TrackInfoProgressCancelListener(this));
		} else {
			result = super.onCreateDialog(id);
		}

		return result;
	}
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share intent is built once here, so its text reflects the track at menu creation
		// until the menu is rebuilt.
		if (shareVisible) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);

			if (shareMenuItem != null) {
				ShareActionProvider provider = (ShareActionProvider)shareMenuItem.getActionProvider();

				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);
		// The Refresh item exists only for expandable playlists; a refresh started before the menu
		// existed gets its spinner now.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);

			if (refreshInProgress) showRefreshProgress();
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}
	@Override protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		// Cancels a running metadata fetch and drops the pending item and the service reference.
		if (trackInfoLoadTask != null) {
			trackInfoLoadTask.cancel(true);
			trackInfoLoadTask = null;
		}
		pendingTrackInfoItem = null;

		audioService = null;

		// Releases the background image drawables from the view before the field is cleared.
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}
	@Override protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative indexes are ignored; any other row starts playback there.
		final int index = listOffset + position;

		if (index >= 0) {
			playTrackAt(index);
		}

		super.onListItemClick(l, v, position, id);
	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(stopIntent);
				}
				handled = true;
				break;
			case R.id.refresh:
				// The position is saved before expanding so that refreshListAdapter returns the
				// list to the same row afterwards.
				savePosition();
				expandPlaylist();
				handled = true;
				break;
			case R.id.share:
				Intent shareIntent = createShareIntent();
				startActivity(shareIntent);
				handled = true;
				break;
			// The shuffle cases leave handled false, so ThemeUtils and the superclass also see these
			// items.
			case R.id.shuffle_mode_on:
				setShuffleMode(PlaylistMode.SHUFFLE, null);//no toast, check mark in menu shows action
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);//no toast, check mark in menu shows action
				break;
			case R.id.repeat_mode_off:
				// Without a playlist the repeat options change nothing and fall through to
				// ThemeUtils.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);//no toast, check mark in menu shows action
					handled = true;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);//no toast, check mark in menu shows action
					handled = true;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);//no toast, check mark in menu shows action
					handled = true;
				}
				break;
			// Always answers with the no_current_track toast and never moves the list.
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			default:
				break;
		}

		if (!handled) {
			handled = ThemeUtils.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
		}

		return handled;
	}
	@Override protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		// The list position and playlist state are written to preferences on every pause.
		savePosition();

		retainingInstance = false;
	}
	@Override protected void onPrepareDialog(int id, Dialog d) {
		super.onPrepareDialog(id, d);

		// For each of artist, album, year, Shoutcast and description, the heading, divider and
		// text are shown only when the stored text is non-empty and hidden with GONE otherwise; an
		// empty title shows track_has_no_title.
		if (id == TRACK_INFO_DIALOG_ID) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);

				if (titleView != null) {
					boolean hasText = (trackInfoTitle != null && trackInfoTitle.length() > 0);

					if (hasText) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				boolean hasArtist = (trackInfoArtist != null && trackInfoArtist.length() > 0);
				if (hasArtist) {
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artistText != null) artistText.setVisibility(View.GONE);
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				boolean hasAlbum = (trackInfoAlbum != null && trackInfoAlbum.length() > 0);
				if (hasAlbum) {
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (albumText != null) albumText.setVisibility(View.GONE);
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				boolean hasYear = (trackInfoYear != null && trackInfoYear.length() > 0);
				if (hasYear) {
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (yearText != null) yearText.setVisibility(View.GONE);
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				boolean hasShoutcast = (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0);
				if (hasShoutcast) {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				boolean hasDescription = (trackInfoDescription != null && trackInfoDescription.length() > 0);
				if (hasDescription) {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);

						final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the scroll view's queue so it runs after the new text is
							// laid out.
							scrollView.post(new ScrollRestorer(this, scrollView));
						}
					}
				} else {
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null) descriptionText.setVisibility(View.GONE);
				}
			}
		} else if (id == GETTING_TRACK_INFO_DIALOG_ID) {
			// Picks the fetch: a live stream uses a Shoutcast task unless isNewHtml rejects its
			// URI, a non-live asset uses MetadataTask on the asset's file descriptor, and any
			// other item uses UrlMetadataTask on its URI. With no pending item, the
			// unable-to-get-info runnable is posted.
			final AudioItem item = pendingTrackInfoItem;

			if (item != null) {
 				if (item.getType().isLiveStream()) {
 					if (isNewHtml(item.getUri())) {
 						pendingTrackInfoItem = item;
						StreamPageListener listener = new StreamPageListener(this, item);

						ShoutcastMetadataTask shoutcastTask = new ShoutcastMetadataTask(listener);
						trackInfoLoadTask = shoutcastTask;
	 					shoutcastTask.execute(item.getUri());
	 				} else {
	 					// When the URI is null or equals lastHtml, no request is made and empty
	 					// metadata is posted.
	 					postTrackInfo(item, ShoutcastMetadata.empty());
	 				}
 				} else {
 					pendingTrackInfoItem = item;
					MetadataListener callback = new AlternateMetadataCallback(this, item);
					if (item.isAsset()) {
						MetadataTask metadataTask = new MetadataTask(callback);
						AssetFileDescriptor fd;
						trackInfoLoadTask = metadataTask;
						try {
							String fileName = item.getUri();
							// With no playlist yet (a restored dialog while the list still loads),
							// the open fails and the track's own info is shown.
							String folder = playlist != null ? playlist.getFolder() : null;
							String filePath;
							// A non-empty folder is joined with "/", so folder "music" and file
							// "a.mp3" open the asset "music/a.mp3"; otherwise the URI is used as
							// the asset path.
							if (folder != null && !"".equals(folder)) {
								filePath = folder + "/" + fileName;
							} else filePath = fileName;
							fd = getAssets().openFd(filePath);
							metadataTask.execute(fd);
						} catch (IOException e) {
							e.printStackTrace();
							// On an open failure the task and pending item are cleared so the
							// fetch is not resumed after recreation, and the error is reported on
							// the UI thread.
							trackInfoLoadTask = null;
							pendingTrackInfoItem = null;

							//on UI thread
							if (handler != null) {
								handler.post(new TrackInfoErrorRunnable(this, item));
							}
						}
					} else {
						UrlMetadataTask metadataTask = new UrlMetadataTask(callback);
						trackInfoLoadTask = metadataTask;
						metadataTask.execute(item.getUri());
					}
 				}
			} else {
				if (handler != null) {
					handler.post(new AlternateUnableToGetInfoRunnable(this));
				}
			}
		}
	}
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);

		if (shuffleMenuItem != null) {
			SubMenu submenu = shuffleMenuItem.getSubMenu();

			if (submenu != null) {
				// Check marks are recomputed from the stored modes each time the menu is prepared;
				// any non-sequential mode checks shuffle on.
				final boolean shuffleOn = getShuffleMode() != PlaylistMode.SEQUENTIAL;
				MenuItem item = submenu.findItem(shuffleOn ? R.id.shuffle_mode_on : R.id.shuffle_mode_off);

				if (item != null) item.setChecked(true);
			}
		}

		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);

		if (repeatMenuItem != null) {
			SubMenu submenu = repeatMenuItem.getSubMenu();

			if (submenu != null) {
				final RepeatMode currentMode = getRepeatMode();
				final int id;
				switch (currentMode) {
					case OFF:
						id = R.id.repeat_mode_off;
						break;
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					default:
						id = R.id.repeat_mode_off;
						break;
				}

				MenuItem item = submenu.findItem(id);

				if (item != null) item.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
	@Override protected void onRestart() {
		super.onRestart();

		// Only expandable playlists react: EXPANDED status expands again, SAVED reloads the file
		// with a one-day maximum age, and any other status does nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus status = Audio137530_PlaylistManager.readStatus(this);

			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000);//1 day
			}
		}
	}
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The list state is held until onResume, which applies it and clears the field.
		savedListState = savedInstanceState.getParcelable("listState");
	}
	@Override protected void onResume() {
		super.onResume();

		if (savedListState != null) {
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}
	@Override public Object onRetainNonConfigurationInstance() {
		// Marks that the instance is retained for a configuration change; onPause resets it.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Every key written here is read back in onCreate, except listState, which
		// onRestoreInstanceState reads.
		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);
		if (pendingTrackInfoItem != null) outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is recorded only while Track Info is showing and its scroll
		// view exists.
		if (showingTrackInfo && trackInfoView != null) {
			View v = trackInfoView.findViewById(R.id.scrollview);

			if (v != null) {
				trackInfoScrollY = v.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	@Override protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBar actionBar = getSupportActionBar();
		ThemeUtils.updateActionBar(actionBar, themeStyle);
		streamType = PodcastPreferences.getStreamType(this);

		// bindRequested stops a second bind while the first is pending; onStop clears it after
		// unbinding so the next start binds again.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent startIntent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.START", null, this, AudioService.class);
			startIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE", 0);
			bindService(startIntent, audioConnection, BIND_AUTO_CREATE);
		}
		// The cache service is bound on every start where it is not bound; its connection object
		// sets the flag.
		if (!audioCacheBound) {
			bindService(new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when absent; onStop unregisters them and
		// clears the fields, so registration pairs with each start.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio137530_AudioServiceReceiver(this);
			if (audioServiceReceiver != null) registerReceiver(audioServiceReceiver, intentFilter);
		}

		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio137530_SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) registerReceiver(setRingtoneReceiver, intentFilter);
		}

		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio137530_PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) registerReceiver(playlistManagerReceiver, intentFilter);
		}

		// Refreshes the controls now in case the service is already bound; otherwise they update
		// when playback broadcasts arrive.
		updateSeekBar();
	}
	@Override protected void onStop() {
		super.onStop();

		// An expandable playlist is saved on each stop, unless the manager is already saving.
		if (playlistExpandable && !Audio137530_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}

		if (trackInfoFetchTask != null) {
			trackInfoFetchTask.cancel(true);
			trackInfoFetchTask = null;
		}

		// Unbinding clears both flags so onStart binds again.
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (audioCacheBound) {
			unbindService(cacheConnection);
			audioCacheBound = false;
		}

		// Receivers are unregistered so no broadcast reaches a stopped activity.
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cached views are dropped and looked up again on the next start.
		trackTitleView = null;
		seekBar = null;

		// Also clears any deferred spinner request.
		hideRefreshProgress();

		ActivityLifecycleHelper.onStop(this);
	}
	@Override protected void onUserLeaveHint() {
	}
}
