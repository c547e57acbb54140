/*
 * Robolectric tests of MusicService against a fake MediaStore. A nested ContentProvider,
 * registered under the media authority, serves song rows, and each added song is also registered
 * with ShadowMediaPlayer so that its path can be played. createService grants storage, resets the
 * rows to Song A and Song B, installs the provider and creates the service; after creation
 * AppCache holds both the service and the scanned list. The tests cover scanning without the
 * grant, playing local paths and online file links, next, prev, completion and play/pause. They
 * also cover media-button and noisy-audio broadcasts, whose resulting service starts
 * deliverStartedCommands feeds into onStartCommand.
 */
package com.talretix.yinyuemus.biuofgwey;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.view.KeyEvent;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.diugw.OnPlayEventListener;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.kljadlkh.App;
import com.talretix.yinyuemus.kljadlkh.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /** The host's MediaStore: the phone's songs, each a playable file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The rows are static, so every provider instance and every test shares one list.
         * createService clears it, and a test may reorder it between scans. Each row follows the
         * seven-column order built in query.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, arguments and sort are ignored: every query returns all rows,
            // in list order, under these seven columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{Media._ID, Media.TITLE, Media.ARTIST,
                    Media.ALBUM, Media.DATA, Media.DISPLAY_NAME, Media.DURATION});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public static void addSong(long id, String title, String artist) {
            // Path and display name both come from the title. For example, addSong(2, "Song B",
            // ...) gives /sdcard/Music/Song B.mp3 and Song B.mp3, with the album fixed and a
            // duration of 100000 ms.
            String path = "/sdcard/Music/" + title + ".mp3";
            rows.add(new Object[]{id, title, artist, "Album", path, title + ".mp3", 100000L});
            // ShadowMediaPlayer rejects, in setDataSource, any source it has no media info for, so
            // each song's path is registered as it is added.
            playable(path);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void playable(String source) {
        // Registers a duration of 100000 ms and no preparation delay. The completion test relies
        // on this duration when it advances the clock by 101 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /** The phone holds the songs A and B; the service is created as Android would, with the storage grant. */
    public static ServiceController<MusicService> createService() {
        // The grant has to come first. The scan at service creation reads the provider only with
        // the grant, as the next test shows by denying it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaProvider.rows.clear();
        MediaProvider.addSong(1, "Song A", "Artist A");
        MediaProvider.addSong(2, "Song B", "Artist B");
        // Registers the provider under the media authority, which MediaStore audio URIs use, so
        // the service's queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // create() runs onCreate but not onStartCommand. Callers take get() for the instance, or
        // keep the controller to deliver start commands.
        return Robolectric.buildService(MusicService.class).create();
    }

    @Test
    public void withoutTheStorageGrantTheServiceScansNothing() {
        createService();
        // The list is cleared after the first, granted scan, so only the second, ungranted
        // creation could refill it.
        AppCache.getMusicList().clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildService(MusicService.class).create();
        assertTrue(AppCache.getMusicList().isEmpty());
    }

    @Test
    public void playsLocalSongsByPathAndOnlineSongsByTheirFileLink() throws Exception {
        final MusicService service = createService().get();
        // Creating the service stores it in AppCache, where the screens read it.
        assertSame(service, AppCache.getPlayService());
        List<Music> local = AppCache.getMusicList();
        assertEquals(2, local.size());
        // Local songs are played from the DATA column's path.
        assertEquals("/sdcard/Music/Song B.mp3", local.get(1).getPath());

        service.setMusicList(local);
        service.play(1);
        TestSupport.idleUntil(service::isPlaying);
        assertEquals("Song B", service.getPlayingMusic().getTitle());

        TestSupport.startServer();
        // The online song's only playable source is its file link under api_base_url, which for
        // song id 1003 is file/song/1003.mp3.
        playable(App.CONTEXT.getString(R.string.api_base_url) + "file/song/1003.mp3");
        final Music online = new Music();
        online.setType(Music.Type.ONLINE);
        online.setSong_id(1003);
        online.setTitle("Paper Lanterns");
        final List<Music> changes = new ArrayList<>();
        // The listener is set after the local song plays, so the final assertion expects exactly
        // one announced change: the online song.
        service.setOnPlayEventListener(new OnPlayEventListener() {
            @Override
            public void onChange(Music music) {
                changes.add(music);
            }

            @Override
            public void onMusicListUpdate() {
            }
        });
        // As the screens do: from a background thread.
        Thread thread = new Thread(() -> {
            service.setMusicList(Collections.singletonList(online));
            service.play(0);
        });
        thread.start();
        // join waits only for the two calls to return. The listener fires later, so the wait below
        // idles until it has recorded the change.
        thread.join();
        // Any other source than the song's file link fails in setDataSource.
        TestSupport.idleUntil(() -> !changes.isEmpty());
        assertTrue(service.isPlaying());
        assertEquals(Arrays.asList(online), changes);
    }

    @Test
    public void nextPreviousAndACompletedSongGoRoundTheListAndPlayPauseToggles() throws Exception {
        MusicService service = createService().get();
        service.setMusicList(AppCache.getMusicList());
        // Starts at position 1, Song B. next wraps past the end to 0, and prev wraps before the
        // start back to 1.
        service.play(1);
        shadowOf(Looper.getMainLooper()).idle();
        service.next();
        assertEquals(0, service.getPlayingPosition());
        service.prev();
        assertEquals(1, service.getPlayingPosition());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song B", service.getPlayingMusic().getTitle());
        assertTrue(service.isPlaying());
        service.playPause();
        assertFalse(service.isPlaying());
        service.playPause();
        assertTrue(service.isPlaying());

        // Song B completes: the next, round the list, plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(0, service.getPlayingPosition());
        assertTrue(service.isPlaying());
    }

    @Test
    public void mediaKeysAndUnpluggedHeadphonesReachTheService() throws Exception {
        ServiceController<MusicService> controller = createService();
        MusicService service = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        service.setMusicList(AppCache.getMusicList());
        service.play(0);
        shadowOf(Looper.getMainLooper()).idle();

        // A media-next key release. It reaches the service only once deliverStartedCommands hands
        // the recorded start to onStartCommand.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        deliverStartedCommands(controller);
        // From position 0, next gives position 1.
        assertEquals(1, service.getPlayingPosition());
        assertTrue(service.isPlaying());

        // Unplugged while playing: one pause.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliverStartedCommands(controller);
        assertFalse(service.isPlaying());
        // Unplugged while paused: it stays paused.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliverStartedCommands(controller);
        assertFalse(service.isPlaying());

        // A headset-hook release while paused must resume playback.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        deliverStartedCommands(controller);
        assertTrue(service.isPlaying());
    }

    /** What Android does with startService: each intent reaches onStartCommand. */
    private static void deliverStartedCommands(ServiceController<MusicService> controller) {
        // Idling first lets the broadcast receivers run and record their startService calls.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Drains every recorded start, including any start issued while a command is handled,
        // because the loop idles and polls again after each one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
            // Flags 0 and start id 0: onStartCommand receives the intent, as it would after a real
            // startService.
            controller.withIntent(intent).startCommand(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
