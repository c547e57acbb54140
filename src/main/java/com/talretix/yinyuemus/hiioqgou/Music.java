/*
 * A plain mutable bean that callers fill through its setters; nothing sets a default, so an unset
 * type is null and an unset song_id is 0.
 */
package com.talretix.yinyuemus.hiioqgou;

/**
 * A song the play service can play: an online one (by song_id) or a local file (by path).
 */
public class Music {
    public enum Type {
        ONLINE,
        LOCAL
    }

    private Type type;
    /**
     * An int, unlike the String song_id of the API classes, so an id taken from those has to be
     * converted before it is stored here.
     */
    private int song_id;
    private String title;
    private String artist;
    private String path;
    private String fileName;
    private String coverPath;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getSong_id() {
        return song_id;
    }

    public void setSong_id(int song_id) {
        this.song_id = song_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
