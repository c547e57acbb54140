package com.talretix.yinyuemus.kljadlkh;

import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.hiioqgou.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state: the running play service, the phone's songs and the downloads in progress.
 */
public class AppCache {
    private static MusicService playService;
    private static final List<Music> musicList = new ArrayList<>();
    private static final Map<Long, String> downloadList = new HashMap<>();

    public static MusicService getPlayService() {
        return playService;
    }

    public static void setPlayService(MusicService service) {
        playService = service;
    }

    public static List<Music> getMusicList() {
        return musicList;
    }

    /**
     * DownloadManager id to the name of the file being downloaded.
     */
    public static Map<Long, String> getDownloadList() {
        return downloadList;
    }
}
