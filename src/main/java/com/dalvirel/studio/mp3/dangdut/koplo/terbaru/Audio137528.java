/*
 * Shows audio tracks as a list with playback, shuffle and repeat controls, playing them through a
 * bound AudioService and downloading them through a bound AudioCacheService. The playlist is built
 * in onCreate from resource arrays or, when Playlist.isExpandable reports true for those arrays,
 * loaded, expanded and saved by Audio137528_PlaylistManager, which works through intents and
 * broadcasts. Commands reach the player as intents to its actions, and its state returns through
 * Audio137528_AudioServiceReceiver, which calls the update methods here. Shuffle and repeat modes
 * live in shared preferences and are copied into the local and the service's playlist. Services
 * and receivers are attached in onStart and released in onStop.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class Audio137528 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Keys named SAVED_STATE_* are Bundle keys written in onSaveInstanceState and read back in
     * onCreate. The list index and list top keys are the exception: savePlaylistState stores them
     * in the activity's own preferences, and refreshListAdapter reads them from there. The list
     * state key is read in onRestoreInstanceState instead.
     */
    private static final String SAVED_STATE_IS_EXPANDABLE = "PlaylistIsExpandable";

    static boolean enabledByDefault = true;

    /**
     * Static, so one instance is shared by every instance of this activity; initializeControls
     * asks it for the "list" setting when styling the action bar.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    private static final String SAVED_STATE_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";

    private static final String SAVED_STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";

    /**
     * Context-menu group ids. onCreateContextMenu uses them as the group of each entry and the
     * list position as the item id, and onContextItemSelected switches on the group to pick the
     * action.
     */
    private static final int MENU_ITEM_TRACK_INFO = 6;

    /**
     * Name given to every playlist built here, both the one built from resource arrays in onCreate
     * and the spec handed to the manager in expandPlaylist.
     */
    private static final String PLAYLIST_SPEC_NAME = "Audio137528/playlist_598726_610084_137528";

    private static final String SAVED_STATE_IS_SHOWING_TRACK_INFO = "ShowingTrackInfo";

    /**
     * Last text passed to setTrackTitle. It is kept even when the title view is missing, so
     * onSaveInstanceState can save it and onCreate can put it back. The service receiver compares
     * it with the no_track string to decide whether to blank the title.
     */
    String statusText;

    private static final String SAVED_STATE_STATUS_TEXT = "StatusText";

    private static final int DIALOG_ABOUT = 0;

    /**
     * File the playlist manager loads from and saves to; loadPlaylist, expandPlaylist and
     * savePlaylist all pass the same name, so they work on one stored copy.
     */
    private static final String PLAYLIST_FILENAME = "Audio137528_playlist.json";

    static final int DIALOG_TRACK_INFO = 2;

    /**
     * Progress dialog shown while track metadata is fetched. Its onPrepareDialog branch starts the
     * fetch, and the result later opens DIALOG_TRACK_INFO through showTrackInfoDialog.
     */
    static final int DIALOG_GETTING_TRACK_INFO = 3;

    private static final int MENU_ITEM_RINGTONE = 1;

    private static final int MENU_ITEM_NOTIFICATION = 2;

    private static final int MENU_ITEM_ALARM = 3;

    private static final int MENU_ITEM_SHARE = 4;

    private static final String SAVED_STATE_TRACK_INFO_ITEM = "GettingTrackInfo";

    private static final String SAVED_STATE_LIST_STATE = "listState";

    private static final String SAVED_STATE_LAST_BAD_7_HTML = "LastBad7Html";

    private static final String SAVED_STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";

    private static final String SAVED_STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. loadPlaylist passes this as the maximum age
     * on a normal start and in onRestart.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    private static final String SAVED_STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";

    private static final String SAVED_STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";

    private static final String SAVED_STATE_TRACK_INFO_YEAR = "TrackInfoYear";

    private static final String SAVED_STATE_TRACK_INFO_TITLE = "TrackInfoTitle";

    private static final String SAVED_STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";

    private static final String SAVED_STATE_LIST_INDEX = "listIndex";

    private static final String SAVED_STATE_LIST_TOP = "listTop";

    /**
     * -1 means not resolved yet. initializeControls fills it in from ThemeUtils once, and it is
     * then used to theme the action bar and as the title in the fallback share text.
     */
    int currentItemIndex = -1;

    private boolean alarmEnabled;

    private boolean playlistExpandable;

    /**
     * Created when the activity object is constructed. Work posted to it runs back on that thread,
     * which is how metadata results and errors are turned into dialog updates.
     */
    private final Handler handler = new Handler();

    private ServiceConnection playerConnection;

    private Audio137528_AudioServiceReceiver audioServiceReceiver;

    private View trackInfoView;

    private Toast toast;

    /**
     * Task that is fetching metadata for the track-info dialog. It is cancelled in onDestroy and
     * cleared by showTrackInfoDialog once a result is ready.
     */
    BackgroundTask metadataLoader;

    private ImageButton playButton;

    private ImageButton pauseButton;

    TextView timeCurrentView;

    private TextView timeTotalView;

    private TextView trackTitleView;

    private Audio137528_PlaylistManagerReceiver playlistManagerReceiver;

    private Audio137528_SetRingtoneReceiver ringtoneReceiver;

    private MenuItem refreshItem;

    private ServiceConnection cacheConnection;

    /**
     * Wraps a BlinkTask. The service receiver starts it when playback pauses and stops it for the
     * other states; stopProgressUpdater also makes the time label visible again.
     */
    Blinker progressUpdater;

    /**
     * updateSeekBar posts this to the seek bar one second (1000 ms) later whenever the service
     * reports it is playing.
     */
    Runnable seekUpdateRunnable;

    /**
     * Refreshed from PodcastPreferences on every onStart; the constructor only sets a default of
     * STREAM.
     */
    private StreamType streamType;

    CacheStore cacheTask;

    private ImageView backgroundImage;

    private boolean shareMenuEnabled;

    SeekBar seekBar;

    private boolean shareEnabled;

    String trackInfoArtist;

    String trackInfoDescription;

    /**
     * Cancelled and dropped in onStop, so a later start never sees a task from an earlier one.
     */
    private CacheSyncTask metadataTask;

    /**
     * Added to adapter positions to turn them into playlist indices, in onListItemClick,
     * onCreateContextMenu and onContextItemSelected. With an offset of 0, list row n is playlist
     * item n.
     */
    private int trackOffset;

    private boolean ringtoneEnabled;

    /**
     * List scroll state taken from onRestoreInstanceState. onResume applies it once and then
     * clears it, so it is not applied again on later resumes.
     */
    private Parcelable listState;

    AudioService audioService;

    /**
     * Compared by hasNewBadHtml against a stream URI to decide whether to fetch that stream's
     * metadata. Being volatile, a write to it from any thread is seen at once by the main thread.
     */
    volatile String lastBadHtml;

    String trackInfoTitle;

    /**
     * Set as soon as bindService is called, so onStart and playTrack do not bind a second time
     * before the connection callback reports the service. onStop clears it together with
     * serviceBound.
     */
    private boolean serviceBindRequested;

    String trackInfoShoutcast;

    AudioCacheService audioCacheService;

    private boolean notificationEnabled;

    private boolean needRefreshAction;

    String trackInfoYear;

    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean configChanging;

    int trackInfoScrollY;

    Playlist playlist;

    /**
     * -1 until onCreate reads the rotation of the default display.
     */
    private int displayRotation;

    boolean audioCacheBound;

    /**
     * True means a refresh spinner is owed but the refresh menu item did not exist yet;
     * onCreateOptionsMenu checks it and shows the spinner. It is also saved across recreation.
     */
    private boolean refreshInProgress;

    String trackInfoAlbum;

    boolean serviceBound;

    /**
     * Item whose track-info fetch is pending. While it is non-null it is saved in the Bundle, and
     * onCreate then loads the playlist with a maximum age of 0.
     */
    AudioItem trackInfoItem;

    /**
     * When true, the next refreshListAdapter may start track 0 and then clears the flag. onCreate
     * starts it off false.
     */
    boolean listNeedsSync;

    /**
     * Gates filling the track-info dialog in onPrepareDialog and saving its scroll offset in
     * onSaveInstanceState.
     */
    boolean showingTrackInfo;

    boolean blinkVisible;

    /**
     * Creates the blinker, both service connections and the seek runnable up front, so they exist
     * before onStart binds anything. All four context actions start enabled, and the rotation
     * starts at -1.
     */
    public Audio137528() {
        progressUpdater = new Blinker(new BlinkTask(this));
        playerConnection = new AudioServiceConnection(this);
        cacheConnection = new CacheServiceConnection(this);
        alarmEnabled = true;
        serviceBound = false;
        serviceBindRequested = false;
        toast = null;
        streamType = StreamType.STREAM;
        ringtoneEnabled = true;
        notificationEnabled = true;
        shareEnabled = true;
        shareMenuEnabled = true;
        blinkVisible = false;
        displayRotation = -1;
        seekUpdateRunnable = new ProgressUpdateTask(this);
    }

    /**
     * Needs the content view to be set already, since it finds the background views. It resolves
     * the theme index once, styles the action bar, and decodes the background at a reduced size so
     * a large image does not have to be loaded whole.
     */
    private void initializeControls() {
        if (currentItemIndex == -1) {
            currentItemIndex = ThemeUtils.getCurrentItemIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeUtils.setupActionBar(actionBar, false, themeHelper.getSetting(this, "list"));
            ThemeUtils.applyTheme(this, actionBar, currentItemIndex);
        }
        ListView listView = getListView();
        // Without this, a long press on a row would not reach onCreateContextMenu, and none of the
        // per-track actions would be offered.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            Resources resources = getResources();

            // Read the bounds first so the bitmap can be sampled down to at most 1024x1024
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call returns no bitmap and only fills in the
            // image's width and height, which calculateInSampleSize then reads.
            BitmapFactory.decodeResource(resources, R.drawable.audio137528_background_image, options);
            options.inSampleSize = BitmapLoader.calculateInSampleSize(options, 1024, 1024);
            // Must be reset, or the second decode would also stop at the bounds and return no
            // bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.audio137528_background_image, options);
            if (bitmap != null) {
                backgroundImage.setImageBitmap(bitmap);
            }
        }

        View backgroundFrostingView = findViewById(R.id.background_frosting);
        if (backgroundFrostingView != null) {
            // Android colour ints are ARGB. Alpha 0x7F (127 of 255) makes this dark grey layer
            // about half transparent over the background image.
            backgroundFrostingView.setBackgroundColor(0x7F333333);
        }
    }

    /**
     * Applies the mode to the local playlist and the service's playlist, updates the indicator,
     * and stores the mode name under PLAYLIST_MODE. A null or empty message, as the options menu
     * passes, shows no toast.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {

        if (playlist != null) {

            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist serviceList = (audioService != null) ? audioService.getPlaylist() : null;
        if (serviceList != null) {

            serviceList.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                // The service's list is reshuffled only when there is no local playlist or
                // hasSameOrder returns false for it; otherwise its current order is left alone.
                if (playlist == null || !serviceList.hasSameOrder(playlist)) {
                    serviceList.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        // The same preferences file is read by getPlaylistMode and getRepeatMode, so the mode
        // saved here is what they return next. commit writes synchronously before the method goes
        // on.
        SharedPreferences sharedPrefs = getSharedPreferences(
                "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor spEditor = sharedPrefs.edit();
            if (spEditor != null) {
                spEditor.putString("PLAYLIST_MODE", playlistMode.name());
                spEditor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Only SHUFFLE shows the "on" icon. SEQUENTIAL and any other mode show "off".
     */
    private void updateShuffleIndicator(PlaylistMode playlistMode) {

        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {

            switch (playlistMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Both modes are read from preferences rather than from either playlist.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * True only for a non-null URI that differs from lastBadHtml. While lastBadHtml is null, every
     * non-null URI counts as new.
     */
    boolean hasNewBadHtml(String fromUri) {
        return fromUri != null && !fromUri.equals(lastBadHtml);
    }

    /**
     * Checks for the file at the path the cache service gives for this URI. It is false whenever
     * the cache service is unbound or the URI is null or empty.
     */
    boolean isCachedFile(String fromUri) {
        return audioCacheService != null && fromUri != null && fromUri.length() > 0
                && new File(audioCacheService.getFilePath(fromUri)).exists();
    }

    /**
     * The position is used both as a playlist index and as an adapter position. The local
     * playlist's index is moved first. If the adapter has an item there and the service is bound,
     * the playlist is handed to the service and a play intent carrying the index is started;
     * otherwise nothing else happens.
     */
    void playTrack(int position) {

        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null && audioService != null) {

            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setResumeEnabled(false);

            Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            playIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX",
                    position);
            // Starting the service, not just binding to it, keeps playback running after onStop
            // unbinds.
            startService(playIntent);

            // updateSeekBar refreshes the title from the service only while this view reference is
            // null. Clearing it makes the next update show the new track, and setTrackTitle finds
            // the view again.
            trackTitleView = null;
            // When not yet bound, the same play intent is used to bind. The seek bar is updated
            // directly only when already bound.
            if (!serviceBound) {
                serviceBindRequested = true;
                bindService(playIntent, playerConnection,
                        Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Mirrors setPlaylistMode: it pushes the mode to the service and the local playlist, updates
     * the indicator, and persists the mode name under REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {

        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences sharedPrefs = getSharedPreferences(
                "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor spEditor = sharedPrefs.edit();
            if (spEditor != null) {
                spEditor.putString("REPEAT_MODE", repeatMode.name());
                spEditor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * OFF and any unlisted mode share the "repeat off" icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {

        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {

            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(
                            R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Exactly one of play and pause ends up visible. Pause is shown only when playing is true and
     * the service holds this activity's playlist; if the service is playing some other playlist,
     * play stays visible.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean playingCurrentPlaylist = playing && isPlayingCurrentPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playingCurrentPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingCurrentPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One Toast is reused, so quick repeated toggles replace its text instead of queueing a new
     * toast each time.
     */
    private void showToast(String toastMessage) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(toastMessage);
            toast.show();
        }
    }

    private void setTimeTotal(String timeTotal) {
        if (timeTotalView == null) {
            timeTotalView = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(timeTotal);
        }
    }

    /**
     * Callers pass only the three RingtoneManager types used by the context menu; any other value
     * throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {

        switch (type) {

            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    final void setTimeCurrent(String timeCurrent) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeCurrent);
        }
    }

    /**
     * Asks the playlist manager to load the saved file, passing the age limit as the
     * MAX_AGE_MILLISECS extra. onCreate passes ONE_DAY normally and 0 when a track-info dialog was
     * showing or pending. The outcome arrives as a broadcast to playlistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.LOAD",
                null, this, Audio137528_PlaylistManager.class);

        intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);
        intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeMillis);

        startService(intent);
    }

    /**
     * Builds an empty playlist spec that carries the current shuffle and repeat modes and this
     * activity's class name, then asks the manager to fill it from the track resource arrays and
     * save it afterwards. A spinner shows until the manager answers.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audio137528_PlaylistManager.class);

        Playlist playlist = new PlaylistBuilder(this)
                .setName(PLAYLIST_SPEC_NAME)
                .setSource(PlaylistSource.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode())
                .setActivityClass(getClass().getName())
                .build();

        if (playlist != null) {
            // The intent carries only resource ids and the file name; the playlist object itself
            // reaches the manager through this static setter, which must run before startService.
            Audio137528_PlaylistManager.setCurrentPlaylist(playlist);

            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio137528_track_files);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio137528_track_titles);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio137528_track_descriptions);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio137528_track_types);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME",
                    PLAYLIST_FILENAME);
            intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);

            startService(intent);
            showRefreshProgress();

        } else {

            // When no spec could be built, the list is rebound to whatever playlist it already
            // had, so the screen stays usable.
            Toast.makeText(this, R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG).show();

            refreshListAdapter(getListView());
        }
    }

    /**
     * Creates the adapter the first time and afterwards only swaps its playlist, so the rows keep
     * the same adapter. The scroll position saved by savePlaylistState is restored; the defaults 0
     * and 0 put the list at the top.
     */
    void refreshListAdapter(ListView listView) {
        if (listView != null) {

            ListAdapter adapter = this.getListAdapter();
            if (adapter == null) {
                adapter = new AudioListAdapter(this, playlist,
                        R.layout.audio_list_row_audio137528);
                setListAdapter(adapter);
            } else {
                AudioListAdapter audioAdapter = (AudioListAdapter) getListAdapter();
                if (audioAdapter != null) {
                    audioAdapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {

                int listIndex = prefs.getInt(SAVED_STATE_LIST_INDEX,0);
                int listTop = prefs.getInt(SAVED_STATE_LIST_TOP,0);
                // Uses getListView() rather than the listView parameter.
                getListView().setSelectionFromTop(listIndex,listTop);
            }

            // A pending sync starts track 0 when the service is idle, or when it is stopped on a
            // different playlist. The flag is cleared only once a playlist and a service were both
            // present to check.
            if (listNeedsSync && playlist != null && audioService != null) {

                boolean currentPlaylist = playlist.isSame(audioService.getPlaylist());
                if (audioService.isIdle()
                        || (audioService.isStopped() && !currentPlaylist)) {
                    playTrack(0);
                }
                listNeedsSync = false;
            }
        }
    }

    /**
     * Fills the fields shown by the track-info dialog. Title "Radio" with stream song "Song"
     * becomes "Radio", two line separators, then "Song". Stream details are five lines: status,
     * listeners, peak, maximum and bitrate. Artist, album and year are always cleared, so the
     * dialog hides those sections.
     */
    void setTrackInfo(AudioItem item, ShoutcastMetadata metadata) {
        // The empty metadata object is matched by identity, so only the instance returned by
        // empty() takes the plain-title branch.
        if (metadata != null && metadata != ShoutcastMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(),
                            metadata.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            metadata.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            metadata.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            metadata.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    // Hands the new playlist to the service, keeping the track it is currently on selected
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist currentList = audioService.getPlaylist();
            if (currentList != null) {
                // When the service already holds this activity's own playlist object, no index is
                // carried over. Otherwise the new list must be the same playlist by isSame, or the
                // method returns without touching the service.
                if (!currentList.equals(playlist)) {
                    if (!currentList.isSame(newPlaylist)) {
                        return;
                    }
                    // The service list's index is kept when its item matches the service's current
                    // item. If not, the current item is looked up in the new list, first as an
                    // item and then by URI. If neither finds it, the result is -1 and the new
                    // list's index stays as it was.
                    int trackIndex = currentList.getCurrentIndex();
                    if (trackIndex == -1
                            || !AudioItem.same(currentList.getItem(trackIndex), audioService.getCurrentItem())) {
                        AudioItem requestedTrack = audioService.getCurrentItem();
                        if (requestedTrack != null) {
                            trackIndex = newPlaylist.indexOf(requestedTrack);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(requestedTrack.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // Copies the service's state into the new list, so it reflects the player state
                // before the list replaces the one in the service.
                newPlaylist.setPlayerState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Stores the text before touching the view, so it is saved even if the title view has not been
     * inflated.
     */
    final void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Saves the first visible row and how far it is scrolled. For example, row 5 scrolled 20
     * pixels above the top gives index 5 and top -20, and refreshListAdapter restores exactly
     * that. When a playlist exists, its player state and current index are saved too.
     */
    private void savePlaylistState() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // An empty list has no first child, so the offset falls back to 0.
        int offsetFromTop = v == null ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt(SAVED_STATE_LIST_INDEX, firstVisiblePosition);
                editor.putInt(SAVED_STATE_LIST_TOP, offsetFromTop);
                if (playlist != null) {
                    editor.putString("playerState",
                            playlist.getPlayerState().name());
                    editor.putInt("currentTrack",
                            playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns the stored mode name, or OFF when none was saved. The fallback to the playlist or
     * the service is consulted only when getSharedPreferences returns no object.
     */
    final RepeatMode getRepeatMode() {

        RepeatMode repeatMode = null;

        SharedPreferences sharedPrefs = getSharedPreferences(
                "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            repeatMode = RepeatMode.valueOf(sharedPrefs.getString("REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }

        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }

        return repeatMode;
    }

    /**
     * Does nothing until timeCurrentView has been looked up. It makes the time label visible again
     * in case the blinker had hidden it.
     */
    void stopProgressUpdater() {
        if (progressUpdater != null && timeCurrentView != null) {
            progressUpdater.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startProgressUpdater() {
        if (progressUpdater != null) {
            progressUpdater.start();
        }
    }

    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setTimeCurrent("0:00");
    }

    /**
     * Looks the seek bar up again on each call. It is enabled only while the service holds this
     * activity's playlist. Its maximum is the track duration, its progress the current position,
     * and a position or duration of -1 is shown as 0:00. While playing, a refresh is posted one
     * second later.
     */
    final void updateSeekBar() {

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {

            boolean playingCurrentPlaylist = audioService != null && isPlayingCurrentPlaylist();
            if (playingCurrentPlaylist) {

                seekBar.setEnabled(true);
                // With no track loaded, the bar stays enabled but sits at 0, and the times are not
                // touched.
                if (audioService.hasTrack()) {
                    int trackLength = audioService
                            .getDuration();
                    seekBar.setMax(trackLength);

                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int currentPosition = audioService
                            .getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setTimeCurrent(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }

                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }

                    if (audioService.isPlaying()) {

                        seekBar.postDelayed(seekUpdateRunnable, 1000);
                    }

                } else {
                    seekBar.setProgress(0);
                }

                // A new listener is installed on every update, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());

            } else {

                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands the current playlist to the manager through the static setter, then starts the SAVE
     * action on the shared file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.action.SAVE",
                null, this, Audio137528_PlaylistManager.class);

        intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.FILENAME",
                PLAYLIST_FILENAME);

        Audio137528_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * If the refresh menu item exists, its view becomes a spinner at once. If not,
     * refreshInProgress records the request so onCreateOptionsMenu can show it once the item is
     * created.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Same lookup as getRepeatMode: the stored name, or SEQUENTIAL when none was saved.
     */
    final PlaylistMode getPlaylistMode() {

        PlaylistMode playlistMode = null;

        SharedPreferences sharedPrefs = getSharedPreferences(
                "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            playlistMode = PlaylistMode.valueOf(sharedPrefs.getString("PLAYLIST_MODE",
                    PlaylistMode.SEQUENTIAL.name()));
        }

        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                playlistMode = audioService.getPlaylistMode();
            } else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Does not look at the playback state. It is true whenever both the service and the local
     * playlist exist and isSame matches them, even while the player is stopped or paused.
     */
    final boolean isPlayingCurrentPlaylist() {
        return audioService != null
                && playlist != null
                && playlist.isSame(audioService.getPlaylist());
    }

    /**
     * Also true when no TelephonyManager is returned. A device that reports PHONE_TYPE_NONE gives
     * false, which hides the ringtone menu entry and rejects ringtone requests.
     */
    private boolean hasTelephony() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Chooses the share text in order. First the service's now-playing text, unless it is the
     * no_track string, followed by the track's shareable URI. Then a label for the local
     * playlist's current item. Last, the theme item title wrapped in listening_to. A service that
     * has a track but yields neither text nor URI falls through to that last option.
     */
    private Intent createShareIntent() {

        String shareText;
        shareText = "";

        if (audioService != null && audioService.hasTrack()) {

            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {

                shareText = getString(R.string.listening_to, trackTitle);
            }

            AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.hasShareableUri()) {

                if (shareText.length() > 0) {
                    shareText += " ";
                }

                shareText += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {

            shareText = buildTrackLabel(playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ThemeUtils.getItemTitle(this, currentItemIndex));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        return shareIntent;
    }

    /**
     * Uses the title, or else the URI, or else an empty label. A titled item also gets its
     * non-empty track, artist and album in brackets, then any shareable URI. For example, title
     * "T" with artist "A" and album "B" gives "T (A, B)". The label is always wrapped in the
     * listening_to string.
     */
    private String buildTrackLabel(AudioItem item) {

        String trackLabel = "";

        if (item != null) {
            trackLabel = item.getTitle();

            if (trackLabel == null || trackLabel.length() <= 0) {
                trackLabel = item.getUri();
                if (trackLabel == null || trackLabel.length() <= 0) {
                    trackLabel = "";
                } else {
                    trackLabel = item.getUri();
                }
            } else {
                String track = item.getTrack();
                String artist = item.getArtist();
                String album = item.getAlbum();

                boolean hasTrack = track != null && track.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;

                if (hasTrack || hasArtist || hasAlbum) {

                    trackLabel += " (";

                    if (hasTrack) {

                        trackLabel += track;
                        if (hasArtist) {
                            trackLabel += (", " + artist);
                        }

                        if (hasAlbum) {
                            trackLabel += (", " + album);
                        }
                    } else if (hasArtist) {
                        trackLabel += artist;

                        if (hasAlbum) {
                            trackLabel += (", " + album);
                        }
                    } else if (hasAlbum) {
                        trackLabel += album;
                    }

                    trackLabel += ")";
                }

                if (item.hasShareableUri()) {
                    if (trackLabel.length() > 0) {
                        trackLabel += " ";
                    }
                    trackLabel += item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, trackLabel);
    }

    /**
     * Dispatches on the clicked view's id. Play, pause and stop are sent to the service as
     * intents. Previous and next go to the service only when it holds this playlist; otherwise
     * only the local selection moves and the rows are redrawn.
     */
    @Override
    public void onClick(View v) {

        if (v != null) {

            switch (v.getId()) {

                case R.id.play:

                    if (audioService != null) {

                        // The local playlist is handed over first, so the index in the play intent
                        // refers to the list the service now holds.
                        audioService.setPlaylist(playlist);
                        audioService.refreshPlaylist();

                        Intent playIntent = new Intent(audioService.getPlayAction(),
                                null, this, audioService.getClass());
                        int currentTrack = playlist != null ? playlist.getCurrentIndex() : 0;
                        playIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX", currentTrack);

                        playIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE",
                                0);

                        startService(playIntent);
                    }
                    break;
                case R.id.pause:

                    if (audioService != null) {

                        Intent pauseIntent = new Intent(audioService.getPauseAction(),
                                null, this, audioService.getClass());

                        startService(pauseIntent);
                    }
                    break;
                case R.id.stop:

                    if (audioService != null) {

                        Intent stopIntent = new Intent(audioService.getStopAction(),
                                null, this, audioService.getClass());

                        startService(stopIntent);
                    }
                    break;
                case R.id.prev:

                    if (isPlayingCurrentPlaylist()) {
                        Intent prevIntent = new Intent(audioService.getPrevAction(),
                                null, this,
                                audioService.getClass());

                        startService(prevIntent);
                    } else if (playlist != null) {
                        playlist.moveToPrevious();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.next:

                    if (isPlayingCurrentPlaylist()) {

                        Intent nextIntent = new Intent(audioService.getNextAction(),
                                null, this,
                                audioService.getClass());

                        startService(nextIntent);
                    } else if (playlist != null) {
                        playlist.moveToNext(TrackAdvance.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.indicator_shuffle_box:

                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                        setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {
                        setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                case R.id.indicator_repeat_box:

                    // Each click cycles the repeat mode OFF, then ONE_TRACK, then ALL_TRACKS, then
                    // back to OFF, showing a toast at each step.
                    RepeatMode repeatMode = getRepeatMode();
                    switch (repeatMode) {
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
                    break;
            }
        }
    }

    /**
     * An item id of -1 goes straight to the superclass. Otherwise the item id holds the list
     * position set in onCreateContextMenu; adding trackOffset gives the playlist index, and the
     * group id chooses the action. Any group not listed is passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {

        boolean handled = true;

        if (menuItem.getItemId() != -1) {

            int itemPosition = menuItem.getItemId() + trackOffset;
            int itemType = menuItem.getGroupId();

            switch (itemType) {

                case MENU_ITEM_TRACK_INFO:

                    if (playlist != null) {
                        AudioItem item = playlist.getItem(itemPosition);
                        if (item != null) {

                            // Only records the item and opens the progress dialog; the fetch
                            // itself starts in onPrepareDialog for that dialog.
                            trackInfoItem = item;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;

                case MENU_ITEM_RINGTONE:
                    // The same enable flags that decided whether each entry was added are checked
                    // again before acting.
                    if (ringtoneEnabled) {
                        setAsRingtone(itemPosition, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case MENU_ITEM_NOTIFICATION:
                    if (notificationEnabled) {
                        setAsRingtone(itemPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case MENU_ITEM_ALARM:
                    if (alarmEnabled) {
                        setAsRingtone(itemPosition, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case MENU_ITEM_SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(itemPosition);

                            if (audioItem != null) {

                                String trackLabel = buildTrackLabel(audioItem);

                                String shareText = trackLabel;
                                // buildTrackLabel wraps its result in the listening_to string, and
                                // only an empty result falls back to the theme item title.
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to,
                                            ThemeUtils.getItemTitle(this, currentItemIndex));
                                }

                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // For a downloadable item that is not a live stream, this asks the bound cache
                // service to start a download with the arguments (uri, false, true). When the
                // cache service is not bound, it starts a DOWNLOAD intent with AUTOPLAY set to
                // true instead.
                case 11:

                    if (playlist != null) {

                        AudioItem audioItem = playlist.getItem(itemPosition);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {

                            if (audioCacheService != null) {
                                audioCacheService.startDownload(
                                        audioItem.getUri(), false, true);
                            } else {

                                Intent intent = new Intent(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY",
                                        true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Same as the branch above, but it passes false as the third argument and sets
                // AUTOPLAY to false on the intent path.
                case 12:

                    if (playlist != null) {

                        AudioItem audioItem = playlist.getItem(itemPosition);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLiveStream()) {

                            if (audioCacheService != null) {

                                audioCacheService.startDownload(
                                        audioItem.getUri(), false, false);
                            } else {

                                Intent intent = new Intent(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI",
                                        audioItem.getUri());
                                intent.putExtra(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUTOPLAY",
                                        false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Cancels only through a bound cache service; there is no intent fallback, so
                // nothing happens while it is unbound.
                case 13:

                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem audioItem = playlist.getItem(itemPosition);
                            if (audioItem != null) {
                                audioCacheService.cancelDownload(audioItem.getUri());
                            }
                        }
                    }
                    break;

                case 14:

                    playTrack(itemPosition);
                    break;

                case 15:
                    playTrack(itemPosition);
                    break;

                // Pauses only when the chosen row is the current track of the playlist the service
                // holds; for any other row nothing happens.
                case 16: {
                    if (audioService != null && playlist != null) {
                        if (playlist.isSame(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemPosition)) {

                            audioService.refreshPlaylist();
                            audioService.setResumeEnabled(false);

                            Intent pauseIntent = new Intent(
                                    audioService.getPauseAction(), null, this,
                                    audioService.getClass());

                            startService(pauseIntent);
                        }
                    }

                    break;
                }

                case 17: {
                    if (audioService != null && playlist != null) {
                        if (playlist.isSame(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemPosition)) {

                            audioService.refreshPlaylist();
                            audioService.setResumeEnabled(false);

                            Intent stopIntent = new Intent(
                                    audioService.getStopAction(), null, this,
                                    audioService.getClass());

                            startService(stopIntent);
                        }
                    }

                    break;
                }

                // For the service's current track this seeks to 0 and resets the cached progress.
                // For any other row it only resets the cached progress, and only if the cache
                // service is bound. The rows are redrawn only when something changed.
                case 18: {
                    boolean updated;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSame(audioService.getPlaylist())
                                && playlist.isCurrentIndex(itemPosition)) {

                            audioService.refreshPlaylist();
                            audioService.setResumeEnabled(false);

                            audioService.seekTo(0);

                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getUri(itemPosition), 0);
                            }

                            updated = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUri(itemPosition), 0);
                            updated = true;
                        } else {
                            updated = false;
                        }

                        if (updated) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                // delete cached file
                case 19: {

                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(itemPosition);

                        if (audioItem != null) {
                            // Deletes through the bound cache service when it is available, and
                            // otherwise starts the DELETE action with the item's URI.
                            if (audioCacheService != null) {

                                audioCacheService.deleteCache(audioItem.getUri());
                            } else {

                                Intent intent = new Intent(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.DELETE",
                                        null, getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.FROM_URI",
                                        audioItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }

                default:
                    handled = super.onContextItemSelected(menuItem);
            }
        } else {
            handled = super.onContextItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * Inflates the music controls and wires their click handlers, then applies the theme. It
     * restores any saved dialog and refresh state, and then either asks the manager for the
     * playlist or builds it at once. The order matters: initializeControls needs the content view,
     * and the playlist branch needs the restored flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls are inflated from a stub into the list layout; if inflation yields no view,
        // the stub is hidden.
        ViewStub stubMusicControls = (ViewStub) findViewById(R.id.music_controls);
        if (stubMusicControls != null) {
            stubMusicControls.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated controls keep the id from their own layout instead of
            // being renamed.
            stubMusicControls.setInflatedId(View.NO_ID);

            View musicControls = stubMusicControls.inflate();
            if (musicControls == null) {
                stubMusicControls.setVisibility(View.GONE);
            } else {

                TextView trackTitle = (TextView) musicControls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        trackTitle.setTextColor(android.graphics.Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException ex) {
                        // keep the default text color
                    }
                }
            }
        }

        // Play and pause references are cached in fields because updatePlayPauseButtons toggles
        // them on every state change.
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {

            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {

            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {

            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {

            nextButton.setOnClickListener(this);
        }

        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }

        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {

            repeatBox.setOnClickListener(this);
        }

        initializeControls();
        boolean needExpandPlaylist = false;

        if (savedInstanceState != null) {

            showingTrackInfo = savedInstanceState
                    .getBoolean(SAVED_STATE_IS_SHOWING_TRACK_INFO);
            lastBadHtml = savedInstanceState
                    .getString(SAVED_STATE_LAST_BAD_7_HTML);

            trackInfoItem = (AudioItem) savedInstanceState
                    .getParcelable(SAVED_STATE_TRACK_INFO_ITEM);
            // A track-info fetch that was pending when the state was saved makes the load below
            // ignore any age limit (0 instead of ONE_DAY).
            if (trackInfoItem != null) {
                needExpandPlaylist = true;
            }

            trackInfoTitle = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState
                    .getString(SAVED_STATE_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState
                    .getInt(SAVED_STATE_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState
                    .getString(SAVED_STATE_STATUS_TEXT);

            if (statusText != null) {
                setTrackTitle(statusText);
            }

            refreshInProgress = savedInstanceState.getBoolean(SAVED_STATE_START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(SAVED_STATE_NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(SAVED_STATE_IS_EXPANDABLE);
        }

        listNeedsSync = false;

        // If the manager is not already loading, an expandable playlist is loaded from the saved
        // file and gets a refresh menu action. Otherwise the playlist is built directly from the
        // four track resource arrays and shown at once.
        if (!Audio137528_PlaylistManager.isLoading(this)) {

            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audio137528_track_types,
                    R.array.Audio137528_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist(!showingTrackInfo && !needExpandPlaylist
                        ? ONE_DAY : 0);
            } else {

                PlaylistBuilder playlistBuilder = new PlaylistBuilder(this)
                        .setName(PLAYLIST_SPEC_NAME)
                        .setTracks(this,
                                R.array.Audio137528_track_files,
                                R.array.Audio137528_track_titles,
                                R.array.Audio137528_track_descriptions,
                                R.array.Audio137528_track_types)
                        .setSource(PlaylistSource.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode())
                        .setActivityClass(getClass().getName());
                playlist = playlistBuilder.build();

                refreshListAdapter(getListView());
            }
        } else {

            // While a load is already running, a fresh start works out expandability again, and a
            // restored one keeps the saved values. If an expansion is running, the spinner is
            // shown.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audio137528_track_types,
                        R.array.Audio137528_track_files);

                this.needRefreshAction = playlistExpandable;
            }

            if (Audio137528_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Makes the hardware volume keys adjust music volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        StatusBarHelper.apply(this);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            this.displayRotation = display.getRotation();
        }
    }

    /**
     * Only a valid playlist index gets entries. The entry's item id is the raw list position,
     * which onContextItemSelected turns back into an index. Track info appears only when the item
     * exists, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info
                = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position + trackOffset;

        if (playlist != null && playlist.isValidIndex(position)) {

            AudioItem item = playlist.getItem(position);

            if (item != null) {

                menu.setHeaderTitle(item.getTitle());
                menu.add(MENU_ITEM_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasTelephony()) {
                menu.add(MENU_ITEM_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (notificationEnabled) {
                menu.add(MENU_ITEM_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (alarmEnabled) {
                menu.add(MENU_ITEM_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled) {
                menu.add(MENU_ITEM_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }

        }
    }

    /**
     * Managed dialogs are created once per id and reused, with onPrepareDialog called before each
     * showing. That is why the track-info view is kept in a field, where onPrepareDialog and
     * onSaveInstanceState can reach it.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog;

        switch (dialogId) {

            case DIALOG_ABOUT:
                dialog = AboutDialogHelper.buildAboutDialog(this);
                break;

            case DIALOG_TRACK_INFO:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.track_info_dialog_title);
                dialogBuilder.setView(trackInfoView);

                dialogBuilder.setPositiveButton(android.R.string.ok,
                        new DialogClickListener(this));
                dialogBuilder.setOnCancelListener(new DialogCancelListener(this));

                dialog = dialogBuilder.create();
                break;

            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener(this));
                break;

            default:
                dialog = super.onCreateDialog(dialogId);
        }

        return dialog;
    }

    /**
     * The share intent is built when the menu is created, so it reflects the track playing at that
     * moment. The refresh item is kept only when needRefreshAction is set, and a spinner owed from
     * earlier is shown on it now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater
                .inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider
                        = (ShareActionProvider) shareItem
                        .getActionProvider();
                if (actionProvider != null) {

                    actionProvider.setShareHistoryFileName("share_history.xml");

                    Intent shareIntent = createShareIntent();
                    actionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any metadata fetch and drops the service and item references. The background
     * drawable is removed, so the view no longer holds the decoded bitmap.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (metadataLoader != null) {
            metadataLoader.cancel(true);
            metadataLoader = null;
        }

        trackInfoItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View view, int position, long id) {

        int listIndex = trackOffset + position;
        // Negative indices, which only a negative offset could produce, are ignored.
        if (listIndex >= 0) {
            playTrack(listIndex);
        }

        super.onListItemClick(l, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean menuChoiceHandled;

        switch (item.getItemId()) {

            case R.id.refresh:

                // The scroll position is saved before expanding, so refreshListAdapter can put the
                // list back where it was once the expanded playlist arrives.
                savePlaylistState();
                expandPlaylist();
                menuChoiceHandled = true;
                break;

            case R.id.share:

                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                menuChoiceHandled = true;
                break;

            case R.id.shuffle_mode_on:

                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                menuChoiceHandled = false;
                break;

            case R.id.shuffle_mode_off:

                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                menuChoiceHandled = false;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    menuChoiceHandled = true;
                } else {
                    menuChoiceHandled = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    menuChoiceHandled = true;
                } else {
                    menuChoiceHandled = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    menuChoiceHandled = true;
                } else {
                    menuChoiceHandled = false;
                }
                break;

            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                menuChoiceHandled = true;
                break;

            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, this,
                            audioService.getClass());

                    startService(stopIntent);
                }
                menuChoiceHandled = true;
                break;

            default:
                menuChoiceHandled = false;
        }

        // Items not handled here go first to ThemeUtils and then to the superclass.
        if (!menuChoiceHandled) {
            menuChoiceHandled = ThemeUtils.handleOptionsItem(this, item);
            if (!menuChoiceHandled) {
                menuChoiceHandled = super.onOptionsItemSelected(item);
            }
        }

        return menuChoiceHandled;
    }

    @Override
    protected void onPause() {

        ActivityLifecycleHelper.onPause(this);
        super.onPause();

        // The scroll position and player state are saved on every pause, so refreshListAdapter has
        // fresh values on the next refresh.
        savePlaylistState();
        configChanging = false;
    }

    /**
     * For the track-info dialog, each section's heading, divider and text are shown only when its
     * field is non-empty. For the progress dialog, it starts the metadata fetch whose result later
     * opens the track-info dialog.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {

            case DIALOG_TRACK_INFO:
                if (showingTrackInfo && trackInfoView != null) {

                    TextView titleText = (TextView) trackInfoView
                            .findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleText.setText(trackInfoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View artistHeading = trackInfoView
                            .findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView
                            .findViewById(R.id.artist_line);
                    TextView artistText = (TextView) trackInfoView
                            .findViewById(R.id.artist_text);
                    if (trackInfoArtist != null
                            && trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(View.GONE);
                        }
                    }

                    View albumHeading = trackInfoView
                            .findViewById(R.id.album_heading);
                    View albumLine = trackInfoView
                            .findViewById(R.id.album_line);
                    TextView albumText = (TextView) trackInfoView
                            .findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(View.GONE);
                        }

                    }

                    View yearHeading = trackInfoView
                            .findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView) trackInfoView
                            .findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(View.GONE);
                        }
                    }

                    View shoutcastHeading = trackInfoView
                            .findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView
                            .findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView) trackInfoView
                            .findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null
                            && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(View.GONE);
                        }
                    }

                    View descriptionHeading = trackInfoView
                            .findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView
                            .findViewById(R.id.description_line);
                    TextView descriptionText = (TextView) trackInfoView
                            .findViewById(R.id.description_text);
                    if (trackInfoDescription != null
                            && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (scrollView != null) {

                                // The scroll is posted rather than done now, so it runs after the
                                // dialog has laid out its text.
                                scrollView.post(new ScrollToPositionTask(this,
                                        scrollView));

                            }
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                }
                break;

            case DIALOG_GETTING_TRACK_INFO:
                AudioItem item = trackInfoItem;
                if (item != null) {

                    if (item.getType().isLiveStream()) {
                        // A live stream is fetched again only when hasNewBadHtml says its URI
                        // differs from lastBadHtml; otherwise the dialog opens at once with empty
                        // metadata.
                        if (hasNewBadHtml(item.getUri())) {
                            String url = item.getUri();
                            trackInfoItem = item;
                            StreamInfoListener fetchListener = new StreamInfoListener(this, item);

                            ShoutcastMetadataTask metadataTask = new ShoutcastMetadataTask(fetchListener);
                            metadataLoader = metadataTask;
                            metadataTask.execute(url);
                        } else {

                            showTrackInfoDialog(item, ShoutcastMetadata
                                    .empty());
                        }
                    } else {
                        trackInfoItem = item;
                        MetadataCallback callback = new MetadataCallback(this, item);

                        if (item.isAsset()) {
                            MetadataTask task = new MetadataTask(callback);
                            metadataLoader = task;
                            try {
                                String fromUri = item.getUri();
                                String folder = playlist.getFolder();

                                boolean hasFolder = folder != null && !"".equals(folder);
                                if (hasFolder) {
                                    // An asset inside a folder is opened by its relative path; for
                                    // example, folder "music" and URI "a.mp3" open "music/a.mp3".
                                    fromUri = folder + "/" + fromUri;
                                }
                                task.execute(getAssets().openFd(fromUri));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                metadataLoader = null;
                                trackInfoItem = null;

                                if (handler != null) {
                                    // If the asset cannot be opened, the pending state is cleared
                                    // and a fallback task is posted, so the progress dialog does
                                    // not stay up.
                                    handler.post(new MetadataFallbackTask(this, item));
                                }
                            }
                        } else {
                            UrlMetadataTask task = new UrlMetadataTask(callback);
                            metadataLoader = task;
                            task.execute(item.getUri());
                        }
                    }
                } else {

                    if (handler != null) {
                        handler.post(new TrackInfoErrorTask(this));
                    }
                }
                break;
        }
    }

    /**
     * Clears the pending fetch before posting the result. After that, onSaveInstanceState no
     * longer saves the item, and a recreated activity does not treat the fetch as still pending.
     */
    void showTrackInfoDialog(AudioItem item,
                             ShoutcastMetadata metadata) {
        metadataLoader = null;
        trackInfoItem = null;
        if (handler != null) {
            handler.post(new StreamInfoTask(this, item, metadata));
        }
    }

    /**
     * Ticks the shuffle and repeat submenu entries that match the modes stored in preferences.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {

                PlaylistMode playlistMode = getPlaylistMode();
                MenuItem shuffleMode = shuffleMenu
                        .findItem(
                                playlistMode == PlaylistMode.SEQUENTIAL
                                        ? R.id.shuffle_mode_off
                                        : R.id.shuffle_mode_on);
                if (shuffleMode != null) {
                    shuffleMode.setChecked(true);
                }
            }
        }

        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {

                int resId;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        resId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        resId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        resId = R.id.repeat_mode_all;
                        break;
                    default:
                        resId = R.id.repeat_mode_off;
                }
                MenuItem repeatModeItem = repeatMenu.findItem(resId);
                if (repeatModeItem != null) {
                    repeatModeItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists re-check the manager's stored status. EXPANDED runs the
        // expansion again, SAVED reloads with the one-day limit, and any other status does
        // nothing.
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio137528_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(ONE_DAY);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable(SAVED_STATE_LIST_STATE);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (listState != null) {

            ListView listView = getListView();
            listView.onRestoreInstanceState(listState);

            listState = null;
        }

        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Only marks a configuration change in progress; onPause clears the mark again.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ListView listView = getListView();
        listState = listView.onSaveInstanceState();
        outState.putParcelable(SAVED_STATE_LIST_STATE, listState);

        if (trackInfoItem != null) {
            outState.putParcelable(SAVED_STATE_TRACK_INFO_ITEM, trackInfoItem);
        }

        outState.putString(SAVED_STATE_LAST_BAD_7_HTML, lastBadHtml);
        outState.putBoolean(SAVED_STATE_IS_SHOWING_TRACK_INFO, showingTrackInfo);
        // The dialog's scroll offset is saved only while the track-info dialog is showing and its
        // view exists.
        if (showingTrackInfo && trackInfoView != null) {

            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(SAVED_STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }

        outState.putString(SAVED_STATE_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(SAVED_STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(SAVED_STATE_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(SAVED_STATE_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(SAVED_STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(SAVED_STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);

        outState.putBoolean(SAVED_STATE_START_PROGRESS_WHEN_ACTION_READY, refreshInProgress);
        outState.putBoolean(SAVED_STATE_NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(SAVED_STATE_IS_EXPANDABLE, playlistExpandable);

        outState.putString(SAVED_STATE_STATUS_TEXT, statusText);
    }

    /**
     * Binds the player with the START action unless a bind is already done or requested, and binds
     * the cache service unless it is already bound. Receivers are registered only when their field
     * is null; onStop unregisters them and nulls the fields, so each registration has a matching
     * release. The final updateSeekBar disables the bar if the service is not yet connected.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityLifecycleHelper.onStart(this);
        ThemeUtils.updateActionBar(getSupportActionBar(), currentItemIndex);

        streamType = PodcastPreferences.getStreamType(this);

        if (!serviceBound && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent playIntent = new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.START",
                    null, this, AudioService.class);
            playIntent.putExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE",
                    0);
            bindService(playIntent, playerConnection,
                    Context.BIND_AUTO_CREATE);
        }
        if (!audioCacheBound) {
            bindService(new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.START", null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {

            IntentFilter audioFilter = new IntentFilter(
                    "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED");
            audioFilter
                    .addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR");

            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Audio137528_AudioServiceReceiver(
                    this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioFilter);
            }
        }

        if (ringtoneReceiver == null) {

            IntentFilter ringtoneFilter = new IntentFilter(
                    "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio137528_SetRingtoneReceiver(
                    this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }

        }

        if (playlistManagerReceiver == null) {

            IntentFilter playlistManagerFilter = new IntentFilter(
                    "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter
                    .addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter
                    .addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter
                    .addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter
                    .addAction("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio137528_PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver,
                        playlistManagerFilter);
            }
        }

        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved when the activity stops, unless the manager is already
        // saving one.
        if (playlistExpandable && !Audio137528_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }

        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        // Unbinding clears both flags, so the next onStart binds again.
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (audioCacheBound) {
            unbindService(cacheConnection);
            audioCacheBound = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Cached view references are dropped, so the next start finds them again; setTrackTitle
        // and resetSeekBar look views up whenever the field is null.
        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Goes ahead only when external storage is mounted, a playlist exists, the index is valid, the
     * item is not a live stream, and, for the ringtone type, the device has telephony. It then
     * hands the item, its folder and the type to SetRingtoneService. Each failed check shows its
     * own toast instead.
     */
    private void setAsRingtone(int itemPosition, int ringtoneType) {

        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(itemPosition)
                        ? playlist.getItem(itemPosition)
                        : null;

                if (audioItem != null) {
                    if (audioItem.getType().isLiveStream()) {

                        String toastMessage = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType));

                        Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
                        if (toast != null) {
                            toast.show();
                        }
                    } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast toast = Toast.makeText(
                                this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG);
                        if (toast != null) {
                            toast.show();
                        }
                    } else {

                        Intent ringtoneIntent = new Intent(
                                this, SetRingtoneService.class);
                        ringtoneIntent
                                .putExtra(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_ITEM",
                                        audioItem);
                        ringtoneIntent
                                .putExtra(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_FOLDER",
                                        playlist.getFolder());
                        ringtoneIntent
                                .putExtra(
                                        "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_TYPE",
                                        ringtoneType);
                        startService(ringtoneIntent);
                    }
                } else {

                    Toast toast = Toast.makeText(
                            this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG);
                    if (toast != null) {
                        toast.show();
                    }
                }
            } else {

                Toast toast = Toast.makeText(this,
                        R.string.error_no_playlist, Toast.LENGTH_LONG);
                if (toast != null) {
                    toast.show();
                }
            }
        } else {

            String toastMessage = getString(
                    R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType));

            Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
            if (toast != null) {
                toast.show();
            }
        }
    }
}
