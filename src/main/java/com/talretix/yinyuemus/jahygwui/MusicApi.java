/*
 * Builds each request URL from the api_base_url string resource plus a relative path whose text
 * query values go through Uri.encode. It runs the request on a shared OkHttpClient and parses the
 * JSON body into the requested type with a shared Gson. Every fetch method delegates to get, while
 * downloadFile copies the raw body to disk instead. Results and errors leave only through succeed
 * and fail, which post to a main-looper Handler, so callbacks may touch views.
 */
package com.talretix.yinyuemus.jahygwui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Lrc;
import com.talretix.yinyuemus.hiioqgou.SongList;
import com.talretix.yinyuemus.hiioqgou.MusicBySl;
import com.talretix.yinyuemus.hiioqgou.TodayMusic;
import com.talretix.yinyuemus.hiioqgou.YinYueMV;
import com.talretix.yinyuemus.kljadlkh.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The online music API. Every call is asynchronous; its callback runs on the main thread. A failed
 * request, a non-2xx answer or an unreadable body goes to onFail.
 */
public class MusicApi {
    /**
     * One client serves every call, so all calls share its connection pool and dispatcher threads;
     * enqueue's callbacks run on those background threads, which is why results are re-posted
     * through the handler.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper, so every Runnable posted below runs on the UI thread, in the order
     * it was posted.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only title needs encoding, since offset and size are ints; offset 0, size 10 and title "a b"
     * give album/new?offset=0&size=10&title=a%20b.
     */
    public static void getMusicNewList(int offset, int size, String title, ApiCallback<List<Album>> callback) {
        get("album/new?offset=" + offset + "&size=" + size + "&title=" + Uri.encode(title),
                new TypeToken<List<Album>>() {}.getType(), callback);
    }

    public static void getSongListByAlbumId(String albumId, ApiCallback<Album> callback) {
        get("album?id=" + Uri.encode(albumId), Album.class, callback);
    }

    public static void getSongList(int pageNo, int pageSize, String tag, ApiCallback<List<SongList>> callback) {
        get("songlist?page=" + pageNo + "&size=" + pageSize + "&tag=" + Uri.encode(tag),
                new TypeToken<List<SongList>>() {}.getType(), callback);
    }

    public static void getMusicListBySL(String listId, ApiCallback<List<MusicBySl>> callback) {
        get("songlist/songs?id=" + Uri.encode(listId), new TypeToken<List<MusicBySl>>() {}.getType(), callback);
    }

    public static void getTodayRecommendList(int pageNo, int size, ApiCallback<List<TodayMusic>> callback) {
        get("today?page=" + pageNo + "&size=" + size, new TypeToken<List<TodayMusic>>() {}.getType(), callback);
    }

    public static void getYinYueMVList(int pageNo, int size, String area, ApiCallback<List<YinYueMV>> callback) {
        get("mv?page=" + pageNo + "&size=" + size + "&area=" + Uri.encode(area),
                new TypeToken<List<YinYueMV>>() {}.getType(), callback);
    }

    public static void getMusicDownloadInfo(String songId, ApiCallback<MusicDownloadInfo> callback) {
        get("song/download?id=" + Uri.encode(songId), MusicDownloadInfo.class, callback);
    }

    public static void getLrc(String songId, ApiCallback<Lrc> callback) {
        get("song/lrc?id=" + Uri.encode(songId), Lrc.class, callback);
    }

    /**
     * Saves the bytes of url as dir + fileName (dir ends with "/"), reporting the fraction done.
     */
    public static void downloadFile(String url, final String dir, final String fileName, final ApiCallback<File> callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; the total > 0 test
                    // below then keeps progress at 0 instead of dividing by it.
                    final long total = response.body().contentLength();
                    final File file = new File(dir + fileName);
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Each chunk read posts one onProgress, and a read returns at most 4096
                        // bytes, so a 1 MB file posts at least 256 updates.
                        byte[] buffer = new byte[4096];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Float division: after 2048 of 8192 bytes this gives 0.25. Because
                            // the variable is final per iteration, the posted Runnable reports
                            // this chunk's fraction, not a later one.
                            final float progress = total > 0 ? (float) done / total : 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    } finally {
                        // Closed before succeed, so the file is complete by the time onSuccess
                        // sees it; if a write throws, the stream is still closed and the exception
                        // reaches the catch.
                        out.close();
                    }
                    // Posted after every progress post, so onSuccess follows the last onProgress.
                    succeed(callback, file);
                } catch (IOException e) {
                    fail(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * GETs path (relative to the base URL) and parses the JSON answer as type.
     */
    private static <T> void get(String path, final Type type, final ApiCallback<T> callback) {
        // App sets App.CONTEXT in attachBaseContext, and the resource is read on each call; path
        // is appended as is, so the separator depends on the resource's value.
        String url = App.CONTEXT.getString(R.string.api_base_url) + path;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer becomes an IOException carrying the status code, e.g. "HTTP
                    // 404", so it reaches onFail just like a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory. A body that does not match type
                    // throws in Gson and is caught below. A body that is the JSON literal null
                    // yields null, which is handed to onSuccess as the result.
                    succeed(callback, gson.fromJson(response.body().string(), type));
                } catch (Exception e) {
                    fail(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Delivers on the main thread; result is final so the Runnable can carry it until the handler
     * runs it.
     */
    private static <T> void succeed(final ApiCallback<T> callback, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void fail(final ApiCallback<?> callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });
    }
}
