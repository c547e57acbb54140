/*
 * Handles a finished DownloadManager download by looking up its id in AppCache's download list.
 * Only ids with a recorded name get a success toast, an "intent.refresh" broadcast and a music
 * rescan. The rescan starts one second later, updates the play service's music list off the main
 * thread, and then tells its play-event listener on the main thread.
 */
package com.talretix.yinyuemus.dcadfuywie;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.ToastUtils;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A download with no non-empty name recorded under its id is ignored; a missing extra
        // falls back to id 0 for the same lookup.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        String fileName = AppCache.getDownloadList().get(id);
        if (!TextUtils.isEmpty(fileName)) {
            ToastUtils.show(context.getString(R.string.download_success, fileName));       // 下载完成
            context.sendBroadcast(new Intent("intent.refresh"));

            // 下载完成后 延迟 1s 扫描文件夹 更新 歌曲缓存列表
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanMusic();
                }
            }, 1000);
        }
    }

    /**
     * doInBackground rebuilds the list away from the UI thread and onPostExecute notifies the
     * listener on the UI thread; both skip quietly when no play service is available.
     */
    private void scanMusic() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MusicService playService = AppCache.getPlayService();
                if (playService != null) playService.updateMusicList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                MusicService playService = AppCache.getPlayService();
                if (playService != null && playService.getOnPlayEventListener() != null) {
                    playService.getOnPlayEventListener().onMusicListUpdate();
                }
            }
        }.execute();
    }

}
