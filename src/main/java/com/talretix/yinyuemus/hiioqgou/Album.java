/*
 * Gson fills these fields by name from the music API's album JSON, so each field name has to match
 * its JSON key. MusicApi.getMusicNewList yields a list of them, and getSongListByAlbumId yields
 * one album together with its songlist.
 */
package com.talretix.yinyuemus.hiioqgou;

import java.util.List;

/**
 * A new album of the music API, with its songs.
 */
public class Album {
    private String album_id;
    private String title;
    private String author;
    private String pic_radio;
    private String publishtime;
    private List<Song> songlist;

    public String getAlbum_id() {
        return album_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPic_radio() {
        return pic_radio;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public List<Song> getSonglist() {
        return songlist;
    }

    /**
     * One entry of an album's songlist; song_id is a String here, while Music keeps its song_id as
     * an int.
     */
    public static class Song {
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
}
