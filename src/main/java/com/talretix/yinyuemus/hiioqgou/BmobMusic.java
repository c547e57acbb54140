package com.talretix.yinyuemus.hiioqgou;

import cn.bmob.v3.datatype.BmobFile;

/**
 * A song kept on Bmob: its MP3, lyrics and cover are Bmob files.
 */
public class BmobMusic {
    private String artist_name;
    private String title;
    private BmobFile music_link;
    private BmobFile lrc_link;
    private BmobFile pic;

    public String getArtist_name() {
        return artist_name;
    }

    public String getTitle() {
        return title;
    }

    public BmobFile getMusic_link() {
        return music_link;
    }

    public BmobFile getLrc_link() {
        return lrc_link;
    }

    public BmobFile getPic() {
        return pic;
    }
}
