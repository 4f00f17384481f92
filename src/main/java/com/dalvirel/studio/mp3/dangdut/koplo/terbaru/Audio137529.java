/*
 * Shows a list of tracks with playback controls and drives an AudioService by sending it
 * start-service intents that name play, pause, stop, next and previous actions. The playlist is
 * either built at once from resource arrays or, when it is expandable, loaded, expanded and saved
 * by Audio137529_PlaylistManager, which reports back through broadcasts caught by a receiver.
 * Shuffle and repeat modes are stored in shared preferences and applied to both the activity's
 * playlist and the service's playlist. Long-pressing a row opens a menu to set ringtones, share a
 * track or show a track-info dialog that background metadata tasks fill in. Service bindings and
 * receivers are set up in onStart and released in onStop.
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
import android.widget.ListAdapter;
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
 * Implements View.OnClickListener so that every control button wired in onCreate reports to
 * onClick, which tells the buttons apart by view id.
 */
public class Audio137529 extends SherlockListActivity implements View.OnClickListener {

	static boolean debugFlag = true;

	/**
	 * Dialog ids given to showDialog: onCreateDialog builds each dialog once, and onPrepareDialog
	 * runs before every showing to fill in the two track-info dialogs.
	 */
	private static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_COMPUTING_TRACK_INFO = 3;

	/**
	 * Static, so one helper is shared by every instance; onCreate asks it for the "list" setting
	 * when it sets up the action bar.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	/**
	 * -1 means the theme index has not been read yet; onCreate fetches it from ThemeUtils only in
	 * that case.
	 */
	private int themeIndex = -1;
	/**
	 * Re-read from PodcastPreferences on every onStart.
	 */
	private StreamType streamType = StreamType.STREAM;

	/**
	 * Text for the track-info dialog, set by setTrackInfo and shown by onPrepareDialog; each field
	 * is saved to and restored from the instance bundle, and a null or empty field hides its
	 * heading, rule line and text.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	/**
	 * Track whose info is being fetched: context group 6 sets it before showDialog, and
	 * onPrepareDialog starts the task for it; it is saved as "GettingTrackInfo" so that a
	 * recreated activity starts the fetch again.
	 */
	AudioItem pendingItem;
	/**
	 * Running metadata task; onDestroy cancels it with interruption, and postTrackInfo clears it
	 * once results arrive.
	 */
	BackgroundTask pendingTask;
	/**
	 * Compared by isNewHtml against a live stream's URI; when they match, no Shoutcast fetch
	 * starts and empty metadata is posted instead. The value survives recreation through the
	 * bundle.
	 */
	volatile String lastHtml;
	/**
	 * Saved and restored with the instance state; onPrepareDialog fills the dialog only while it
	 * is true, and onCreate uses it to ask for a playlist of any age.
	 */
	boolean trackInfoShowing;
	/**
	 * Scroll offset of the info dialog's scroll view, captured in onSaveInstanceState;
	 * resetTrackInfoScroll sets it back to 0.
	 */
	int trackInfoScrollY;
	/**
	 * Inflated once, in onCreateDialog for DIALOG_TRACK_INFO; onPrepareDialog and
	 * onSaveInstanceState look up its children, so it is null until that dialog has been created.
	 */
	private View trackInfoView;

	/**
	 * shareAllowed controls both adding the share row action and acting on it; shareVisible
	 * decides whether the options menu keeps its share action provider.
	 */
	private boolean shareAllowed = true;
	private boolean shareVisible = true;

	/**
	 * Display rotation captured at the end of onCreate; -1 until then.
	 */
	private int screenRotation = -1;

	/**
	 * refreshAction keeps the refresh item in the options menu. refreshPending records a progress
	 * request made before the menu existed. Both are saved across recreation.
	 */
	private boolean refreshAction;
	private boolean refreshPending;
	/**
	 * Null while the menu is not built or the refresh item has been removed; showRefreshProgress
	 * and hideRefreshProgress check it before use.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * May stay null until the playlist manager delivers a loaded playlist, so every user checks it
	 * first.
	 */
	Playlist playlist;
	private boolean playlistExpandable;
	/**
	 * Non-null only while the cache service is bound; the download and delete actions fall back to
	 * sending intents to AudioCacheService when it is null.
	 */
	AudioCacheService audioCacheService;
	/**
	 * Registered in onStart and unregistered in onStop; a null value means it is not registered.
	 */
	private Audio137529_PlaylistManagerReceiver playlistReceiver;

	/**
	 * Each flag controls both adding the matching context item and acting on it in
	 * onContextItemSelected.
	 */
	private boolean ringtoneAllowed = true;
	private boolean notificationAllowed = true;
	private boolean alarmAllowed = true;
	private Audio137529_SetRingtoneReceiver ringtoneReceiver;

	/**
	 * List scroll state taken from onRestoreInstanceState and applied once in onResume, then
	 * cleared so later resumes do not jump back.
	 */
	private Parcelable savedListState;
	/**
	 * True from onRetainNonConfigurationInstance until the next onPause resets it.
	 */
	private boolean retainingConfig;

	/**
	 * One Toast is created lazily and reused, so each showToast call changes its text instead of
	 * making another toast.
	 */
	private Toast toast = null;

	/**
	 * Set through audioConnection and set to null in onDestroy; almost every playback path checks
	 * it, because service calls are only possible while it is set.
	 */
	AudioService audioService;
	boolean bound = false;
	/**
	 * Set before bindService so that neither onStart nor playTrack binds a second time while a
	 * bind is pending; onStop clears it along with bound after unbinding.
	 */
	private boolean bindRequested = false;
	boolean audioCacheBound;
	/**
	 * When true, setupListAdapter may start track 0 once both playlist and service exist, then
	 * clears it so this happens only once; onCreate starts it false.
	 */
	boolean listNeedsScroll;
	private Audio137529_AudioServiceReceiver audioReceiver;
	/**
	 * View references are looked up lazily with findViewById when null; onStop drops
	 * trackTitleView and seekBar so they are found again afterwards.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView totalTimeView, trackTitleView;
	private ImageView albumArtView;
	private ImageButton playButton;
	private ImageButton pauseButton;

	boolean blinkVisible = false;

	/**
	 * Last text passed to setTrackTitle; saved to the bundle and reapplied to the title view in
	 * onCreate.
	 */
	String statusText;
	/**
	 * Added to every list row position to get the playlist index, in onListItemClick and in the
	 * context menu code.
	 */
	private int listOffset;
	BackgroundTask audioLoader;
	/**
	 * Cancelled with interruption and cleared in onStop.
	 */
	private BackgroundTask infoTask;

	/**
	 * Created with the activity, so its posts run on the thread that constructs activities, the
	 * main thread; results from metadata tasks are handed to the UI through it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Each connection, blinker and runnable keeps this activity so it can call the static
	 * forwarders and package-visible members.
	 */
	private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
	Blinker progressHelper = new Blinker(new BlinkRunnable(this));
	Runnable progressUpdater = new ProgressUpdater(this);

	/**
	 * Delegates to TimeFormatter; updateSeekBar calls TimeFormatter directly with the same kind of
	 * millisecond values.
	 */
	static String formatTime(final int millis) {
		return TimeFormatter.format(millis);
	}

