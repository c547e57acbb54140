/*
 * Screen for one song list: it fetches the list by the id passed through its intent, shows it
 * under an ad header, and turns item taps into playback. startActivity puts the id and title
 * extras that onCreate reads back. The adapter's MusicBySl items are shared by the tap handler,
 * which rebuilds them as the play queue, and by the more-menu, which downloads a song or sets it
 * as ringtone. Tap, download and ringtone actions may each also load an interstitial ad.
 */
package com.talretix.yinyuemus.aiowegu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.OnMoreClickListener;
import com.talretix.yinyuemus.ciufowey.MusicAdapter;
import com.talretix.yinyuemus.diugw.NextStep;
import com.talretix.yinyuemus.fgag.DownloadSLMusic;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.hiioqgou.MusicBySl;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.uuguirui.Lfidufwey;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;
import com.talretix.yinyuemus.zvckhuygq.NetworkUtils;
import com.talretix.yinyuemus.zvckhuygq.ToastUtils;
import com.talretix.yinyuemus.zvckhuygq.AppUtils;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *	@Description     歌单列表界面
 */
public class Diuewiogy extends BaseActivity implements Lfidufwey.OnLoadListener {
    /**
     * The extra keys "listId" and "title" must match the getStringExtra calls in onCreate, or both
     * arrive as null.
     */
    public static void startActivity(Context context, String listId, String title) {
        Intent intent = new Intent(context, Diuewiogy.class);
        intent.putExtra("listId", listId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Bind(R.id.lv_music)
    private Lfidufwey lvMusic;
    private View headView;
    private String listId;
    private MusicAdapter adapter;
    private String title;
    /**
     * Index into the adapter's song list, without the header row; written on each tap and read
     * later by the background task.
     */
    private int selectedPosition;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog mProgressDialog;
    private Random random=new Random();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrtrqtq);

        // These values come from startActivity; listId is what initData sends to
        // MusicApi.getMusicListBySL.
        title = getIntent().getStringExtra("title");
        listId = getIntent().getStringExtra("listId");

        setTitle(title);
         mInterstitialAd = new InterstitialAd(this);
         AppUtils.adUtil(this,mInterstitialAd);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));

        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view sits at row 0, so row n maps to song n-1; a tap on row 0 also
                // gives 0, for example row 1 → 0 and row 0 → 0.
                selectedPosition = position;
                if (position > 0) {
                    selectedPosition = position - 1; //去掉headview
                }
                // Playback only starts if NetworkUtils.checkWifiAndMobile calls next().
                NetworkUtils.checkWifiAndMobile(Diuewiogy.this, new NextStep() {
                    @Override
                    public void next() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The list is disabled while the queue is rebuilt, so a second tap
                                // cannot start a second task before this one ends; onPostExecute
                                // enables it again.
                                lvMusic.setEnabled(false);
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                lvMusic.setEnabled(true);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The whole adapter list is turned into ONLINE Music items on each
                                // tap, so the index passed to play matches selectedPosition; a
                                // song id that is not a whole number makes Integer.parseInt throw
                                // NumberFormatException.
                                List<Music> musicList = new ArrayList<Music>();
                                for (int i = 0; i < adapter.getMusicBySls().size(); i++) {
                                    MusicBySl m = adapter.getMusicBySls().get(i);
                                    Music music = new Music();
                                    music.setType(Music.Type.ONLINE);
                                    music.setSong_id(Integer.parseInt(m.getSong_id()));
                                    music.setArtist(m.getAuthor());
                                    music.setTitle(m.getTitle());
                                    musicList.add(music);
                                }
                                getPlayService().setMusicList(musicList);
                                getPlayService().play(selectedPosition);
                                return null;
                            }
                        }.execute();
                    }
                });
                // nextInt(3) returns 0, 1 or 2, so an interstitial load is tried on about one tap
                // in three; a delay of 0 still posts the check to the main thread queue, after
                // this click handler returns.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(random.nextInt(3)==1)
                         mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }, 0);
                MobclickAgent.onEvent(Diuewiogy.this, "music_type_songlist");
            }
        });
        lvMusic.setOnLoadListener(this);
        adapter = new MusicAdapter(this);
        adapter.setOnMoreClickListener(new OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                final MusicBySl musicBySl = adapter.getItem(position);
                AlertDialog.Builder dialog = new AlertDialog.Builder(Diuewiogy.this);
                dialog.setTitle(musicBySl.getTitle());
                String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(musicBySl.getAuthor(),
                        musicBySl.getTitle());
                // If the mp3 already exists under FileUtils.getMusicDir, the menu comes from the
                // array without a download entry; in both cases which 0 sets the ringtone and
                // which 1 downloads, and any other index does nothing.
                dialog.setItems(new File(path).exists() ? R.array.search_music_dialog_no_download : R.array.search_music_dialog,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        setRingtone(musicBySl);
                                        break;
                                    case 1:
                                        download(musicBySl);
                                        break;
                                }
                            }
                        });
                dialog.show();
            }
        });
        // The fetch starts before the header and adapter are attached to the list; its callbacks
        // only use adapter and lvMusic, which both exist by this point.
        initData();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(random.nextInt(3)==1)
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }, 0);

        headView = LayoutInflater.from(this).inflate(R.layout.header_search_list, lvMusic, false);

        // The banner lives inside the list header; it is only made visible in onAdLoaded, so a
        // failed load leaves it as the layout set it.
        final AdView mAdView = headView.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("okhttp","adload");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("okhttp","onAdFailedToLoad"+errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.d("okhttp","onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("okhttp","onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("okhttp","onAdClosed");
            }
        });

        // The header is added before setAdapter, and row 0 is reserved for it, which is the offset
        // the item click handler removes.
        lvMusic.addHeaderView(headView);
        lvMusic.setAdapter(adapter);
    }

    /**
     * A null or empty reply leaves the adapter's current items in place rather than clearing them;
     * both success and failure call onLoadComplete so the list leaves its loading state.
     */
    private void initData() {
        MusicApi.getMusicListBySL(listId, new ApiCallback<List<MusicBySl>>() {
            @Override
            public void onSuccess(List<MusicBySl> musicBySls) {
                if (musicBySls != null && musicBySls.size() > 0) {
                    adapter.clear();
                    adapter.addAll(musicBySls);
                }
                lvMusic.onLoadComplete();
            }

            @Override
            public void onFail(Exception e) {
                lvMusic.onLoadComplete();
            }
        });
    }

    /**
     * 下载音乐
     *
     * @param song
     */
    private void download(final MusicBySl song) {
        new DownloadSLMusic(this, song) {
            @Override
            public void onPrepare() {
                mProgressDialog.show();
            }

            @Override
            public void onExecuteSuccess(Void aVoid) {
                mProgressDialog.cancel();
                ToastUtils.show(getString(R.string.now_download, song.getTitle()));
            }

            @Override
            public void onExecuteFail(Exception e) {
                mProgressDialog.cancel();
                ToastUtils.show(R.string.unable_to_download);
            }
        }.execute();
        // Same one-in-three interstitial check as the tap handler, but with a new Random on each
        // call.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(new Random().nextInt(3)==1)
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }, 0);
    }

    /**
     * Request code for the system write-settings screen; onActivityResult matches it.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;
    private void setRingtone(final MusicBySl mSong) {
        // From API 23 (M) on, setting a ringtone needs the write-settings grant; without it the
        // user is sent to the settings screen and nothing is downloaded, so the menu action has to
        // be chosen again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.System.canWrite(this)) {
                ToastUtils.show("没有权限，无法设置铃声，请授予权限");
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
                return;
            }
        }

        // Horizontal progress from 0 to 100 that cannot be dismissed by the user; only the
        // download callbacks close it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("先下载到本地然后设置...");
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();

        // Every file in the sound directory is deleted first, so the ringtone download is the only
        // file left there.
        File[] files = new File(FileUtils.getSoundDir()).listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete(); //先删除文件，为下载做准备
            }
        }
        MusicApi.getMusicDownloadInfo(mSong.getSong_id(), new ApiCallback<MusicDownloadInfo>() {
            @Override
            public void onSuccess(final MusicDownloadInfo response) {
                // A null response or a missing bitrate goes to onFail(null), which closes the
                // dialog without a toast.
                if (response != null && response.getBitrate() != null) {
                    String songUrl = response.getBitrate().getFile_link();
                    // The saved file name is a fixed prefix plus the song title, written to
                    // FileUtils.getSoundDir, the directory cleared above.
                    MusicApi.downloadFile(songUrl, FileUtils.getSoundDir(), "华语音乐铃声_" + mSong.getTitle(), new ApiCallback<File>() {
                        @Override
                        public void onSuccess(final File file) {
                            dialog.dismiss();
                            AppUtils.setRinger(Diuewiogy.this, file);
                        }

                        @Override
                        public void onFail(Exception e) {
                            ToastUtils.show("设置失败");
                            dialog.dismiss();
                        }

                        @Override
                        public void onProgress(float progress) {
                            // Progress arrives as a fraction, for example 0.42 becomes 42 on the
                            // 0–100 bar.
                            dialog.setProgress((int) (progress * 100));
                        }
                    });
                } else {
                    onFail(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                dialog.dismiss();
            }
        });
        // One-in-three interstitial check, run right after the download request is sent, not after
        // it ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(new Random().nextInt(3)==1)
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }, 0);
    }

    /**
     * Only the write-settings request is handled; a grant just shows a toast asking for a retry,
     * and setRingtone is not called again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(Settings.System.canWrite(this)) {
                    ToastUtils.show("授权成功，请在再次操作以设置铃声");
                }
            }
        }
    }


    @Override
    public void onLoad() {
        lvMusic.onLoadComplete();
    }
}
