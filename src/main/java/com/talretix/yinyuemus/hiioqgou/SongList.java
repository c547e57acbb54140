/*
 * One entry of MusicApi.getSongList's answer, filled by Gson matching field names to JSON keys.
 */
package com.talretix.yinyuemus.hiioqgou;

/**
 * A song list.
 */
public class SongList {
    private String listid;
    private String title;
    private String pic;

    public String getListid() {
        return listid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
