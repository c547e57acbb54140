/*
 * One entry of MusicApi.getTodayRecommendList's answer; Gson fills each field by its name, so a
 * renamed field would come back null.
 */
package com.talretix.yinyuemus.hiioqgou;

/**
 * A song of today's picks.
 */
public class TodayMusic {
    private String song_id;
    private String title;
    private String author;
    private String pic_big;

    public String getSong_id() {
        return song_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPic_big() {
        return pic_big;
    }
}
