/*
 * Runs MusicApi calls against a local server and checks paging, id lookups, a download's saved
 * bytes and progress, and failures from unknown ids and a closed port. Each call goes through run,
 * which hands it a fresh Result as the callback and waits until onSuccess or onFail sets done. The
 * tests then read the value, error or progress that Result recorded.
 */
package com.talretix.yinyuemus.jahygwui;

import android.net.Uri;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Lrc;
import com.talretix.yinyuemus.hiioqgou.SongList;
import com.talretix.yinyuemus.hiioqgou.MusicBySl;
import com.talretix.yinyuemus.hiioqgou.YinYueMV;
import com.talretix.yinyuemus.kljadlkh.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicApiTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test, since every call below needs it to answer.
        TestSupport.startServer();
    }

    @Test
    public void listsPageAndTheirIdsResolve() throws Exception {
        // The catalog has 25 albums: a full page of 20, then the last, short one.
        assertEquals(20, this.<List<Album>>run(c -> MusicApi.getMusicNewList(0, 20, "推荐", c)).value.size());
        // Offset 20 with size 20 gives the short last page: 25 − 20 = 5 albums.
        List<Album> last = this.<List<Album>>run(c -> MusicApi.getMusicNewList(20, 20, "推荐", c)).value;
        assertEquals(5, last.size());
        // The second album of that page is looked up by its id, so a listed id must resolve to the
        // same title and to a non-empty song list.
        Album album = this.<Album>run(c -> MusicApi.getSongListByAlbumId(last.get(1).getAlbum_id(), c)).value;
        assertEquals(last.get(1).getTitle(), album.getTitle());
        assertFalse(album.getSonglist().isEmpty());

        // Random pages, as the song list screen asks, are full and their lists are known.
        int page = new Random().nextInt(400);
        // The page is 0 to 399 and the size is 1 to 19, and the page must still hold exactly size
        // lists, so even pages far past the catalog's length must come back full.
        int size = 1 + new Random().nextInt(19);
        List<SongList> lists = this.<List<SongList>>run(c -> MusicApi.getSongList(page, size, "全部", c)).value;
        assertEquals("page " + page, size, lists.size());
        // The page's last entry, index size − 1, is resolved, and the first song id of its list
        // must parse as a positive integer.
        List<MusicBySl> songs = this.<List<MusicBySl>>run(c -> MusicApi.getMusicListBySL(lists.get(size - 1).getListid(), c)).value;
        assertTrue(Integer.parseInt(songs.get(0).getSong_id()) > 0);
        // Page 99 of MVs for area "ML" with size 19 must also be full.
        assertEquals(19, this.<List<YinYueMV>>run(c -> MusicApi.getYinYueMVList(99, 19, "ML", c)).value.size());
    }

    @Test
    public void downloadFileSavesTheBytesWithProgress() throws Exception {
        // The link is whatever file URL the download info for song "1003" gives.
        String link = this.<MusicDownloadInfo>run(c -> MusicApi.getMusicDownloadInfo("1003", c)).value.getBitrate().getFile_link();
        String dir = App.CONTEXT.getCacheDir() + "/";
        Result<File> download = run(c -> MusicApi.downloadFile(link, dir, "a.mp3", c));
        assertEquals(new File(dir + "a.mp3"), download.value);
        // The last progress fraction must be exactly 1, which shows the download reported
        // completion.
        assertEquals(1f, download.progress.get(download.progress.size() - 1), 0f);
        // Fetches the same link directly, so the saved file can be compared byte for byte with
        // what the server sends.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(download.value.toPath()));
    }

    @Test
    public void unknownIdAndAbsentServerReachOnFail() throws Exception {
        assertNotNull(this.<Album>run(c -> MusicApi.getSongListByAlbumId("999999", c)).error);
        assertNotNull(this.<Lrc>run(c -> MusicApi.getLrc("999999", c)).error);

        // Binding port 0 picks a free loopback port, and closing it at once leaves a port with no
        // listener.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        Uri base = Uri.parse(App.CONTEXT.getString(R.string.api_base_url));
        // Keeps the base URL's scheme and host but swaps in that port, so the download must end in
        // onFail with no value.
        String url = base.buildUpon().encodedAuthority(base.getHost() + ":" + port)
                .appendEncodedPath("file/song/1003.mp3").toString();
        Result<File> download = run(c -> MusicApi.downloadFile(url, App.CONTEXT.getCacheDir() + "/", "b.mp3", c));
        assertNotNull(download.error);
        assertNull(download.value);
    }

    /**
     * Returns only after onSuccess or onFail has set done, because progress callbacks alone never
     * end the wait.
     */
    private <T> Result<T> run(Consumer<ApiCallback<T>> call) throws InterruptedException {
        final Result<T> result = new Result<>();
        call.accept(result);
        TestSupport.idleUntil(() -> result.done);
        return result;
    }

    private static class Result<T> extends ApiCallback<T> {
        T value;
        Exception error;
        boolean done;
        /**
         * Holds every reported fraction in order, so a test can check the final one.
         */
        List<Float> progress = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onProgress(float fraction) {
            progress.add(fraction);
        }
    }
}
