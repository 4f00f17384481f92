package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the playlist a screen hands over with one MediaPlayer. Screens bind to it for the getters
 * and send start intents for play, pause, stop, next and previous. Every change is broadcast under
 * the actions the screens' AudioServiceReceivers listen for, and the playlist's player state is
 * kept in step with the service's.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final String TRACK_INDEX = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.TRACK_INDEX";
    public static final String PLAYER_TYPE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.PLAYER_TYPE";
    private static final String PLAY_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.PLAY";
    private static final String PAUSE_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.PAUSE";
    private static final String STOP_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.STOP";
    private static final String NEXT_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.NEXT";
    private static final String PREV_ACTION = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.audio.action.PREV";
    private static final String STATE_CHANGED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED";
    private static final String NOW_PLAYING_TEXT_CHANGED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String POSITION_CHANGED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED";
    private static final String TRACK_CHANGED_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED";
    private static final String ERROR_BROADCAST = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR";
    private static final String STATE_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.STATE";
    private static final String NOW_PLAYING_TEXT_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.NOW_PLAYING_TEXT";
    private static final String SEEK_POSITION_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.SEEK_POSITION";
    private static final String ERROR_MESSAGE_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE";

    /**
     * Null until a track is opened, and again after a stop or an error releases it.
     */
    private MediaPlayer player;
    /**
     * True once the player has prepared the current track, so position and duration can be read.
     */
    private boolean prepared;
    private PlayerState state = PlayerState.Stopped;
    /**
     * The track being prepared, played or paused; null while stopped.
     */
    private AudioItem currentItem;
    /**
     * The screen's own instance: screens change its index and modes directly.
     */
    private Playlist playlist;
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Set when the service pauses, so a later play of the same track resumes it. A screen clears
     * it before a play of its own to start the track afresh.
     */
    private boolean resumeEnabled;
    /**
     * The static flag of the screen that bound last. Nothing reads it.
     */
    private boolean clientTag;
    /**
     * The PLAYER_TYPE of the last play intent, sent back with every STATE_CHANGED.
     */
    private int playerType;

    /**
     * Bound screens reach the service itself through the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    /**
     * Carries out the action of a start intent. The START action of the bind intent needs nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();

        if (PLAY_ACTION.equals(action)) {
            playerType = intent.getIntExtra(PLAYER_TYPE, playerType);
            play(intent.getIntExtra(TRACK_INDEX, -1));
        } else if (PAUSE_ACTION.equals(action)) {
            pause();
        } else if (STOP_ACTION.equals(action)) {
            stop();
        } else if (NEXT_ACTION.equals(action)) {
            if (playlist != null && playlist.moveToNext(TrackAdvance.MANUAL)) {
                playCurrentTrack();
            }
        } else if (PREV_ACTION.equals(action)) {
            if (playlist != null && playlist.size() > 0) {
                playlist.moveToPrevious();
                playCurrentTrack();
            }
        }

        // The playlist lives only in memory, so a killed service is not recreated.
        return Service.START_NOT_STICKY;
    }

    /**
     * Releases the player.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        state = PlayerState.Stopped;
        if (playlist != null) {
            playlist.setPlayerState(state);
        }
        super.onDestroy();
    }

    /**
     * Plays the track at index, or the playlist's current track (track 0 when it has none) for an
     * index that is not valid. A paused current track resumes while resume is enabled.
     */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        if (!playlist.isValidIndex(index)) {
            index = playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0;
        }
        if (!playlist.isValidIndex(index)) {
            return;
        }

        if (state == PlayerState.Paused && resumeEnabled && playlist.isCurrentIndex(index)
                && AudioItem.same(playlist.getItem(index), currentItem)) {
            player.start();
            setState(PlayerState.Playing);
        } else {
            playlist.setCurrentIndex(index);
            playCurrentTrack();
        }
    }

    /**
     * Opens the playlist's current track afresh and prepares it; onPrepared starts it. An asset is
     * read from the playlist's asset folder, any other track from its URI.
     */
    private void playCurrentTrack() {
        final AudioItem item = playlist.getCurrentItem();
        if (item == null) {
            return;
        }

        releasePlayer();
        final boolean trackChanged = !AudioItem.same(item, currentItem);
        currentItem = item;
        if (trackChanged) {
            broadcast(new Intent(TRACK_CHANGED_BROADCAST));
        }
        setState(PlayerState.Preparing);
        broadcast(new Intent(NOW_PLAYING_TEXT_CHANGED_BROADCAST)
                .putExtra(NOW_PLAYING_TEXT_EXTRA, item.getTitle()));

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                final String folder = playlist.getFolder();
                final String path = folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri();
                final AssetFileDescriptor fd = getAssets().openFd(path);
                try {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    // The player keeps its own copy of the descriptor, and a failed one is not kept.
                    fd.close();
                }
            } else {
                player.setDataSource(item.getUri());
            }
        } catch (IOException e) {
            fail(item);
            return;
        }
        player.prepareAsync();
    }

    /**
     * Starts the prepared track.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        setState(PlayerState.Playing);
    }

    /**
     * Moves on by the playlist's repeat and shuffle modes, and stops after the last track when
     * repeat is off.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null && playlist.moveToNext(TrackAdvance.AUTOMATIC)) {
            playCurrentTrack();
        } else {
            stop();
        }
    }

    /**
     * A track the player cannot prepare or play is reported, and the service stops. Returning
     * true keeps the player from calling onCompletion as well.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(currentItem);
        return true;
    }

    /**
     * Pauses a playing track and enables resume.
     */
    private void pause() {
        if (state == PlayerState.Playing) {
            player.pause();
            resumeEnabled = true;
            setState(PlayerState.Paused);
        }
    }

    /**
     * Releases the player; nothing is current any more.
     */
    private void stop() {
        releasePlayer();
        currentItem = null;
        setState(PlayerState.Stopped);
    }

    /**
     * Stops, then sends ERROR. Stopped goes first because the screens clear the title on
     * Stopped, and the error message should stay shown.
     */
    private void fail(AudioItem item) {
        stop();
        broadcast(new Intent(ERROR_BROADCAST)
                .putExtra(ERROR_MESSAGE_EXTRA, getString(R.string.unable_to_play, item != null ? item.getTitle() : "")));
    }

    /**
     * Frees the player, if any. Nothing is prepared afterwards.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Sets the state here and on the playlist, and broadcasts it.
     */
    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setPlayerState(newState);
        }
        broadcast(new Intent(STATE_CHANGED_BROADCAST)
                .putExtra(STATE_EXTRA, newState.name())
                .putExtra(PLAYER_TYPE, playerType));
    }

    /**
     * Sends an intent in the default category, as the screens' filters expect.
     */
    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    /**
     * The action that plays the TRACK_INDEX extra's track.
     */
    final String getPlayAction() {
        return PLAY_ACTION;
    }

    /**
     * The action that pauses the playing track.
     */
    final String getPauseAction() {
        return PAUSE_ACTION;
    }

    /**
     * The action that stops and releases the player.
     */
    final String getStopAction() {
        return STOP_ACTION;
    }

    /**
     * The action that plays the next track of the playlist.
     */
    final String getNextAction() {
        return NEXT_ACTION;
    }

    /**
     * The action that plays the previous track of the playlist.
     */
    final String getPrevAction() {
        return PREV_ACTION;
    }

    /**
     * Keeps the screen's playlist itself, not a copy.
     */
    final void setPlaylist(final Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * The playlist last handed over, or null.
     */
    final Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Takes the repeat mode of the playlist just handed over, and marks that playlist with the
     * service's player state.
     */
    final void refreshPlaylist() {
        if (playlist != null) {
            repeatMode = playlist.getRepeatMode();
            playlist.setPlayerState(state);
        }
    }

    /**
     * The player's state.
     */
    final PlayerState getState() {
        return state;
    }

    /**
     * True while a track plays.
     */
    final boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    /**
     * True while a track is paused.
     */
    final boolean isPaused() {
        return state == PlayerState.Paused;
    }

    /**
     * True while nothing plays, is paused or is preparing.
     */
    final boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    /**
     * Nothing is loaded: stopped with no prepared track.
     */
    final boolean isIdle() {
        return state == PlayerState.Stopped && !prepared;
    }

    /**
     * Preparing, playing or paused.
     */
    final boolean isActive() {
        return state != PlayerState.Stopped;
    }

    /**
     * A prepared track is playing or paused, so position and duration are known.
     */
    final boolean hasTrack() {
        return prepared && (state == PlayerState.Playing || state == PlayerState.Paused);
    }

    /**
     * The current track plays over the network: it is not an asset.
     */
    final boolean isStreaming() {
        return currentItem != null && !currentItem.isAsset();
    }

    /**
     * The track being played, or null.
     */
    final AudioItem getCurrentItem() {
        return currentItem;
    }

    /**
     * The current track's title, or "" when there is none.
     */
    final String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    /**
     * Length of the prepared track in milliseconds, or -1.
     */
    final int getDuration() {
        return hasTrack() ? player.getDuration() : -1;
    }

    /**
     * Position in the prepared track in milliseconds, or -1.
     */
    final int getPosition() {
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    /**
     * Seeks the prepared track and broadcasts the new position.
     */
    final void seekTo(final int position) {
        if (hasTrack()) {
            player.seekTo(position);
            broadcast(new Intent(POSITION_CHANGED_BROADCAST).putExtra(SEEK_POSITION_EXTRA, position));
        }
    }

    /**
     * The repeat mode last set or read from the playlist.
     */
    final RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * Sets the repeat mode here and on the playlist, which decides the next track.
     */
    final void setRepeatMode(final RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    /**
     * The playlist's play order, SEQUENTIAL without a playlist.
     */
    final PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    /**
     * Whether a play of the paused current track resumes it rather than starting it afresh.
     */
    final void setResumeEnabled(final boolean enabled) {
        resumeEnabled = enabled;
    }

    /**
     * Keeps the bound screen's static flag.
     */
    final void setClientTag(final boolean tag) {
        clientTag = tag;
    }
}
