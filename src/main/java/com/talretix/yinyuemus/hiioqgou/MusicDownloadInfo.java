package com.talretix.yinyuemus.hiioqgou;

/**
 * Download info of a song: the link of its file and of its cover.
 */
public class MusicDownloadInfo {
    private Bitrate bitrate;
    private SongInfo songinfo;

    public Bitrate getBitrate() {
        return bitrate;
    }

    public SongInfo getSonginfo() {
        return songinfo;
    }

    public static class Bitrate {
        private String file_link;

        public String getFile_link() {
            return file_link;
        }
    }

    public static class SongInfo {
        private String pic_radio;

        public String getPic_radio() {
            return pic_radio;
        }
    }
}
