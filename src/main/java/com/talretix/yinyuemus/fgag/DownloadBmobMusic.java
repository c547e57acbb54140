/*
 * Downloads a track described by a stored BmobMusic record, reading the MP3, lyrics and cover
 * links straight from that record. download() checks each target file first, so a file already on
 * disk is not fetched again. Only the MP3 step is reported, through onExecuteSuccess or
 * onExecuteFail. The lyrics and cover steps run after that report, and their outcomes are
 * discarded by empty callbacks.
 */
package com.talretix.yinyuemus.fgag;

import android.app.Activity;
import android.text.TextUtils;

import com.talretix.yinyuemus.hiioqgou.BmobMusic;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;

import java.io.File;

public abstract  class DownloadBmobMusic extends DownloadMusic {
    private BmobMusic music;

    public DownloadBmobMusic(Activity act, BmobMusic music) {
        super(act);
        this.music=music;
    }

    @Override
    protected void download() {

        String artistName = music.getArtist_name();
        String songName = music.getTitle();
        String musicFileName=FileUtils.getMp3FileName(artistName, songName);
        // The MP3 and lyrics paths are built by string concatenation, so their directory strings
        // must end with a separator. The cover path below uses File(parent, child) instead.
        File mp3File = new File(FileUtils.getMusicDir()+musicFileName);
        // All three checks must pass to download: no local MP3, a link object, and a non-empty
        // URL. If any check fails, including when the MP3 is already present, the code calls
        // onExecuteFail(null).
        if (!mp3File.exists()&&music.getMusic_link()!=null&&!TextUtils.isEmpty(music.getMusic_link().getUrl())) {
            downloadMusic(music.getMusic_link().getUrl(), artistName, songName);
            // Success is reported with null data as soon as downloadMusic returns, before the
            // lyrics and cover steps start.
            onExecuteSuccess(null);
        } else {
          onExecuteFail(null);
        }
        // Lyrics and cover are tried on both the success and the fail path. Each is skipped when
        // its file exists or its link is null or has an empty URL.
        String lrcFileName=FileUtils.getLrcFileName(artistName,songName);
        File lrcFile = new File(FileUtils.getLrcDir()+lrcFileName);
        if (music.getLrc_link()!=null&&!TextUtils.isEmpty(music.getLrc_link().getUrl())&&!lrcFile.exists()){
            downloadLrc(music.getLrc_link().getUrl(),lrcFileName);
        }
        String albumFileName=FileUtils.getAlbumFileName(artistName,songName);
        File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
        if (music.getPic()!=null&&!albumFile.exists()&&!TextUtils.isEmpty(music.getPic().getUrl())){
            downloadAlbum(music.getPic().getUrl(),albumFileName);
        }
    }

    private void downloadLrc(String url, final String musicFileName) {
        // Both callbacks are empty, so the result or error of this download is dropped and the
        // executor result reported above stays as it is.
        MusicApi.downloadFile(url, FileUtils.getLrcDir(), musicFileName, new ApiCallback<File>() {
            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }
    private void downloadAlbum(String picUrl, final String albumFileName) {
        MusicApi.downloadFile(picUrl, FileUtils.getAlbumDir(), albumFileName, new ApiCallback<File>() {

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }
}
