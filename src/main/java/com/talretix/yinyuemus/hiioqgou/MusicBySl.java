/*
 * Gson fills these by field name from each entry MusicApi.getMusicListBySL parses; a missing JSON
 * key leaves its field null.
 */
package com.talretix.yinyuemus.hiioqgou;

/**
 * A song of a song list.
 */
public class MusicBySl {
    private String song_id;
    private String title;
    private String author;

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
