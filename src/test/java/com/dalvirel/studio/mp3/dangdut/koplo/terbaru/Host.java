package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the app in Robolectric as Android runs it: the player and cache services are running and
 * bindable, a
 * started service gets its start command (an IntentService its work, on a fresh instance, as its
 * worker thread would), broadcasts and posted work arrive as the main looper idles, and AsyncTasks
 * do their background work when executed. Every track plays for two seconds.
 */
final class Host {

    static final int TRACK_MILLIS = 2000;

    final Application app = RuntimeEnvironment.getApplication();
    final AudioService audioService;
    final AudioCacheService audioCacheService;
    private final Map<String, Service> running = new HashMap<>();
    private int startId;

    Host() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        audioCacheService = Robolectric.buildService(AudioCacheService.class).create().get();
        running.put(AudioCacheService.class.getName(), audioCacheService);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCache.action.START", null, app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), audioCacheService.onBind(new Intent()));
        // The screens bind the player with its START intent, or with their first PLAY intent.
        audioService = Robolectric.buildService(AudioService.class).create().get();
        running.put(AudioService.class.getName(), audioService);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audioService.onBind(new Intent()));
    }

    /** Creates, starts and resumes a screen, then lets everything it set going run. */
    <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        pump();
        return controller.get();
    }

    /** Idles the main looper and runs started services until nothing is left to do. */
    void pump() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            start(intent);
        }
    }

    /** Lets the given time pass on the main looper, with started services run as above. */
    void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        pump();
    }

    private void start(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Service service = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                Method work = type.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
                service.onDestroy();
            } else {
                Service service = running.get(type.getName());
                if (service == null) {
                    service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                    running.put(type.getName(), service);
                }
                service.onStartCommand(intent, 0, ++startId);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
