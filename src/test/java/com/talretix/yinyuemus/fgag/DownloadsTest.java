/*
 * Robolectric tests of downloads: an album song handed to DownloadManager with its lyrics and
 * cover saved, the completion broadcast for ids the app recorded, and setting a ringtone after the
 * write-settings grant. They also cover the downloaded-music tab's play and delete, and
 * DownloadBmobMusic fetching only the parts not yet on disk. AppCache's download list maps each
 * DownloadManager id to the file name it saves, and idOf searches it by value. setUp clears that
 * map before each test, and the tests create the files they need under FileUtils' folders.
 */
package com.talretix.yinyuemus.fgag;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.Gson;
import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.aiowegu.Diuewiogy;
import com.talretix.yinyuemus.aiowegu.Jiufgwy;
import com.talretix.yinyuemus.aiowegu.MainActivity;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.giweugiowe.DownloadMusicFragment;
import com.talretix.yinyuemus.giweugiowe.LocalMusicFragment;
import com.talretix.yinyuemus.hiioqgou.BmobMusic;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads, ringtone and the downloaded-music tab, against the music API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * These per-test handles are the application, the API base URL and the shadowed
     * DownloadManager, whose recorded requests the tests read back by id.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final String base = app.getString(R.string.api_base_url);
    private final ShadowDownloadManager downloads =
            shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Clears the shared id-to-name map, so a request left from an earlier test cannot satisfy
        // idOf.
        AppCache.getDownloadList().clear();
    }

    /** Taps "more" on the list's row and chooses item of the dialog. */
    private static void choose(ListView lv, int row, int item) {
        // row indexes the list's child views, so it counts only rows that are laid out, headers
        // included.
        lv.getChildAt(row).findViewById(R.id.iv_more).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The child, its position and its id are passed, so the dialog's item listener runs. The
        // item index follows the dialog's order.
        items.performItemClick(items.getChildAt(item), item, item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A linear search by value. It returns -1 when the name is not recorded, which the waits below
     * treat as not started.
     */
    private static long idOf(String fileName) {
        for (Map.Entry<Long, String> e : AppCache.getDownloadList().entrySet()) {
            if (e.getValue().equals(fileName)) {
                return e.getKey();
            }
        }
        return -1;
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 so that non-ASCII lyric text compares correctly.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadFromAnAlbumGivesTheMp3ToDownloadManagerAndSavesLyricsAndCover() throws Exception {
        // albumId and title are the extras the album screen reads. Its rows arrive asynchronously,
        // so the test waits for a title.
        Intent intent = new Intent(app, Jiufgwy.class).putExtra("albumId", "501").putExtra("title", "晨光");
        final ListView lv = (ListView) Robolectric.buildActivity(Jiufgwy.class, intent).setup().get()
                .findViewById(R.id.lv_music);
        TestSupport.idleUntil(() -> TestSupport.titles(lv).contains("晨光小路"));
        // Row 1 is the song under the header. Dialog item 1 is download, since item 0 is ringtone.
        choose(lv, 1, 1);

        // Lyric and cover names use the same artist - title base as the mp3 that is handed to
        // DownloadManager.
        final File lrc = new File(FileUtils.getLrcDir() + "林小雨 - 晨光小路.lrc");
        final File cover = new File(FileUtils.getAlbumDir() + "林小雨 - 晨光小路.png");
        // The recorded request, the lyric file and a non-empty cover are awaited together, because
        // the assertions below read all three.
        TestSupport.idleUntil(() -> idOf("林小雨 - 晨光小路.mp3") != -1 && lrc.exists() && cover.length() > 0);
        DownloadManager.Request request = downloads.getRequest(idOf("林小雨 - 晨光小路.mp3"));
        // The mp3 comes from song 1001's file link and is saved under the music folder with the
        // same base name.
        assertEquals(base + "file/song/1001.mp3", shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(new File(FileUtils.getMusicDir() + "林小雨 - 晨光小路.mp3")),
                shadowOf(request).getDestination());
        assertTrue(read(lrc).startsWith("[00:00.00]晨光小路"));
        assertEquals("正在下载：晨光小路", ShadowToast.getTextOfLatestToast());
    }

    /** Downloaded music from its start: the launcher's local tab, its page 1. */
    private ListView downloadTab() {
        // Builds a new launcher on each call. Idling lets the pager attach its child fragments
        // before they are searched.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalMusicFragment) {
                for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof DownloadMusicFragment) {
                        return c.getView().findViewById(R.id.lv_down);
                    }
                }
            }
        }
        throw new AssertionError("no downloads tab");
    }

    @Test
    public void aCompletedDownloadOfOursIsAnnouncedAndRefreshesTheDownloadsTab() throws Exception {
        Robolectric.setupService(MusicService.class);
        ListView lv = downloadTab();
        assertEquals(0, lv.getCount());
        // The tab lists the music folder's files, so an empty file with this name is enough to
        // become a row after the refresh.
        assertTrue(new File(FileUtils.getMusicDir() + "A - B.mp3").createNewFile());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Id 42 is not in AppCache's download list, so this broadcast must cause no toast and no
        // refresh.
        app.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 42L)); // not ours
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lv.getCount());
        assertEquals(0, ShadowToast.shownToastCount());

        // Once 42 is recorded, the same intent, with its extra still set, counts as the app's own
        // download. The toast quotes the stored name and the tab gains one row.
        AppCache.getDownloadList().put(42L, "A - B.mp3");
        app.sendBroadcast(done);
        shadowOf(getMainLooper()).idle();
        assertEquals("下载完成：A - B.mp3", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getCount());
    }

    /**
     * The phone's media store as an app of targetSdk 25 finds it: it takes the file's path (_data);
     * Robolectric's own fake follows scoped storage, which refuses it.
     */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Keeps each inserted ContentValues in order. The returned uri's id is the 1-based count,
         * so the first insert yields id 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
        /**
         * Query always returns null, and getType, delete and update do nothing.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ringtoneAsksForTheGrantThenDownloadsIntoTheSoundFolderAndSetsIt() throws Exception {
        Intent intent = new Intent(app, Diuewiogy.class).putExtra("listId", "3001").putExtra("title", "午后");
        MediaStoreHost media = new MediaStoreHost();
        // Registered under MediaStore.AUTHORITY before the activity is built, so the ringtone
        // insert reaches this host for the whole test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        Activity activity = Robolectric.buildActivity(Diuewiogy.class, intent).setup().get();
        final ListView lv = activity.findViewById(R.id.lv_music);
        // The list loads asynchronously. choose(lv, 1, 0) then picks the row under the header and
        // dialog item 0, ringtone.
        TestSupport.idleUntil(() -> TestSupport.titles(lv).contains("Paper Lanterns"));

        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // Denies the write-settings app op, so the first choice must open the grant screen rather
        // than set anything.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        choose(lv, 1, 0);
        Intent grant = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // The grant screen is opened for this package through a package: URI.
        assertEquals("package:com.talretix.yinyuemus", grant.getDataString());

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A leftover file with the ringtone name prefix. The folder must afterwards hold only the
        // new file, so this old file has to be removed.
        File old = new File(FileUtils.getSoundDir() + "华语音乐铃声_old");
        assertTrue(old.createNewFile());
        choose(lv, 1, 0);
        // RINGTONE is null until it is set, so its appearance marks the end of the download and
        // the insert.
        TestSupport.idleUntil(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);
        File file = new File(FileUtils.getSoundDir() + "华语音乐铃声_Paper Lanterns");
        assertEquals(Arrays.asList(file.getName()), Arrays.asList(new File(FileUtils.getSoundDir()).list()));
        ContentValues entry = media.rows.get(0);
        assertEquals(file.getAbsolutePath(), entry.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(entry.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The ringtone is the external audio URI followed by the id that the host's insert
        // returned, which is 1 for the first row.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1",
                Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("设置铃声成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsTabListsTheMusicFolderPlaysATapAndDeletesAfterAConfirm() throws Exception {
        // Every source is accepted with a duration of 1000 ms, so any file path can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MusicService service = Robolectric.setupService(MusicService.class);
        File ab = new File(FileUtils.getMusicDir() + "A - B.mp3");
        // These are empty files named artist - title. The tab takes the title and the artist from
        // the name, so A - B.mp3 shows B, with artist A.
        assertTrue(ab.createNewFile() && new File(FileUtils.getMusicDir() + "C - D.mp3").createNewFile());
        final ListView lv = downloadTab();
        TestSupport.idleUntil(() -> TestSupport.titles(lv).size() == 2);
        // The test does not fix the row order, so the row is found by its title.
        int row = TestSupport.titles(lv).indexOf("B");
        shadowOf(lv).performItemClick(row);
        TestSupport.idleUntil(() -> service.isPlaying());
        assertEquals(ab.getPath(), service.getPlayingMusic().getPath());
        assertEquals("A", service.getPlayingMusic().getArtist());

        // Dialog item 0 here is delete, which asks for confirmation; the positive button confirms
        // it.
        choose(lv, row, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(ab.exists());
        // The file is gone and only the other song's title remains.
        assertEquals(Arrays.asList("D"), TestSupport.titles(lv));
    }

    /** The app's own folder comes first in the tab; a row after it is deleted by its own position. */
    @Test
    public void deletingTheLastRowWhenTheAppsOwnFolderHasSongsToo() throws Exception {
        // An absolute path in the app's files folder under Robolectric. The parent folders created
        // for it are removed again in finally.
        File own = new File("/data/user/0/com.talretix.yinyuemus/files/Eweuiygi/Music/E - F.mp3");
        try {
            own.getParentFile().mkdirs();
            assertTrue(own.createNewFile() && new File(FileUtils.getMusicDir() + "A - B.mp3").createNewFile()
                    && new File(FileUtils.getMusicDir() + "C - D.mp3").createNewFile());
            final ListView lv = downloadTab();
            TestSupport.idleUntil(() -> TestSupport.titles(lv).size() == 3);
            List<String> titles = TestSupport.titles(lv);

            // Child 2 is the last of the three rows. Deleting it must leave exactly the first two
            // titles, in their order.
            choose(lv, 2, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(titles.subList(0, 2), TestSupport.titles(lv));
        } finally {
            // Deletes the file, then each parent while delete succeeds, stopping at the first
            // folder that is not empty. It runs even when an assertion failed.
            for (File f = own; f != null && f.delete(); f = f.getParentFile()) { }
        }
    }

    @Test
    public void bmobSongDownloadsOnlyTheMissingParts() throws Exception {
        final MusicDownloadInfo[] info = new MusicDownloadInfo[1];
        // Fetches the download info for song 1003 first, so the music object's file link and cover
        // URL are the ones the API returns.
        MusicApi.getMusicDownloadInfo("1003", new ApiCallback<MusicDownloadInfo>() {
            public void onSuccess(MusicDownloadInfo result) { info[0] = result; }
            public void onFail(Exception e) { }
        });
        TestSupport.idleUntil(() -> info[0] != null);
        // Gson's fromJson reads this single-quoted JSON with unquoted names. The lyric link is
        // built from the base URL and the same song id.
        BmobMusic music = new Gson().fromJson(String.format("{artist_name:'Mia Stone', title:'Paper Lanterns', "
                        + "music_link:{url:'%s'}, lrc_link:{url:'%ssong/lrc?id=1003'}, pic:{url:'%s'}}",
                info[0].getBitrate().getFile_link(), base, info[0].getSonginfo().getPic_radio()), BmobMusic.class);
        final File lrc = new File(FileUtils.getLrcDir() + "Mia Stone - Paper Lanterns.lrc");
        final File cover = new File(FileUtils.getAlbumDir() + "Mia Stone - Paper Lanterns.png");
        // A lyric file that already exists with its own content must not be overwritten.
        Files.write(lrc.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
        final List<String> results = new ArrayList<>();
        // An anonymous subclass records each outcome in order, and onPrepare does nothing.
        DownloadBmobMusic download = new DownloadBmobMusic(Robolectric.setupActivity(Activity.class), music) {
            public void onPrepare() { }
            public void onExecuteSuccess(Void data) { results.add("ok"); }
            public void onExecuteFail(Exception e) { results.add("fail"); }
        };

        download.execute();
        // The cover is missing, so it is fetched, and the mp3 is handed to DownloadManager.
        TestSupport.idleUntil(() -> cover.length() > 0);
        assertEquals("mine", read(lrc));
        DownloadManager.Request request = downloads.getRequest(idOf("Mia Stone - Paper Lanterns.mp3"));
        assertEquals(info[0].getBitrate().getFile_link(), shadowOf(request).getUri().toString());

        // On the second run the mp3 exists and the lyrics are missing. Only the lyrics come back,
        // the request count stays at 1, and this run reports failure, so the results read ok, then
        // fail.
        assertTrue(new File(FileUtils.getMusicDir() + "Mia Stone - Paper Lanterns.mp3").createNewFile());
        assertTrue(lrc.delete());
        download.execute();
        TestSupport.idleUntil(() -> lrc.exists());
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Arrays.asList("ok", "fail"), results);
    }
}
