package com.talretix.yinyuemus.hiioqgou;

/**
 * Lyrics of a song, as LRC text.
 */
public class Lrc {
    private String lrcContent;

    public String getLrcContent() {
        return lrcContent;
    }
}
