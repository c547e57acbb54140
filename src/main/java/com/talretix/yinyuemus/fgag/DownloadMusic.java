package com.talretix.yinyuemus.fgag;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;

import java.io.File;

/**
 * Base of the song downloads: execute() runs onPrepare() then download(). The MP3 itself goes to
 * the system DownloadManager; its id is kept with the file name so DownloadReceiver can announce
 * it when it completes.
 */
public abstract class DownloadMusic implements IExecutor<Void> {
    private Activity mActivity;

    public DownloadMusic(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execute() {
        onPrepare();
        download();
    }

    protected abstract void download();

    protected void downloadMusic(String url, String artist, String title) {
        String fileName = FileUtils.getMp3FileName(artist, title);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(FileUtils.getMusicDir() + fileName)));
        request.setTitle(fileName);
        // So that the file reaches MediaStore, and my music, when it completes.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        AppCache.getDownloadList().put(id, fileName);
    }
}
