/*
 * Shows a paged list of today's recommended songs and lets the user play one, download it or make
 * it the ringtone. onCreateView wires the adapter, banner ad, interstitial and row-click handler,
 * then getData fetches page 1 of 20 rows. Later pages arrive through onLoad, which the list view
 * calls back and which asks the adapter for the page number. A row tap copies every loaded row
 * into the play service's queue on a background task and plays the tapped index. The more button
 * opens a menu that routes to setRingtone or download, and play, download and ringtone start may
 * each also load the shared interstitial.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.OnMoreClickListener;
import com.talretix.yinyuemus.ciufowey.TodayMusicAdapter;
import com.talretix.yinyuemus.diugw.NextStep;
import com.talretix.yinyuemus.fgag.DownloadTodayMusic;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.hiioqgou.TodayMusic;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.uuguirui.Lfidufwey;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;
import com.talretix.yinyuemus.zvckhuygq.NetworkUtils;
import com.talretix.yinyuemus.zvckhuygq.ToastUtils;
import com.talretix.yinyuemus.zvckhuygq.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TodayRecommendFragment extends Fragment implements Lfidufwey.OnLoadListener, OnMoreClickListener {

    /**
     * Request code for the write-settings screen; onActivityResult checks it to tell that result
     * apart from any other.
     */
    private static final int REQUEST_WRITE_SETTINGS = 1;
    private Lfidufwey lvMusic;
    private TodayMusicAdapter adapter;
    private ProgressDialog mProgressDialog;
    /**
     * Shared by all three ad-rolling runnables; AppUtils.adUtil configures it once in
     * onCreateView, before any loadAd call on it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Used only by the row-tap ad roll; download and setRingtone each create a fresh Random.
     */
    private Random random=new Random();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_recommend, container, false);
        lvMusic = view.findViewById(R.id.lv_music);
        adapter = new TodayMusicAdapter(getActivity());
        adapter.setOnMoreClickListener(this);
        lvMusic.setAdapter(adapter);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mInterstitialAd = new InterstitialAd(getContext());
        AppUtils.adUtil(getContext(),mInterstitialAd);
        // The banner's visibility changes only in onAdLoaded; a failed load is just logged, so the
        // banner keeps its layout visibility.
        final AdView mAdView= view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("okhttp","adload");
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("okhttp","onAdFailedToLoad"+i);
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
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Playback starts only if NetworkUtils calls next() after its network check; the
                // ad roll and analytics event below run either way.
                NetworkUtils.checkWifiAndMobile(getActivity(), new NextStep() {
                    @Override
                    public void next() {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The list stays disabled until onPostExecute, so a second tap
                                // cannot start another queue rebuild while this one runs.
                                lvMusic.setEnabled(false);
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                lvMusic.setEnabled(true);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The queue is rebuilt from every loaded row, not just the tapped
                                // one, so position points at the same song in both lists; e.g.
                                // tapping row 3 of 40 loaded rows plays queue entry 3 of 40.
                                List<Music> musicList = new ArrayList<Music>();
                                for (int i = 0; i < adapter.getMusicList().size(); i++) {
                                    TodayMusic todayMusic = adapter.getMusicList().get(i);
                                    Music music = new Music();
                                    music.setType(Music.Type.ONLINE);
                                    // Song ids must be numeric strings here, since
                                    // Integer.parseInt throws NumberFormatException on anything
                                    // else.
                                    music.setSong_id(Integer.parseInt(todayMusic.getSong_id()));
                                    music.setArtist(todayMusic.getAuthor());
                                    music.setTitle(todayMusic.getTitle());
                                    musicList.add(music);
                                }
                                AppCache.getPlayService().setMusicList(musicList);
                                AppCache.getPlayService().play(position);
                                return null;
                            }
                        }.execute();
                    }
                });
                // A 0 ms postDelayed still defers the ad roll to a later pass of the main looper,
                // after this click handler returns.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Load an interstitial ad with a one-in-three chance
                        if(random.nextInt(3)==1){
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                }, 0);
                MobclickAgent.onEvent(TodayRecommendFragment.this.getActivity(), "music_type_today");
            }
        });
        lvMusic.setOnLoadListener(this);
        getData();
        return view;
    }

    /**
     * On a non-empty first page the adapter is cleared first, so it then holds exactly that page;
     * a null or empty result keeps the existing rows. onLoadComplete runs in both callbacks so the
     * list's loading state always ends.
     */
    private void getData() {
        MusicApi.getTodayRecommendList(1, 20, new ApiCallback<List<TodayMusic>>() {
            @Override
            public void onSuccess(List<TodayMusic> todayMusics) {
                if (todayMusics != null && todayMusics.size() > 0) {
                    adapter.clear();
                    adapter.addPage(todayMusics);
                }
                lvMusic.onLoadComplete();
            }

            @Override
            public void onFail(Exception e) {
                lvMusic.onLoadComplete();
            }
        });
    }

    @Override
    public void onLoad() {
        // Requests whatever page adapter.getPageNo() reports and only appends; rows are never
        // cleared on this path.
        MusicApi.getTodayRecommendList(adapter.getPageNo(), 20, new ApiCallback<List<TodayMusic>>() {
            @Override
            public void onSuccess(List<TodayMusic> todayMusics) {
                if (todayMusics != null && todayMusics.size() > 0) {
                    adapter.addPage(todayMusics);
                }
                lvMusic.onLoadComplete();
            }

            @Override
            public void onFail(Exception e) {
                lvMusic.onLoadComplete();
            }
        });
    }

    @Override
    public void onMoreClick(int position) {
        final TodayMusic song = adapter.getItem(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(song.getTitle());
        // Whether an mp3 already exists at this path picks the menu: the no-download item array
        // when it does, the full array otherwise.
        String path = FileUtils.getMusicDir() + FileUtils.getMp3FileName(song.getAuthor(), song.getTitle());
        boolean isDownloaded = new File(path).exists();
        dialog.setItems(isDownloaded ? R.array.search_music_dialog_no_download : R.array.search_music_dialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 sets the ringtone and index 1 downloads in either array; any other index
                // does nothing.
                switch (which) {
                    case 0:
                        setRingtone(song);
                        break;
                    case 1:
                        download(song);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 下载音乐
     *
     * @param song
     */
    private void download(final TodayMusic song) {
        // The shared progress dialog is shown in onPrepare and cancelled in both outcomes, so it
        // never stays open after a download attempt ends.
        new DownloadTodayMusic(getActivity(), song) {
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
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Load an interstitial ad with a one-in-three chance
                if(new Random().nextInt(3)==1){
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }, 0);
    }

    /**
     * 将歌曲设置为手机铃声
     *
     * @param mSong
     */
    private void setRingtone(final TodayMusic mSong) {
        // From API 23 (M) writing system settings needs a user grant; without it the method only
        // opens that settings screen for this package and returns, so the user must ask again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getActivity())) {
            ToastUtils.show("没有权限，无法设置铃声，请授予权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
        } else {
            // Horizontal bar from 0 to 100, not cancelable, so it stays until one of the callbacks
            // below dismisses it.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle("先下载到本地然后设置...");
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
            // Every file in the sound directory is deleted before downloading, so only the newest
            // ringtone file stays there.
            File[] files = new File(FileUtils.getSoundDir()).listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }
            MusicApi.getMusicDownloadInfo(mSong.getSong_id(), new ApiCallback<MusicDownloadInfo>() {
                @Override
                public void onSuccess(MusicDownloadInfo response) {
                    // Needs both the download info and its bitrate; otherwise onFail(null) runs
                    // directly, which only dismisses the dialog and shows no toast.
                    if (response != null && response.getBitrate() != null) {
                        String songUrl = response.getBitrate().getFile_link();
                        // Saved into the sound directory under a fixed prefix followed by the song
                        // title.
                        MusicApi.downloadFile(songUrl, FileUtils.getSoundDir(), "华语音乐铃声_" + mSong.getTitle(), new ApiCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                dialog.dismiss();
                                AppUtils.setRinger(getActivity(), file);
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Progress is treated as a fraction of the max of 100; e.g. 0.425
                                // becomes (int) 42.5 = 42.
                                dialog.setProgress((int) (progress * 100));
                            }

                            @Override
                            public void onFail(Exception e) {
                                ToastUtils.show("设置失败");
                                dialog.dismiss();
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
            // The ad roll runs only in this branch, where the permission is already held.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Load an interstitial ad with a one-in-three chance
                    if (new Random().nextInt(3) == 1) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            }, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen only confirms a grant with a toast; the ringtone is
        // not set until the user taps again.
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getActivity())) {
                ToastUtils.show("授权成功，请在再次操作以设置铃声");
            }
        }
    }
}
