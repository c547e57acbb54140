/*
 * Each folder getter builds a path under YinYueMus on the external storage, creates it and any
 * missing parents, and returns it ending in a separator. A file name can therefore be appended
 * directly, as MusicApi.downloadFile's dir expects.
 */
package com.talretix.yinyuemus.zvckhuygq;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The app's folders on the external storage, each returned with a trailing separator, and the
 * "artist - title" file names that DownloadMusicFragment parses back.
 */
public class FileUtils {

    private static String getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "YinYueMus/" + name);
        // The result of mkdirs is ignored: it also returns false for a folder that already exists,
        // and a real failure only shows up when a file is written there.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getMusicDir() {
        return getDir("Music");
    }

    public static String getLrcDir() {
        return getDir("Lyric");
    }

    public static String getAlbumDir() {
        return getDir("Album");
    }

    public static String getSoundDir() {
        return getDir("Sound");
    }

    /**
     * For artist "A" and title "B" this gives "A - B", to which the public getters add the
     * extension.
     */
    private static String getFileName(String artist, String title) {
        return artist + " - " + title;
    }

    public static String getMp3FileName(String artist, String title) {
        return getFileName(artist, title) + ".mp3";
    }

    public static String getLrcFileName(String artist, String title) {
        return getFileName(artist, title) + ".lrc";
    }

    public static String getAlbumFileName(String artist, String title) {
        return getFileName(artist, title) + ".png";
    }

    public static void saveLrcFile(String path, String content) {
        // Always written as UTF-8, whatever the platform default; an IOException is only printed,
        // so the caller cannot tell the save failed.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
