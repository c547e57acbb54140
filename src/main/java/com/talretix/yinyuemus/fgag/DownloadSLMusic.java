/*
 * Downloads a MusicBySl song's MP3, lyrics and cover by looking up its song id through MusicApi.
 * The lyrics are requested first and saved as text, but only when the local lyrics file is
 * missing. A second request fetches the download info. Its callback fetches the cover when a radio
 * picture URL is present and the cover file is missing. It then downloads the MP3 from the bitrate
 * file link and reports success, or reports failure when no bitrate data came back.
 */
package com.talretix.yinyuemus.fgag;

import android.app.Activity;
import android.text.TextUtils;

import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Lrc;
import com.talretix.yinyuemus.hiioqgou.MusicBySl;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;

import java.io.File;

public abstract class DownloadSLMusic extends DownloadMusic {
    private MusicBySl mSong;

    public DownloadSLMusic(Activity act, MusicBySl song) {
        super(act);
        mSong=song;
    }

    @Override
    protected void download() {
        String artist = mSong.getAuthor();
        String title = mSong.getTitle();
        String lrcFileName = FileUtils.getLrcFileName(artist, title);
        File mLrcFile = new File(FileUtils.getLrcDir() + lrcFileName);
        if (!mLrcFile.exists()) // 如果歌词文件不存在，就去下载
            downloadLrc(mSong.getSong_id(), lrcFileName);
        // 如果专辑图不存在，就去下载。
        final String albumFileName = FileUtils.getAlbumFileName(artist, title);
        // Built with File(parent, child), while the lyrics file uses concatenation. Both names are
        // read inside the callback below, which is why they are final.
        final File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);

        MusicApi.getMusicDownloadInfo(mSong.getSong_id(), new ApiCallback<MusicDownloadInfo>() {

            @Override
            public void onSuccess(MusicDownloadInfo result) {
                // 下载专辑图
                String picUrl = "";
                // A null result or null song info skips the cover. A null or empty radio URL
                // becomes "", which the isEmpty check then rejects.
                if (result != null){
                    if (result.getSonginfo() != null){
                        picUrl = result.getSonginfo().getPic_radio();
                        if (TextUtils.isEmpty(picUrl)){
                            picUrl = "";
                        }
                        if (!albumFile.exists() && !TextUtils.isEmpty(picUrl)){
                            downloadAlbum(picUrl, albumFileName);
                        }
                    }
                }

                // 下载歌曲。
                if (result != null && result.getBitrate() != null){
                    // artist and title are read inside this anonymous callback, so they must stay
                    // effectively final.
                    downloadMusic(result.getBitrate().getFile_link(), artist, title);
                    onExecuteSuccess(null);
                }else {
                    // This calls the callback's own onFail below, not the executor's. That method
                    // then forwards null to onExecuteFail.
                    onFail(null);
                }

            }

            @Override
            public void onFail(Exception e) {

                onExecuteFail(e);
            }
        });
    }
    private void downloadLrc(String songId, final String musicFileName) {
        MusicApi.getLrc(songId, new ApiCallback<Lrc>() {
            @Override
            public void onSuccess(Lrc result) {
                // Empty lyrics text is not written, and request failures are ignored, so the
                // lyrics step never changes the reported result.
                if (result != null && !TextUtils.isEmpty(result.getLrcContent())){
                    String filePath = FileUtils.getLrcDir() + musicFileName;
                    FileUtils.saveLrcFile(filePath, result.getLrcContent());

                }
            }

            @Override
            public void onFail(Exception e) {

            }
        });
    }
    /**
     * 下载制定url的歌手专辑图
     *
     * @param picUrl
     * @param albumFileName 专辑图名称
     */
    private void downloadAlbum(String picUrl, final String albumFileName) {
        // The downloaded file and any error are dropped here. Only the existence check in
        // download() ever looks at this file.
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
