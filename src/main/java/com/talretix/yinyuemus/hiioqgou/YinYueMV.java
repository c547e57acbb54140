/*
 * One entry of MusicApi.getYinYueMVList's answer, filled by Gson from the JSON by field name.
 */
package com.talretix.yinyuemus.hiioqgou;

/**
 * A music video.
 */
public class YinYueMV {
    private String videoId;
    private String title;
    private String pic;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