	/**
	 * Builds the share text for one item: the title, then any present artist, album and year in
	 * parentheses joined by commas, then the URI when it may be shared. For example, title "Song"
	 * with artist "A" and year "Y" gives "Song (A, Y)". Without a title the label is just the URI,
	 * and for a null item or an item with no URI it stays empty. The label always goes through the
	 * listening_to string resource.
	 */
	private String buildTrackTitle(final AudioItem item) {
		String label = "";
		if( item != null ) {
			final String name = item.getTitle();
			if( name != null && name.length() > 0 ) {
				final String artist = item.getArtist();
				final String album = item.getAlbum();
				final String year = item.getYear();
				final boolean hasArtist = artist != null && artist.length() > 0;
				final boolean hasAlbum = album != null && album.length() > 0;
				final boolean hasYear = year != null && year.length() > 0;
				String text = name;
				if( hasArtist || hasAlbum || hasYear ) {
					text += " (";
					// First present part without a comma, the following ones with a leading comma.
					if( hasArtist ) {
						text += artist;
						if( hasAlbum ) {
							text += ", " + album;
						}
						if( hasYear ) {
							text += ", " + year;
						}
					} else if( hasAlbum ) {
						text += album;
						if( hasYear ) {
							text += ", " + year;
						}
					} else if( hasYear ) {
						text += year;
					}
					text += ")";
				}
				// A shareable URI follows the text after one space, such as "Song (A, Y) uri".
				if( item.hasShareableUri() ) {
					final String uri = item.getUri();
					if( text.length() > 0 ) text += " ";
					text += uri;
				}
				label = text;
			} else {
				final String text = item.getUri();
				if( text != null && text.length() > 0 ) {
					label = item.getUri();
				}
			}
		}
		// Even an empty label is formatted into the resource string.
		return getString(R.string.listening_to, label);
	}

	/**
	 * Checks in turn that external storage is mounted, that a playlist exists, that the index is
	 * valid, that the item is not a live stream and, for ringtones only, that the device has a
	 * cellular radio; each failure shows a long toast. On success SetRingtoneService receives the
	 * item, the playlist folder and the type, and reports back through the RINGTONE_SET or ERROR
	 * broadcasts that ringtoneReceiver listens for.
	 */
	private void setRingtone(final int position, final int type) {
		if( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
			if( playlist != null ) {
				final AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
				if( item != null ) {
					if( item.getType().isLiveStream() ) {
						// ringtoneTypeName throws for any type other than ringtone, notification
						// or alarm, so callers must pass one of the three RingtoneManager
						// constants.
						Toast.makeText( this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG ).show();
					} else if( !hasCellularRadio() && type == RingtoneManager.TYPE_RINGTONE ) {
						Toast.makeText( this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG ).show();
					} else {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
				}
			} else {
				Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
			}
		} else {
			Toast.makeText( this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 *
	 * @param pollInterval - the maximum age in milliseconds of a saved playlist that may be loaded.
	 */
	private void loadPlaylist( final long pollInterval ) {
		// Asks the playlist manager service to load the saved JSON playlist; the outcome comes
		// back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to playlistReceiver, not as a
		// return value.
		final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.action.LOAD", null, this, Audio137529_PlaylistManager.class );
		intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", "Audio137529_playlist.json" );
		intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", pollInterval );
		startService( intent );
	}

	/**
	 * Creates the list adapter on the first call and later only swaps in the current playlist, so
	 * the list keeps its adapter. It then restores the scroll position that savePosition stored,
	 * and may start playback once when listNeedsScroll is set.
	 */
	private void setupListAdapter( final ListView listView ) {
		if( listView != null ) {
			if( getListAdapter() == null ) {
				final AudioListAdapter adapter = new AudioListAdapter( this, playlist, R.layout.audio_list_row_audio137529 );
				setListAdapter( adapter );
			} else {
				final AudioListAdapter adapter = (AudioListAdapter)getListAdapter();
				if( adapter != null ) {
					// Keep the adapter, but update its playlist.
					adapter.setPlaylist( playlist );
				}
			}
			// Restores the first visible row and its pixel offset written by savePosition; both
			// default to 0 when nothing is stored.
			final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if( prefs != null ) {
				final int index = prefs.getInt( "listIndex", 0 );
				final int top = prefs.getInt( "listTop", 0 );
				getListView().setSelectionFromTop(index, top);
			}
			if( listNeedsScroll && playlist != null && audioService != null ) {
				final boolean isSamePlaylist = playlist.isSame(audioService.getPlaylist());
				// Track 0 starts only if the service is idle, or is active on a different
				// playlist; a service already playing this playlist is left alone.
				if( audioService.isIdle() || (audioService.isActive() && !isSamePlaylist) ) {
					playTrack( 0 );
				}
				listNeedsScroll = false;
			}
		}
	}

	/**
	 * Static forwarders such as this let other classes of the package call the activity's private
	 * methods.
	 */
	static void refreshListAdapter( final Audio137529 activity, final ListView listView ) {
		activity.setupListAdapter(listView);
	}

	/**
	 * Fills the track-info fields for a live stream. With song title "S" and item title "T" the
	 * title becomes "T", two line separators, then "S". The Shoutcast block lists online or
	 * offline status, then current and unique listeners, peak, maximum and bitrate, one per line.
	 * Artist, album and year are set to empty strings so that the dialog hides those sections.
	 */
	static void setTrackInfo( final Audio137529 activity, final AudioItem item, final ShoutcastMetadata metadata ) {
		// Compares by reference against ShoutcastMetadata.empty(), so any other non-null instance
		// takes the metadata branch.
		if( metadata != null && metadata != ShoutcastMetadata.empty() ) {
			final String separator = System.getProperty("line.separator");
			if( metadata.getSongTitle().length() > 0 ) {
				activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			activity.trackInfoShoutcast = new StringBuilder()
				.append( metadata.getStatus() != 0
					? activity.getString(R.string.metadata_status_online)
					: activity.getString(R.string.metadata_status_offline) )
				.append( separator )
				.append( activity.getString(R.string.metadata_current_listeners,
					metadata.getCurrentListeners(), metadata.getUniqueListeners()) ).append( separator )
				.append( activity.getString(R.string.metadata_peak_listeners,
					metadata.getPeakListeners()) ).append( separator )
				.append( activity.getString(R.string.metadata_max_listeners,
					metadata.getMaxListeners()) ).append( separator )
				.append( activity.getString(R.string.metadata_bitrate,
					metadata.getBitrate()) ).toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null is never counted as new; any other string is new unless it equals lastHtml.
	 */
	private boolean isNewHtml( final String html ) {
		return html != null && !html.equals( lastHtml );
	}

	static boolean checkNewHtml( final Audio137529 activity, final String html ) {
		return activity.isNewHtml(html);
	}

	/**
	 * True only when the cache service is bound, the URI is not empty and a file exists at the
	 * cache path the service gives for that URI.
	 */
	static boolean isCached( final Audio137529 activity, final String uri ) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
			&& new File(activity.audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Clears the pending task and item before posting, so a later save of instance state no longer
	 * records a fetch in progress; the dialog itself is updated by StreamInfoRunnable on the
	 * handler's thread.
	 */
	private void postTrackInfo(final AudioItem item, final ShoutcastMetadata md) {
		pendingTask = null;
		pendingItem = null;
		if( handler != null ) {
			handler.post( new StreamInfoRunnable( this, item, md ) );
		}
	}

	static void deliverTrackInfo(final Audio137529 activity, final AudioItem item, final ShoutcastMetadata md) {
		activity.postTrackInfo(item, md);
	}

	/**
	 * Any mode other than SHUFFLE, including SEQUENTIAL, shows the "off" icon.
	 */
	private void updateShuffleIndicator(final PlaylistMode playlistMode) {
		final ImageView view = (ImageView)findViewById( R.id.indicator_shuffle );
		if( view != null ) {
			switch( playlistMode ) {
			case SEQUENTIAL:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
				break;
			case SHUFFLE:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_on ) );
				break;
			default:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_shuffle_off ) );
				break;
			}
		}
	}

	/**
	 * Sets the mode on the activity's playlist and shuffles it when turning shuffle on. It then
	 * applies the mode to the service's playlist, shuffling that one only when its order differs
	 * from the local one or there is no local playlist. Finally it redraws the indicator, stores
	 * the mode name under PLAYLIST_MODE for getPlaylistMode and shows the toast if one was given.
	 */
	private void setPlaylistMode(final PlaylistMode mode, final String toastMessage) {
		if( playlist != null ) {
			playlist.setPlaylistMode(mode);
			if( mode == PlaylistMode.SHUFFLE ) {
				playlist.shuffle();
			}
		}
		// Apply the same mode to the service's playlist.
		final Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if( servicePlaylist != null ) {
			servicePlaylist.setPlaylistMode(mode);
			if( mode == PlaylistMode.SHUFFLE && (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true ) ) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		final SharedPreferences prefs = getSharedPreferences( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE );
		if( prefs != null ) {
			final SharedPreferences.Editor editor = prefs.edit();
			if( editor != null ) {
				editor.putString( "PLAYLIST_MODE", mode.name() );
				// commit writes synchronously, so the next getPlaylistMode call already sees the
				// new value.
				editor.commit();
			}
		}
		if( toastMessage != null && toastMessage.length() > 0 ) {
			showToast(toastMessage);
		}
	}

	private void updateRepeatIndicator(final RepeatMode repeatMode) {
		final ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
		if( view != null ) {
			switch( repeatMode )
			{
			case OFF:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
				break;
			case ONE_TRACK:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_one ) );
				break;
			case ALL_TRACKS:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_all ) );
				break;
			default:
				view.setImageDrawable( getResources().getDrawable( R.drawable.ic_indicator_repeat_off ) );
				break;
			}
		}
	}

	/**
	 * Pushes the mode to the service and the local playlist, each only if present, then redraws
	 * the indicator and persists the mode under REPEAT_MODE, where getRepeatMode reads it.
	 */
	private void setRepeatMode(final RepeatMode mode, final String toastMessage) {
		if( audioService != null ) {
			audioService.setRepeatMode(mode);
		}
		if( playlist != null ) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		final SharedPreferences prefs = getSharedPreferences( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE );
		if( prefs != null ) {
			final SharedPreferences.Editor editor = prefs.edit();
			if( editor != null ) {
				editor.putString( "REPEAT_MODE", mode.name() );
				editor.commit();
			}
		}
		if( toastMessage != null && toastMessage.length() > 0 ) {
			showToast(toastMessage);
		}
	}

	/**
	 * Redraws both indicators from the stored modes that getPlaylistMode and getRepeatMode return.
	 */
	static void updateIndicators(final Audio137529 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed( this );
		super.onBackPressed();
	}

	/**
	 * The pause button shows, and play hides, only while playing and while the service holds this
	 * activity's playlist; in every other case play shows.
	 */
	private void updatePlayPauseButtons(final boolean isPlaying) {
		final boolean isServiceMatch = isPlaying && isPlayingPlaylist();
		if( playButton == null ) playButton = (ImageButton)findViewById(R.id.play);
		if( playButton != null ) {
			if( isServiceMatch ) {
				playButton.setVisibility( View.GONE );
			} else {
				playButton.setVisibility( View.VISIBLE );
			}
		}
		if( pauseButton == null ) pauseButton = (ImageButton)findViewById(R.id.pause);
		if( pauseButton != null ) {
			if( isServiceMatch ) {
				pauseButton.setVisibility( View.VISIBLE );
			} else {
				pauseButton.setVisibility( View.GONE );
			}
		}
	}

	static void setPlayingButtons(final Audio137529 activity, final boolean isPlaying) {
		activity.updatePlayPauseButtons(isPlaying);
	}

	/**
	 * Moves the playlist cursor, then, if the service is connected, hands it this playlist and
	 * starts the play action for that index. The item is fetched through the list adapter, so the
	 * adapter must already be set. trackTitleView is cleared so that updateSeekBar sets the title
	 * again from the service. The play intent is also used to bind when not yet bound; otherwise
	 * the seek bar is refreshed at once.
	 */
	private void playTrack( final int idx ) {
		if( playlist != null ) {
			playlist.setCurrentIndex(idx);
		}
		final ListAdapter adapter = getListAdapter();
		final AudioItem item = (AudioItem)adapter.getItem( idx );
		if( item != null && audioService != null ) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setResumeEnabled(false);
			final Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX", idx );
			startService( intent );
			trackTitleView = null;
			if( !bound ) {
				bindRequested = true;
				bindService( intent, audioConnection, Context.BIND_AUTO_CREATE );
			} else {
				updateSeekBar();
			}
		}
	}

