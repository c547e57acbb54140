/*
 * Keeps a play queue and one MediaPlayer, and drives the player through reset, data source,
 * asynchronous prepare and start. The queue is set by setMusicList and played by index. Local
 * songs use their file path; online songs first fetch a file link through MusicApi. When
 * preparation completes, playback starts, receivers for noisy audio and media buttons are
 * registered, and the listener is told; completion moves on to the next index, wrapping to 0.
 * updateMusicList separately rebuilds AppCache's local song list from MediaStore, which reaches
 * the queue only when a caller passes it to setMusicList.
 */
package com.talretix.yinyuemus.biuofgwey;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.talretix.yinyuemus.dcadfuywie.NoisyAudioStreamReceiver;
import com.talretix.yinyuemus.dcadfuywie.RemoteControlReceiver;
import com.talretix.yinyuemus.diugw.OnPlayEventListener;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of songs with one MediaPlayer. All player work runs on the main thread; play(int)
 * may be called from any thread.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Actions for startCommand; onStartCommand maps each one to playPause, next or prev.
     */
    private static final String ACTION_MEDIA_PLAY_PAUSE = "com.talretix.yinyuemus.ACTION_MEDIA_PLAY_PAUSE";
    private static final String ACTION_MEDIA_NEXT = "com.talretix.yinyuemus.ACTION_MEDIA_NEXT";
    private static final String ACTION_MEDIA_PREVIOUS = "com.talretix.yinyuemus.ACTION_MEDIA_PREVIOUS";

    /**
     * play(int) posts to this main-looper handler, so a play request made on any thread runs
     * playAt on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * volatile so that a list swapped in by setMusicList is seen by playAt when it runs from the
     * handler.
     */
    private volatile List<Music> musicList = new ArrayList<>();
    private Music playingMusic;
    /**
     * -1 until the first play; from there next gives 0 and prev gives the last index, e.g. 4 for
     * five songs.
     */
    private int playingPosition = -1;
    // True once the current source is prepared: only then can it be paused or resumed.
    private boolean prepared;
    /**
     * Guards the noisy receiver so it is registered once per spell of playing and unregistered in
     * onDestroy only if it is still registered.
     */
    private boolean noisyRegistered;
    private OnPlayEventListener listener;

    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored in AppCache first, so activities and fragments reach this instance without using
        // the binder.
        AppCache.setPlayService(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Without the grant the query throws; MainActivity scans again once it is given.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            updateMusicList();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts without an action, such as MainActivity's, only keep the service running;
        // START_NOT_STICKY means it is not recreated after being killed.
        String action = intent.getAction();
        if (ACTION_MEDIA_PLAY_PAUSE.equals(action)) {
            playPause();
        } else if (ACTION_MEDIA_NEXT.equals(action)) {
            next();
        } else if (ACTION_MEDIA_PREVIOUS.equals(action)) {
            prev();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not null, so that a binding activity gets onServiceConnected.
        return new Binder();
    }

    /**
     * Rebuilds AppCache.getMusicList() from the phone's music in MediaStore. Runs on any thread.
     */
    public void updateMusicList() {
        // Only rows whose IS_MUSIC is not 0, in MediaStore's default sort order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return;
        }
        // Filled in a separate list and swapped in at the end, so the shared list changes only
        // after the whole cursor is read; a null cursor leaves the old list as it was.
        List<Music> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Music music = new Music();
            music.setType(Music.Type.LOCAL);
            music.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            music.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            music.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            music.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
            list.add(music);
        }
        cursor.close();
        AppCache.getMusicList().clear();
        AppCache.getMusicList().addAll(list);
    }

    public void setMusicList(List<Music> musicList) {
        // A copy: the caller's list (an adapter's) may change later.
        this.musicList = new ArrayList<>(musicList);
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    /**
     * Only posts the request: the song changes later, so getPlayingMusic right after this call
     * still returns the previous song.
     */
    public void play(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playAt(position);
            }
        });
    }

    public void playPause() {
        // Pausing also drops the noisy receiver. Resuming needs prepared, so a press while a
        // source is preparing, or after a link could not be played, does nothing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            unregisterReceiver(noisyReceiver);
            noisyRegistered = false;
        } else if (prepared) {
            start();
        }
    }

    public void next() {
        // Wraps around: with 3 songs, next from index 2 plays 0 and prev from 0 plays 2. With an
        // empty queue an index is still computed, but playAt returns at once.
        playAt(playingPosition + 1 >= musicList.size() ? 0 : playingPosition + 1);
    }

    public void prev() {
        playAt(playingPosition - 1 < 0 ? musicList.size() - 1 : playingPosition - 1);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public Music getPlayingMusic() {
        return playingMusic;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public OnPlayEventListener getOnPlayEventListener() {
        return listener;
    }

    public void setOnPlayEventListener(OnPlayEventListener listener) {
        this.listener = listener;
    }

    private void playAt(int position) {
        if (musicList.isEmpty()) {
            return;
        }
        // Position and song are set before the source is ready, so getPlayingMusic reports the new
        // song at once and the online callback can tell whether it is still wanted.
        playingPosition = position;
        final Music music = musicList.get(position);
        playingMusic = music;
        if (music.getType() == Music.Type.LOCAL) {
            setSource(music.getPath());
            return;
        }
        // An online song is played from its file link, asked for first.
        prepared = false;
        // Reset now so that the previous song stops while the link is being fetched; prepared
        // stays false until the new source is ready.
        mediaPlayer.reset();
        MusicApi.getMusicDownloadInfo(String.valueOf(music.getSong_id()), new ApiCallback<MusicDownloadInfo>() {
            @Override
            public void onSuccess(MusicDownloadInfo result) {
                // A reply with no bitrate counts as a failure and shows a toast; a good reply for
                // a song that is no longer current is dropped.
                if (result == null || result.getBitrate() == null) {
                    onFail(null);
                } else if (music == playingMusic) {
                    // Another song may have been chosen meanwhile.
                    setSource(result.getBitrate().getFile_link());
                }
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("无法播放：" + music.getTitle());
            }
        });
    }

    private void setSource(String path) {
        // Cleared before the reset so playPause cannot start a player with no prepared source;
        // onPrepared sets it again.
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On IOException the song stays current but silent, with prepared false, until another
            // song is chosen.
            ToastUtils.show("无法播放：" + playingMusic.getTitle());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the source is ready; only then is the listener told that the
        // song changed.
        prepared = true;
        start();
        if (listener != null) {
            listener.onChange(playingMusic);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on to the next song; after the last one the queue starts again at index 0.
        next();
    }

    private void start() {
        mediaPlayer.start();
        // While playing, unplugged headphones pause and the media buttons reach this service.
        if (!noisyRegistered) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyRegistered = true;
        }
        // Registered on every start; only the noisy receiver is guarded by its flag.
        audioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        // The noisy receiver is registered only while playing, and pausing already removed it.
        if (noisyRegistered) {
            unregisterReceiver(noisyReceiver);
        }
        super.onDestroy();
    }
}