	static void playFirstTrack( final Audio137529 activity ) {
		activity.playTrack(0);
	}

	/**
	 * Null or empty messages are ignored.
	 */
	private void showToast(final String message) {
		if( message != null && message.length() > 0 ) {
			if( toast == null ) {
				toast = Toast.makeText( this, "", Toast.LENGTH_SHORT );
			}
			if( toast != null ) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Maps a RingtoneManager type to its display name, for use in toasts.
	 */
	private String ringtoneTypeName(final int type) {
		String name;
		switch( type ) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString( R.string.ringtone );
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString( R.string.notification_sound );
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString( R.string.alarm_sound );
			break;
		default:
			throw new IllegalArgumentException( "Invalid type: " + type );
		}
		return name;
	}

	private void setTotalTime(final String text) {
		if( totalTimeView == null ) totalTimeView = (TextView)findViewById( R.id.time_total );
		if( totalTimeView != null ) {
			totalTimeView.setText( text );
		}
	}

	final void setCurrentTime( final String text ) {
		if( currentTimeView == null ) currentTimeView = (TextView)findViewById( R.id.time_current );
		if( currentTimeView != null ) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Each of these clear helpers returns the value it stored, so a caller can use the call as an
	 * expression.
	 */
	static int resetTrackInfoScroll( final Audio137529 activity ) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static AudioItem clearPendingItem( final Audio137529 activity ) {
		activity.pendingItem = null;
		return null;
	}

	static BackgroundTask clearPendingTask( final Audio137529 activity ) {
		activity.pendingTask = null;
		return null;
	}

	static boolean clearListNeedsScroll( final Audio137529 activity ) {
		activity.listNeedsScroll = false;
		return false;
	}

	static BackgroundTask clearAudioLoader( final Audio137529 activity ) {
		activity.audioLoader = null;
		return null;
	}

	/**
	 * Does nothing unless both the blinker and the current-time view exist; it leaves the time
	 * view visible after stopping.
	 */
	static void stopBlinking( final Audio137529 activity ) {
		if( activity.progressHelper != null && activity.currentTimeView != null ) {
			activity.progressHelper.stop();
			activity.currentTimeView.setVisibility( View.VISIBLE );
		}
	}

	static void startBlinking( final Audio137529 activity ) {
		if( activity.progressHelper != null ) {
			activity.progressHelper.start();
		}
	}

	/**
	 * Looks up the seek bar if it was dropped, then shows position 0 and "0:00".
	 */
	static void resetSeekBar( final Audio137529 activity ) {
		if( activity.seekBar == null ) {
			activity.seekBar = (SeekBar)activity.findViewById( R.id.seekbar );
		}
		if( activity.seekBar != null ) {
			activity.seekBar.setProgress(0);
		}
		activity.setCurrentTime("0:00");
	}

	/**
	 * Hands a newly loaded playlist to the service while trying to keep its current track. If the
	 * service's playlist is not equal to the activity's playlist and is not the same as the new
	 * one, the method returns and the service is left untouched. Otherwise the service's current
	 * index is kept when it still points at the service's current item; else the item is searched
	 * in the new playlist by identity, then by URI. The service's player state is copied only when
	 * the service holds a playlist.
	 */
	static void syncServicePlaylist( final Audio137529 activity, final Playlist newPlaylist ) {
		if( activity.audioService != null && newPlaylist != null ) {
			final Playlist servicePlaylist = activity.audioService.getPlaylist();
			if( servicePlaylist != null ) {
				if( !servicePlaylist.equals( activity.playlist ) ) {
					if( !servicePlaylist.isSame( newPlaylist ) ) {
						return;
					}
					// Find the service's current track in the new playlist.
					int index = servicePlaylist.getCurrentIndex();
					// Index -1, or an index whose item no longer matches what the service plays,
					// triggers the search.
					if( index == -1 || !AudioItem.same( servicePlaylist.getItem(index), activity.audioService.getCurrentItem() ) ) {
						final AudioItem current = activity.audioService.getCurrentItem();
						if( current != null ) {
							index = newPlaylist.indexOf(current);
							if( index == -1 ) {
								index = newPlaylist.indexOfUri(current.getUri());
							}
						} else {
							index = -1;
						}
					}
					// A failed search leaves index -1, which isValidIndex rejects, so the new
					// playlist keeps its own current index.
					if( newPlaylist.isValidIndex(index) ) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState( activity.audioService.getState() );
			}
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.refreshPlaylist();
		}
	}

	/**
	 * Handles every control button. Play hands this playlist to the service and starts its current
	 * index, or 0 when there is no playlist; pause and stop only send actions. Prev and next go to
	 * the service when it is playing this playlist; otherwise they move only the local cursor and
	 * redraw the list. The shuffle box toggles SEQUENTIAL and SHUFFLE, and the repeat box cycles
	 * OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
	 */
	@Override
	public void onClick(final View v) {
		if( v != null ) {
			final int viewId = v.getId();
			if( viewId == R.id.play ) {
				if( audioService != null ) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
					final Intent intent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
					intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0 );
					intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE", 0 );
					startService( intent );
				}
			} else if( viewId == R.id.pause ) {
				if( audioService != null ) {
					final Intent intent = new Intent( audioService.getPauseAction(), null, this, audioService.getClass() );
					startService( intent );
				}
			} else if( viewId == R.id.stop ) {
				if( audioService != null ) {
					final Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
					startService( intent );
				}
			} else if( viewId == R.id.prev ) {
				if( isPlayingPlaylist() ) {
					final Intent intent = new Intent( audioService.getPrevAction(), null, this, audioService.getClass() );
					startService( intent );
				} else if( playlist != null ) {
					playlist.moveToPrevious();
					final BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if( adapter != null ) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
				}
			} else if( viewId == R.id.next ) {
				if( isPlayingPlaylist() ) {
					final Intent intent = new Intent( audioService.getNextAction(), null, this, audioService.getClass() );
					startService( intent );
				} else if( playlist != null ) {
					playlist.moveToNext(TrackAdvance.MANUAL);
					final BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if( adapter != null ) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
				}
			} else if( viewId == R.id.indicator_shuffle_box ) {
				final PlaylistMode oldMode = getPlaylistMode();
				final PlaylistMode newMode = oldMode == PlaylistMode.SEQUENTIAL ? PlaylistMode.SHUFFLE : PlaylistMode.SEQUENTIAL;
				final String message = newMode == PlaylistMode.SEQUENTIAL ? getString(R.string.audio_shuffle_is_off) : getString(R.string.audio_shuffle_is_on);
				setPlaylistMode( newMode, message );
			} else if( viewId == R.id.indicator_repeat_box ) {
				final RepeatMode mode = getRepeatMode();
				switch( mode ) {
				case OFF:
					setRepeatMode( RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song) );
					break;
				case ONE_TRACK:
					setRepeatMode( RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs) );
					break;
				case ALL_TRACKS:
					setRepeatMode( RepeatMode.OFF, getString(R.string.repeat_is_off) );
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The menu item id holds the row position and the group id chooses the action, as set up by
	 * onCreateContextMenu; listOffset turns the row into a playlist index. Groups 1 to 3 set a
	 * sound and 4 shares. Group 6 starts the info dialog. 11 and 12 download with and without
	 * autoplay, 13 cancels a download and 14 and 15 play. 16 and 17 pause or stop only the row the
	 * service is currently playing, 18 rewinds and 19 deletes the cached file. A known group
	 * counts as handled even when its flag or a null playlist stopped the action.
	 */
	@Override
	public boolean onContextItemSelected( final android.view.MenuItem item ) {
		boolean handled = false;
		final int index = item.getItemId();
		if( index != -1 ) {
			final int realIndex = listOffset + index;
			switch( item.getGroupId() ) {
			case 1:
				if( ringtoneAllowed ) setRingtone(realIndex, RingtoneManager.TYPE_RINGTONE);
				handled = true;
				break;
			case 2:
				if( notificationAllowed ) setRingtone(realIndex, RingtoneManager.TYPE_NOTIFICATION);
				handled = true;
				break;
			case 3:
				if( alarmAllowed ) setRingtone(realIndex, RingtoneManager.TYPE_ALARM);
				handled = true;
				break;
			case 4:
				if( shareAllowed ) {
					final Intent intent;
					String message = "";
					if( playlist != null ) {
						final AudioItem trackItem = playlist.getItem(realIndex);
						if( trackItem != null ) {
							message = buildTrackTitle(trackItem);
							if( message.length() == 0 ) {
								message = getString( R.string.listening_to, ThemeUtils.getItemTitle( this, themeIndex ) );
							}

							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, message);
						} else {
							Toast.makeText( this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG ).show();
							intent = null;
						}
					} else {
						Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG ).show();
						intent = null;
					}
					if( intent != null ) {
						startActivity(intent);
					}
				}
				handled = true;
				break;
			case 6:
				if( playlist != null ) {
					final AudioItem trackItem = playlist.getItem(realIndex);
					if( trackItem != null ) {
						// The item must be stored before showDialog, because onPrepareDialog reads
						// pendingItem to start the metadata fetch.
						pendingItem = trackItem;
						showDialog(DIALOG_COMPUTING_TRACK_INFO);
					}
				}
				handled = true;
				break;
			case 11:
				if( playlist != null ) {
					final AudioItem trackItem = playlist.getItem(realIndex);
					// Only downloadable items that are not live streams are downloaded; with no
					// bound cache service the request goes out as a DOWNLOAD intent carrying the
					// URI and the autoplay flag.
					if( trackItem != null && trackItem.isDownloadable() && !trackItem.getType().isLiveStream() ) {
						if( audioCacheService != null ) {
							final boolean cancel = false;
							final boolean autoplay = true;
							audioCacheService.startDownload( trackItem.getUri(), cancel, autoplay );
						} else {
							final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class );
							intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri() );
							intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY", true );
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case 12:
				if( playlist != null ) {
					final AudioItem trackItem = playlist.getItem(realIndex);
					if( trackItem != null && trackItem.isDownloadable() && !trackItem.getType().isLiveStream() ) {
						if( audioCacheService != null ) {
							final boolean cancel = false;
							final boolean autoplay = false;
							audioCacheService.startDownload( trackItem.getUri(), cancel, autoplay );
						} else {
							final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class );
							intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri() );
							intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY", false );
							startService(intent);
						}
					}
				}
				handled = true;
				break;
			case 13:
				if( playlist != null && audioCacheService != null ) {
					final AudioItem trackItem = playlist.getItem(realIndex);
					if( trackItem != null ) {
						audioCacheService.cancelDownload( trackItem.getUri() );
					}
				}
				handled = true;
				break;
			case 14:
				playTrack(realIndex);
				handled = true;
				break;
			case 15:
				playTrack(realIndex);
				handled = true;
				break;
			case 16:
				if( audioService != null && playlist != null
						&& playlist.isSame(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex) ) {
					audioService.refreshPlaylist();
					audioService.setResumeEnabled(false);
					final Intent intent = new Intent( audioService.getPauseAction(), null, this, audioService.getClass() );
					startService(intent);
				}
				handled = true;
				break;
			case 17:
				if( audioService != null && playlist != null
						&& playlist.isSame(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex) ) {
					audioService.refreshPlaylist();
					audioService.setResumeEnabled(false);
					final Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
					startService(intent);
				}
				handled = true;
				break;
			case 18:
				if( audioService != null && playlist != null ) {
					boolean needRefresh;
					// Rewinding the playing row seeks the service to 0 and resets the cached
					// progress; any other row only has its cached progress reset, which needs the
					// cache service. The list is redrawn only when something changed.
					if( playlist.isSame(audioService.getPlaylist()) && playlist.isCurrentIndex(realIndex) ) {
						audioService.refreshPlaylist();
						audioService.setResumeEnabled(false);
						audioService.seekTo(0);
						if( audioCacheService != null ) {
							audioCacheService.setProgress( playlist.getUri(realIndex), 0 );
						}
						needRefresh = true;
					} else if( audioCacheService != null ) {
						audioCacheService.setProgress( playlist.getUri(realIndex), 0 );
						needRefresh = true;
					} else {
						needRefresh = false;
					}
					if( needRefresh ) {
						final BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if( adapter != null ) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;
			case 19:
				if( playlist != null ) {
					final AudioItem trackItem = playlist.getItem(realIndex);
					if( trackItem != null ) {
						if( audioCacheService != null ) {
							audioCacheService.deleteCache( trackItem.getUri() );
						} else {
							final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class );
							intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI", trackItem.getUri() );
							startService(intent);
						}
					}
				}
				handled = true;
				break;

			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Inflates the control bar from its stub, wires the buttons, applies the theme and restores
	 * saved state. It then picks the playlist source: if the manager is not loading, an expandable
	 * playlist is requested from the manager, and otherwise one is built from the resource arrays
	 * and shown at once. While the manager is loading, a fresh start only recomputes whether the
	 * playlist is expandable, and shows refresh progress if the manager is expanding.
	 */
	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.audio_list);

		final ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if( stub != null ) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(ViewStub.NO_ID);
			final View control = stub.inflate();
			if( control == null ) {
				stub.setVisibility(View.GONE);
			} else {
				final TextView text = (TextView) control.findViewById(R.id.track_title);
				if (text != null) {
					// parseColor throws IllegalArgumentException for a bad color string; catching
					// it leaves the layout's own color.
					try {
						text.setTextColor( android.graphics.Color.parseColor( "#bebebe" ) );
					} catch( IllegalArgumentException e ) { }
				}
			}
		}
		if( playButton == null ) playButton = (ImageButton)findViewById(R.id.play);
		if( playButton != null ) playButton.setOnClickListener(this);
		if( pauseButton == null ) pauseButton = (ImageButton)findViewById(R.id.pause);
		if( pauseButton != null ) pauseButton.setOnClickListener(this);
		final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if( prevButton != null )
		{
			prevButton.setOnClickListener(this);
		}
		final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if( nextButton != null )
		{
			nextButton.setOnClickListener(this);
		}
		final View shuffleButton = findViewById(R.id.indicator_shuffle_box);
		if( shuffleButton != null )
		{
			shuffleButton.setOnClickListener(this);
		}
		final View repeatButton = findViewById(R.id.indicator_repeat_box);
		if( repeatButton != null )
		{
			repeatButton.setOnClickListener(this);
		}

		if( themeIndex == -1 ) {
			themeIndex = ThemeUtils.getCurrentItemIndex( this );
		}
		final ActionBar actionBar = getSupportActionBar();
		if( actionBar != null ) {
			ThemeUtils.setupActionBar( actionBar, false, themeHelper.getSetting( this, "list" ) );
			ThemeUtils.applyTheme( this, actionBar, themeIndex );
		}

		// Turn on context menus for the list.
		final ListView listView = getListView();
		registerForContextMenu(listView);

		final View backgroundFrosting = findViewById(R.id.background_frosting);
		if( backgroundFrosting != null ) {
			// Half-transparent dark grey.
			backgroundFrosting.setBackgroundColor( 0x7f333333 );
		}

		boolean restoringTrackInfo;
		if( bundle != null ) {
			// Restores the dialog and fetch state first, because restoringTrackInfo below decides
			// how old a saved playlist may be.
			final boolean showingTrackInfo = trackInfoShowing = bundle.getBoolean( "ShowingTrackInfo" );
			lastHtml = bundle.getString( "LastBad7Html" );
			pendingItem = (AudioItem)bundle.getParcelable( "GettingTrackInfo" );
			// True when a fetch was in progress or the info dialog was open.
			restoringTrackInfo = pendingItem != null ? true : showingTrackInfo;

			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);

			statusText = bundle.getString("StatusText");
			if( statusText != null ) setTrackTitle(statusText);

			refreshPending = bundle.getBoolean("StartProgressWhenActionReady");
			refreshAction = bundle.getBoolean("NeedRefreshAction");
			playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
		} else {
			restoringTrackInfo = false;
		}

		listNeedsScroll = false;
		if( !Audio137529_PlaylistManager.isLoading(this) ) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio137529_track_types, R.array.Audio137529_track_files);
			if( playlistExpandable ) {
				refreshAction = true;
				// A saved playlist up to 86400000 ms (24 hours) old is accepted normally; 0 is
				// passed instead while the info dialog is open or being restored.
				loadPlaylist( !trackInfoShowing && !restoringTrackInfo ? 86400000L : 0L );
			} else {
				// The non-expandable path builds the playlist at once and sets the adapter; the
				// expandable path leaves the playlist null until the manager's broadcast arrives.
				playlist = new PlaylistBuilder( this )
					.setName("Audio137529/playlist_598726_610084_137529")
					.setTracks( this, R.array.Audio137529_track_files, R.array.Audio137529_track_titles, R.array.Audio137529_track_descriptions, R.array.Audio137529_track_types )
					.setSource( PlaylistSource.AUTOMATIC )
					.setPlaylistMode( getPlaylistMode() )
					.setRepeatMode( getRepeatMode() )
					.setActivityClass( getClass().getName() )
					.build();
				setupListAdapter( listView );
			}
		} else {
			if( bundle == null ) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio137529_track_types, R.array.Audio137529_track_files);
				// Only a fresh start recomputes this; after recreation the bundle values restored
				// above are kept.
				refreshAction = playlistExpandable;
			}
			if( Audio137529_PlaylistManager.isExpanding(this) ) {
				showRefreshProgress();
			}
		}

		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		StatusBarHelper.apply( this );

		final Display display = ((WindowManager)getSystemService( WINDOW_SERVICE )).getDefaultDisplay();
		if( display != null ) {
			screenRotation = display.getRotation();
		}
	}

	/**
	 * Builds the row menu only for a valid playlist index; the item id is the raw row position,
	 * and onContextItemSelected adds listOffset again. The info entry appears only when the item
	 * exists, and the ringtone entry only on devices with a cellular radio.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int index = info.position + listOffset;
		if( playlist != null && playlist.isValidIndex(index) ) {
			final AudioItem item = playlist.getItem(index);
			if( item != null ) {
				menu.setHeaderTitle(item.getTitle());
				menu.add( 6, info.position, 0, R.string.audio_context_menu_track_info );
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if( ringtoneAllowed && hasCellularRadio() ) menu.add( 1, info.position, 0, R.string.audio_context_menu_ringtone );
			if( notificationAllowed ) menu.add( 2, info.position, 0, R.string.audio_context_menu_notification_sound );
			if( alarmAllowed ) menu.add( 3, info.position, 0, R.string.audio_context_menu_alarm_sound );
			if( shareAllowed ) {
				menu.add( 4, info.position, 0, R.string.audio_context_menu_share );
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		switch( id ) {
		case DIALOG_ABOUT:
			dialog = AboutDialogHelper.buildAboutDialog(this);
			break;

		// The view is kept in trackInfoView so onPrepareDialog can fill it on every showing.
		case DIALOG_TRACK_INFO:
			final LayoutInflater factory = LayoutInflater.from(this);
			final int layoutId = R.layout.audio_track_info;
			trackInfoView = factory.inflate(layoutId, null);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder
			.setTitle( R.string.track_info_dialog_title )
			.setView( trackInfoView )
			.setPositiveButton( android.R.string.ok, new DialogClickListener2(this) )
			.setOnCancelListener( new DialogCancelListener2(this) )
			.create();
			break;

		case DIALOG_COMPUTING_TRACK_INFO:
			final ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage( getString(R.string.getting_track_info) );
			progress.setIndeterminate( true );
			// Cancelling the progress dialog is handed to TaskCancelListener with this activity.
			progress.setOnCancelListener( new TaskCancelListener( this ) );
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;

		}

		return dialog;
	}

	/**
	 * Inflates the list menu and then the default menu, in that order. The share provider gets an
	 * intent built from what is playing now. The refresh item is kept only when refreshAction is
	 * set; a progress request that arrived before the menu existed is shown now, once the item can
	 * be found.
	 */
	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate( R.menu.audio_list_options_menu, menu );

		if( shareVisible ) {
			final MenuItem item = menu.findItem(R.id.share);
			if( item != null ) {
				final ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
				if( provider != null ) {
					provider.setShareHistoryFileName("share_history.xml");
					final Intent intent = createShareIntent();
					provider.setShareIntent(intent);
				}
			}
		} else {
			menu.removeItem( R.id.share );
		}

		inflater.inflate( R.menu.default_options_menu, menu );

		if( refreshAction ) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if( refreshPending ) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any metadata fetch and releases the album art drawables; the service reference is
	 * dropped here while the unbinding happened earlier in onStop.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy( this );

		super.onDestroy();

		if( pendingTask != null ) {
			pendingTask.cancel( true );
			pendingTask = null;
		}
		pendingItem = null;

		audioService = null;

		if( albumArtView != null ) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}

	/**
	 * Starts playback of the item at the supplied position.
	 */
	@Override
	protected void onListItemClick(final ListView listView, final View view, final int index, final long id) {
		final int globalIndex = listOffset + index;
		if( globalIndex >= 0 ) {
			playTrack(globalIndex);
		}

		super.onListItemClick(listView, view, index, id);
	}

	/**
	 * Stop, refresh, share and goto_current_track always count as handled, while the repeat items
	 * count only when a playlist exists. Anything unhandled goes to ThemeUtils and then to super.
	 * Refresh saves the list position before expandPlaylist rebuilds the list.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		final int id = item.getItemId();
		if( id == R.id.stop ) {
			if( audioService != null ) {
				final Intent intent = new Intent( audioService.getStopAction(), null, this, audioService.getClass() );
				startService( intent );
			}
			handled = true;
		} else if( id == R.id.refresh ) {
			savePosition();
			expandPlaylist();
			handled = true;
		} else if( id == R.id.share ) {
			startActivity(createShareIntent());
			handled = true;
		} else if( id == R.id.shuffle_mode_on ) {
			setPlaylistMode( PlaylistMode.SHUFFLE, null );
		} else if( id == R.id.shuffle_mode_off ) {
			setPlaylistMode( PlaylistMode.SEQUENTIAL, null );
		}  else if( id == R.id.repeat_mode_off ) {
			if( playlist != null ) {
				setRepeatMode( RepeatMode.OFF, null );
				handled = true;
			}
		} else if( id == R.id.repeat_mode_single ) {
			if( playlist != null ) {
				setRepeatMode( RepeatMode.ONE_TRACK, null );
				handled = true;
			}
		} else if( id == R.id.repeat_mode_all ) {
			if( playlist != null ) {
				setRepeatMode( RepeatMode.ALL_TRACKS, null );
				handled = true;
			}
		} else if( id == R.id.goto_current_track ) {
			Toast.makeText( this, R.string.no_current_track, Toast.LENGTH_LONG ).show();
			handled = true;
		}
		if( !handled && ThemeUtils.handleOptionsItem(this, item) ) {
			handled = true;
		}
		if( !handled ) handled = super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause( this );

		super.onPause();

		// Persists the scroll position and playback cursor every time the activity leaves the
		// foreground.
		savePosition();

		retainingConfig = false;
	}

	/**
	 * For the info dialog, each of the title, artist, album, year, Shoutcast and description
	 * sections is shown with its text or hidden when its field is empty; the title falls back to a
	 * "no title" string. For the progress dialog, it starts the fetch that suits pendingItem, and
	 * its callbacks later deliver the result through the handler.
	 */
	@Override
	protected void onPrepareDialog( final int id, final Dialog dialog ) {
		super.onPrepareDialog( id, dialog );
		if( id == DIALOG_TRACK_INFO ) {
			// Restore information text.
			if( trackInfoShowing ) {
				if( trackInfoView != null ) {
					// Set title.
					final TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
					if( titleText != null )
					{
						if( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
							titleText.setText(trackInfoTitle);
						} else {
							titleText.setText(getString(R.string.track_has_no_title));
						}
					}
					// Set artist heading.
					final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					final View artistLine = trackInfoView.findViewById(R.id.artist_line);
					final TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
						if( artistHeading != null ) artistHeading.setVisibility(View.VISIBLE);
						if( artistLine != null ) artistLine.setVisibility(View.VISIBLE);
						if( artistText != null ) {
							artistText.setText(trackInfoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					} else {
						if( artistHeading != null ) artistHeading.setVisibility(View.GONE);
						if( artistLine != null ) artistLine.setVisibility(View.GONE);
						if( artistText != null ) {
							artistText.setVisibility(View.GONE);
						}
					}
					// Set album heading.
					final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					final View albumLine = trackInfoView.findViewById(R.id.album_line);
					final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
						if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
						if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
						if (albumText != null) {
							albumText.setText(trackInfoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeading != null) albumHeading.setVisibility(View.GONE);
						if (albumLine != null) albumLine.setVisibility(View.GONE);
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}
					// Set year heading.
					final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					final View yearLine = trackInfoView.findViewById(R.id.year_line);
					final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (trackInfoYear != null && trackInfoYear.length() > 0) {
						if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
						if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
						if (yearText != null) {
							yearText.setText(trackInfoYear);
							yearText.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeading != null) yearHeading.setVisibility(View.GONE);
						if (yearLine != null) yearLine.setVisibility(View.GONE);
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}
					// Set shoutcast heading.
					final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					final TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
						if( shoutcastHeading != null ) shoutcastHeading.setVisibility(View.VISIBLE);
						if( shoutcastLine != null ) shoutcastLine.setVisibility(View.VISIBLE);
						if( shoutcastText != null ) {
							shoutcastText.setText(trackInfoShoutcast);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					} else {
						if( shoutcastHeading != null ) shoutcastHeading.setVisibility(View.GONE);
						if( shoutcastLine != null ) shoutcastLine.setVisibility(View.GONE);
						if( shoutcastText != null ) {
							shoutcastText.setVisibility(View.GONE);
						}
					}
					// Set description heading.
					final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					final TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
					if( trackInfoDescription != null && trackInfoDescription.length() > 0 ) {
						if( descriptionHeading != null ) descriptionHeading.setVisibility(View.VISIBLE);
						if( descriptionLine != null ) descriptionLine.setVisibility(View.VISIBLE);
						if( descriptionText != null ) {
							descriptionText.setText(trackInfoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							final ScrollView scrollView = (ScrollView)trackInfoView.findViewById( R.id.scrollview );
							if( scrollView != null ) {
								// Scrolling is posted so that it runs after the dialog has laid
								// out its text.
								scrollView.post(new ScrollRunnable(this, scrollView));
							}
						}
					} else {
						if( descriptionHeading != null ) descriptionHeading.setVisibility(View.GONE);
						if( descriptionLine != null ) descriptionLine.setVisibility(View.GONE);
						if( descriptionText != null ) {
							descriptionText.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if( id == DIALOG_COMPUTING_TRACK_INFO ) {
			final AudioItem item = pendingItem;
			if( item != null ) {
				// A live stream with a new URI gets a Shoutcast fetch; a repeated URI posts empty
				// metadata at once, which setTrackInfo shows with only the item's title and
				// description.
				if( item.getType().isLiveStream() ) {
					if( isNewHtml(item.getUri()) ) {
						pendingItem = item;
						final AudioItemCallback callback = new AudioItemCallback(this, item);
						final ShoutcastMetadataTask task = new ShoutcastMetadataTask(callback);
						pendingTask = task;
						task.execute(item.getUri());
					} else {
						postTrackInfo(item, ShoutcastMetadata.empty());
					}
				} else {
					pendingItem = item;
					final PlaybackInfoCallback callback = new PlaybackInfoCallback(this, item);
					if( item.isAsset() ) {
						final MetadataTask mdTask = new MetadataTask(callback);
						pendingTask = mdTask;
						try {
							final String filename = item.getUri();
							final String folder = playlist.getFolder();
							// Folder "f" with URI "a.mp3" opens asset "f/a.mp3"; a null or empty
							// folder opens "a.mp3".
							final String assetPath = folder != null && !"".equals( folder ) ? folder + "/" + filename : filename;
							mdTask.execute(getAssets().openFd(assetPath));
						} catch( IOException e ) {
							e.printStackTrace();
							pendingTask = null;
							pendingItem = null;
							if( handler != null ) {
								handler.post( new ShowTrackInfoRunnable(this, item) );
							}
						}
					} else {
						final UrlMetadataTask task = new UrlMetadataTask(callback);
						pendingTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				// Without a pending item, for example after the state was cleared, an "unable to
				// get info" message is posted instead of a fetch.
				if( handler != null ) {
					handler.post( new UnableToGetInfoRunnable(this) );
				}
			}
		}
	}

	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes; any repeat value
	 * not listed falls back to the "off" entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Check the current shuffle mode in its submenu.
		final MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
		if( shuffle != null ) {
			final SubMenu sub = shuffle.getSubMenu();
			if( sub != null ) {
				final int res = getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off :R.id.shuffle_mode_on;
				final MenuItem item = sub.findItem(res);
				if( item != null ) item.setChecked(true);
			}
		}
		// Check the current repeat mode in its submenu.
		final MenuItem repeat = menu.findItem(R.id.repeat_mode);
		if( repeat != null ) {
			final SubMenu sub = repeat.getSubMenu();
			if( sub != null ) {
				final RepeatMode mode = getRepeatMode();
				final int res;
				switch( mode ) {
				case OFF:
					res = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					res = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					res = R.id.repeat_mode_all;
					break;
				default:
					res = R.id.repeat_mode_off;
					break;
				}
				final MenuItem item = sub.findItem(res);
				if( item != null ) item.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Assumes a radio is present when TelephonyManager is unavailable; otherwise any phone type
	 * except PHONE_TYPE_NONE counts.
	 */
	private boolean hasCellularRadio() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
		boolean hasCell;
		if( telephonyManager == null ) {
			hasCell = true;
		} else {
			int phoneType = telephonyManager.getPhoneType();
			hasCell = phoneType != TelephonyManager.PHONE_TYPE_NONE;
		}
		return hasCell;
	}

	/**
	 * For an expandable playlist, rereads the manager's status: EXPANDED expands again, SAVED
	 * loads a saved playlist up to 24 hours old, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if( playlistExpandable ) {
			ActivityLifecycleHelper.onRestart();

			final PlaylistStatus status = Audio137529_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if( status == PlaylistStatus.SAVED ) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		savedListState = bundle.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if( savedListState != null ) {
			// Applied here rather than in onRestoreInstanceState so that it runs after the adapter
			// may have been set.
			getListView().onRestoreInstanceState(savedListState);
			savedListState = null;
		}

		ActivityLifecycleHelper.onResume( this );
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;

		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state plus all track-info, refresh and playlist flags under the keys that
	 * onCreate and onRestoreInstanceState read back. The dialog's scroll offset is captured only
	 * while the dialog is showing and its scroll view exists.
	 */
	@Override
	public void onSaveInstanceState( final Bundle bundle ) {
		super.onSaveInstanceState(bundle);

		savedListState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", savedListState);

		if( pendingItem != null ) {
			bundle.putParcelable( "GettingTrackInfo", pendingItem );
		}
		bundle.putString( "LastBad7Html", lastHtml );

		bundle.putBoolean( "ShowingTrackInfo", trackInfoShowing );
		if( trackInfoShowing ) {
			if( trackInfoView != null ) {
				final View view = trackInfoView.findViewById(R.id.scrollview);
				if( view != null ) {
					trackInfoScrollY = view.getScrollY();
					bundle.putInt( "TrackInfoScrollY", trackInfoScrollY );
				}
			}
		}
		bundle.putString( "TrackInfoTitle", trackInfoTitle );
		bundle.putString( "TrackInfoAlbum", trackInfoAlbum );
		bundle.putString( "TrackInfoArtist", trackInfoArtist );
		bundle.putString( "TrackInfoYear", trackInfoYear );
		bundle.putString( "TrackInfoShoutcast", trackInfoShoutcast );
		bundle.putString( "TrackInfoDescription", trackInfoDescription );

		bundle.putBoolean( "StartProgressWhenActionReady", refreshPending );
		bundle.putBoolean( "NeedRefreshAction", refreshAction );
		bundle.putBoolean( "PlaylistIsExpandable", playlistExpandable );

		bundle.putString( "StatusText", statusText );
	}

	/**
	 * Binds the playback service with a START intent unless bound or a bind is pending, binds the
	 * cache service, and registers the three receivers if not already registered. It then
	 * refreshes the seek bar from whatever the service reports.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart( this );

		ThemeUtils.updateActionBar(getSupportActionBar(), themeIndex);

		streamType = PodcastPreferences.getStreamType(this);

		if( !bound && !bindRequested ) {
			bindRequested = true;
			final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.START", null, this, AudioService.class );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE", 0 );
			bindService( intent, audioConnection, Context.BIND_AUTO_CREATE );
		}
		if( !audioCacheBound ) {
			bindService( new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.START", null, this, AudioCacheService.class ), cacheConnection, Context.BIND_AUTO_CREATE );
		}

		if( audioReceiver == null ) {
			// Playback broadcasts: state, now-playing text, position, track change and error, all
			// delivered to Audio137529_AudioServiceReceiver.
			final IntentFilter filter = new IntentFilter( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			audioReceiver = new Audio137529_AudioServiceReceiver(this);
			if( audioReceiver != null ) {
				registerReceiver( audioReceiver, filter );
			}
		}

		if( ringtoneReceiver == null ) {
			final IntentFilter filter = new IntentFilter( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_SET" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			ringtoneReceiver = new Audio137529_SetRingtoneReceiver(this);
			if( ringtoneReceiver != null ) {
				registerReceiver( ringtoneReceiver, filter );
			}
		}

		if( playlistReceiver == null ) {
			// Playlist manager outcomes: loaded, not loaded, saved, expanded and error.
			final IntentFilter filter = new IntentFilter( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_LOADED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_SAVED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
			filter.addAction( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.ERROR" );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			playlistReceiver = new Audio137529_PlaylistManagerReceiver(this);
			if( playlistReceiver != null ) {
				registerReceiver( playlistReceiver, filter );
			}
		}

		updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless a save is already running, cancels the info task,
	 * unbinds both services and unregisters all receivers, clearing each flag and reference so
	 * that onStart sets them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if( playlistExpandable && !Audio137529_PlaylistManager.isSaving(this) ) {
			savePlaylist();
		}

		if( infoTask != null ) {
			infoTask.cancel(true);
			infoTask = null;
		}

		if( bound ) {
			unbindService( audioConnection );
			bound = false;
			bindRequested = false;
		}
		if( audioCacheBound ) {
			unbindService( cacheConnection );
			audioCacheBound = false;
		}

		if( audioReceiver != null ) {
			unregisterReceiver( audioReceiver );
			audioReceiver = null;
		}

		if( ringtoneReceiver != null ) {
			unregisterReceiver( ringtoneReceiver );
			ringtoneReceiver = null;
		}

		if( playlistReceiver != null ) {
			unregisterReceiver( playlistReceiver );
			playlistReceiver = null;
		}

		// Drop view references; they are looked up again when needed.
		trackTitleView = null;
		seekBar = null;

		hideRefreshProgress();

		ActivityLifecycleHelper.onStop( this );
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * The playlist goes to the manager through its static setCurrentPlaylist rather than the
	 * intent; only the filename travels as an extra.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.action.SAVE", null, this, Audio137529_PlaylistManager.class );
		intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", "Audio137529_playlist.json");
		Audio137529_PlaylistManager.setCurrentPlaylist( playlist );
		startService( intent );
	}

	/**
	 * Stores the first visible row index and the top pixel offset of the first child (0 when the
	 * list is empty), which setupListAdapter restores. When a playlist exists it also stores the
	 * player state name and the current track index.
	 */
	private void savePosition() {
		final int index = getListView().getFirstVisiblePosition();
		final View item = getListView().getChildAt(0);
		final int top = item == null ? 0 : item.getTop();
		final SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if( settings != null ) {
			final SharedPreferences.Editor editor = settings.edit();
			if( editor != null ) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if( playlist != null ) {
					final String playerStateStr = playlist.getPlayerState().name();
					editor.putString("playerState", playerStateStr);
					final int trackIndex = playlist.getCurrentIndex();
					editor.putInt("currentTrack", trackIndex);
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when the service is connected and its playlist is the same as this activity's
	 * playlist.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSame(audioService.getPlaylist());
	}

	/**
	 * Reads the mode name stored by setRepeatMode, with OFF when none is stored. valueOf throws
	 * IllegalArgumentException for a stored name that is not a RepeatMode constant.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		final SharedPreferences prefs = getSharedPreferences( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE );
		if( prefs != null ) {
			mode = RepeatMode.valueOf( prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()) );
		}
		if( mode == null ) {
			if( playlist != null ) {
				mode = playlist.getRepeatMode();
			} else if( audioService != null ) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}
		return mode;
	}

	/**
	 * Reads the name stored by setPlaylistMode, with SEQUENTIAL when none is stored.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		final SharedPreferences prefs = getSharedPreferences( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity", MODE_PRIVATE );
		if( prefs != null ) {
			mode = PlaylistMode.valueOf( prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()) );
		}
		if( mode == null ) {
			if( playlist != null ) {
				mode = playlist.getPlaylistMode();
			} else if( audioService != null ) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Prefers the service's now-playing text, skipping the "no track" placeholder, and appends the
	 * current item's shareable URI after a space. Without a service track it uses the local
	 * current item through buildTrackTitle. If the text is still empty it names the theme's
	 * current item.
	 */
	private Intent createShareIntent() {
		String message = "";
		if( audioService != null && audioService.hasTrack() ) {
			final String title = audioService.getNowPlayingText();
			if( title != null && title.length() > 0 && !title.equals( getString( R.string.no_track ) ) ) {
				message = getString( R.string.listening_to, title );
			}
			final AudioItem trackItem = audioService.getCurrentItem();
			if( trackItem != null && trackItem.hasShareableUri() ) {
				final String uri = trackItem.getUri();
				if( message.length() > 0 ) message += " ";
				message += uri;
			}
		} else if( playlist != null && playlist.getCurrentIndex() != -1 ) {
			message = buildTrackTitle(playlist.getCurrentItem());
		}
		if( message.length() == 0 ) {
			message = getString( R.string.listening_to, ThemeUtils.getItemTitle( this, themeIndex ) );
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		return intent;
	}

	/**
	 * When the menu item does not exist yet, the request is kept in refreshPending and
	 * onCreateOptionsMenu shows it later.
	 */
	private void showRefreshProgress() {
		if( refreshMenuItem != null ) {
			refreshMenuItem.setActionView( R.layout.actionbar_indeterminate_progress );
			refreshPending = false;
		} else {
			// The menu is not ready yet; show the progress once it is.
			refreshPending = true;
		}
	}

	/**
	 * Clears any pending request as well, so a later menu build shows no progress.
	 */
	final void hideRefreshProgress() {
		if( refreshMenuItem != null ) {
			refreshMenuItem.setActionView(null);
		}
		refreshPending = false;
	}

	/**
	 * Looks the seek bar up again on every call and enables it only while the service plays this
	 * playlist. Position or duration -1 shows "0:00". While playing, progressUpdater is scheduled
	 * 1000 ms later. A new change listener is attached and the play and pause buttons are synced
	 * each time.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById( R.id.seekbar );
		if( seekBar != null ) {
			if( audioService != null && isPlayingPlaylist() ) {
				seekBar.setEnabled(true);
				if( audioService.hasTrack() ) {
					// The bar's maximum is the track duration, so progress values are in the same
					// units the service reports for position.
					seekBar.setMax( audioService.getDuration() );
					if( trackTitleView == null ) {
						setTrackTitle( audioService.getNowPlayingText() );
					}
					final int position = audioService.getPosition();
					if( position != -1 ) {
						seekBar.setProgress(position);
						setCurrentTime( TimeFormatter.format(position) );
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					final int duration = audioService.getDuration();
					if( duration != -1 ) {
						setTotalTime( TimeFormatter.format(duration) );
					} else {
						setTotalTime("0:00");
					}
					if( audioService.isPlaying() ) {
						seekBar.postDelayed( progressUpdater, 1000L );
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener( new SeekBarListenerAlt(this) );
				updatePlayPauseButtons( audioService.isPlaying() );
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Builds a named playlist without tracks, hands it to the manager through setCurrentPlaylist,
	 * and sends the ids of the four resource arrays so that the manager fills it and saves it
	 * afterwards. The result comes back as a PLAYLIST_EXPANDED broadcast while the refresh item
	 * spins. If the builder returns null, a toast is shown and the list is rebuilt from the
	 * current playlist.
	 */
	final void expandPlaylist() {
		final Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio137529_PlaylistManager.class);
		final Playlist newPlaylist = new PlaylistBuilder(this)
			.setName("Audio137529/playlist_598726_610084_137529")
			.setSource( PlaylistSource.AUTOMATIC )
			.setPlaylistMode( getPlaylistMode() )
			.setRepeatMode( getRepeatMode() )
			.setActivityClass( getClass().getName() )
			.build();
		if( newPlaylist != null ) {
			Audio137529_PlaylistManager.setCurrentPlaylist( newPlaylist );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio137529_track_files );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio137529_track_titles );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio137529_track_descriptions );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio137529_track_types );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME", "Audio137529_playlist.json" );
			intent.putExtra( "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true );
			startService( intent );
			showRefreshProgress();
		} else {
			final String message = getString( R.string.unable_to_expand_playlist );
			Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
			setupListAdapter( getListView() );
		}
	}

	/**
	 * Records the text in statusText even when the view cannot be found, so it is still saved with
	 * the instance state.
	 */
	final void setTrackTitle( final String title ) {
		statusText = title;
		if( trackTitleView == null ) {
			trackTitleView = (TextView)findViewById( R.id.track_title );
		}
		if( trackTitleView != null ) {
			trackTitleView.setText(title);
		}
	}
}
