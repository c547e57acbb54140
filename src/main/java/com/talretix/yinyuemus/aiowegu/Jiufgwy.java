/*
 * Shows the songs of one album, fetched by the id passed in the launch intent, and lets the user
 * play them, download one, or set one as the ringtone. onCreate reads the extras, wires the list's
 * click and load listeners, and builds the adapter and its per-row menu. It then starts initData,
 * whose callback fills the adapter, and attaches a header carrying a banner ad before attaching
 * the adapter. Tap, download and ringtone actions each post a zero-delay task that loads the
 * interstitial ad on one chance in three. Setting a ringtone needs the WRITE_SETTINGS grant on
 * Android M and later; onActivityResult only reports whether it was given.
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
import com.talretix.yinyuemus.ciufowey.AlbumSongAdapter;
import com.talretix.yinyuemus.diugw.NextStep;
import com.talretix.yinyuemus.fgag.DownloadSongNewMusic;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.hiioqgou.MusicDownloadInfo;
import com.talretix.yinyuemus.hiioqgou.Music;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Jiufgwy extends BaseActivity implements Lfidufwey.OnLoadListener{

/**
 * Holds the album's songs; the item-click task and the row menu both read them from here.
 */
private AlbumSongAdapter adapter;

/**
 * Assigned through the Bind annotation, never in this class; onCreate uses it right after
 * setContentView, so it must be bound by then.
 */
@Bind(R.id.lv_music)
private Lfidufwey lvMusic;
  /**
   * Shared by every download: shown in onPrepare and cancelled on success or failure.
   */
  private ProgressDialog mProgressDialog;

/**
 * Header row with the banner ad; it takes list position 0, which is why item positions are shifted
 * by one.
 */
private View headView;

  private InterstitialAd mInterstitialAd;
  /**
   * Used for the one-in-three interstitial chance in onCreate and on item taps; download and
   * setRingtone make their own Random instead.
   */
  private Random random = new Random();

  private String title;
  private String albumId;
  /**
   * Adapter index of the tapped song, written on the UI thread and read later in doInBackground.
   */
  private int selectedPosition;


  /**
   * The extra keys here must match the ones onCreate reads back.
   */
  public static void startActivity(Context context, String albumId, String title) {
    Intent intent = new Intent(context, Jiufgwy.class);
    intent.putExtra("albumId", albumId);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qrtrqtq);

    title = getIntent().getStringExtra("title");
    albumId = getIntent().getStringExtra("albumId");
    setTitle(title);

    // Created before any posted task can call loadAd on it.
    mInterstitialAd = new InterstitialAd(this);
    AppUtils.adUtil(this,mInterstitialAd);
    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setMessage(getString(R.string.loading));

    lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The header shifts rows by one, so tapping list position 3 plays song index 2; tapping
        // the header itself (position 0) keeps 0 and plays the first song.
        selectedPosition = position;
        if (position > 0)
          selectedPosition -= 1;

        // Playback only starts from inside the NextStep callback.
        NetworkUtils.checkWifiAndMobile(Jiufgwy.this, new NextStep() {
          @Override
          public void next() {
            new AsyncTask<Void, Void, Void>() {

              @Override
              protected void onPreExecute() {
                super.onPreExecute();
                // Disabling the list blocks a second tap from starting another rebuild while this
                // one runs.
                lvMusic.setEnabled(false);
              }

              @Override
              protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                lvMusic.setEnabled(true);
              }

              @Override
              protected Void doInBackground(Void... params) {
                // The whole album is rebuilt on every tap so the play index matches the adapter
                // index; Integer.parseInt throws NumberFormatException if a song id is not
                // numeric.
                List<Music> musicList = new ArrayList<>();
                for (int i = 0; i < adapter.getSongs().size(); i++) {
                  Album.Song song = adapter.getSongs().get(i);
                  Music music = new Music();
                  music.setType(Music.Type.ONLINE);
                  music.setSong_id(Integer.parseInt(song.getSong_id()));
                  music.setArtist(song.getAuthor());
                  music.setTitle(song.getTitle());
                  musicList.add(music);
                }
                // The play service is handed the list and told to play from this background
                // thread, not the UI thread.
                getPlayService().setMusicList(musicList);
                getPlayService().play(selectedPosition);
                return null;
              }
            }.execute();
          }
        });
        // A zero delay still runs after the click handler returns; nextInt(3) == 1 gives one
        // chance in three to load the interstitial.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if(random.nextInt(3)==1){
              mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
          }
        },0);
      }
    });

    lvMusic.setOnLoadListener(this);

    adapter = new AlbumSongAdapter(this);
    adapter.setOnMoreClickListener(new OnMoreClickListener() {
      @Override
      public void onMoreClick(int position) {
        // Here position is the adapter's own index, so no header offset is applied.
        final Album.Song song = adapter.getItem(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(Jiufgwy.this);
        dialog.setTitle(song.getTitle());

        // If the mp3 already exists in the music dir, the menu without the download entry is used;
        // item 0 sets the ringtone and item 1 downloads.
        String path = FileUtils.getMusicDir()
                + FileUtils.getMp3FileName(song.getAuthor(), song.getTitle());

        dialog.setItems(new File(path).exists() ? R.array.search_music_dialog_no_download : R.array
                .search_music_dialog, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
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
    });
    // The adapter already exists at this point, so the callback can fill it whenever the result
    // arrives.
    initData();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if(random.nextInt(3)==1){
          mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
      }
    },0);

    // Inflating with the list as parent but not attaching gives the header proper layout params;
    // it is added before setAdapter.
    headView = LayoutInflater.from(this).inflate(R.layout.header_search_list, lvMusic, false);
    final AdView mAdView = headView.findViewById(R.id.adView);
    mAdView.loadAd(new AdRequest.Builder().build());
    mAdView.setAdListener(new AdListener(){
      @Override
      public void onAdLoaded() {
        Log.d("okhttp","adload");
        // The banner is only made visible once an ad has loaded; on failure it keeps its layout
        // visibility.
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

    lvMusic.addHeaderView(headView);
    lvMusic.setAdapter(adapter);
  }

  private void initData() {
    MusicApi.getSongListByAlbumId(albumId, new ApiCallback<Album>() {
      @Override
      public void onSuccess(Album album) {
        // A null or empty album leaves the current rows unchanged.
        if (album != null && album.getSonglist() != null
                && album.getSonglist().size() > 0) {
          adapter.clear();
          adapter.addAll(album.getSonglist());
          lvMusic.onLoadComplete();
        }
      }

      @Override
      public void onFail(Exception e) {
        lvMusic.onLoadComplete();
      }
    });
  }

  private void download(final Album.Song song) {
    new DownloadSongNewMusic(this, song) {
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
      @Override
      public void run() {
        // Same one-in-three interstitial chance, using a fresh Random.
        if(new Random().nextInt(3)==1){
          mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
      }
    },0);
  }

  /**
   *1.判断是否有权限WRITE_SETTINGS
   *2.如果有权限，下载歌曲后设置为铃声
   *3.如果无权限，则请求权限
   */
  private static final int REQUEST_WRITE_SETTINGS = 1;

  private void setRingtone(Album.Song mSong) {

    // Settings.System.canWrite exists only from API 23, so older versions skip the check and go
    // straight to the download.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)){

      ToastUtils.show("没有权限，无法设置铃声，请授予权限");

      Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
      intent.setData(Uri.parse("package:" + getPackageName()));
      // The chosen song is not kept, so after granting the user must pick the ringtone action
      // again.
      startActivityForResult(intent, REQUEST_WRITE_SETTINGS);


    }else
    {

      final ProgressDialog dialog=  new ProgressDialog(this);
      dialog.setTitle("先下载到本地然后设置...");
      dialog.setProgress(0);
      dialog.setMax(100);
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      dialog.show();
      // Every file in the sound dir is deleted first, so only the newly downloaded ringtone
      // remains there.
      File[] files = new File(FileUtils.getSoundDir()).listFiles();
      // listFiles() returns null when the directory is missing or unreadable
      if (files != null) {
        for (int i=0;i<files.length;i++){
          if (files[i].exists())
            files[i].delete();
        }
      }

      // The file is fetched in two steps: first the download info for the song id, then the file
      // at the bitrate's link.
      MusicApi.getMusicDownloadInfo(mSong.getSong_id(),
              new ApiCallback<MusicDownloadInfo>() {
                @Override
                public void onSuccess(MusicDownloadInfo response) {
                  if (response != null && response.getBitrate() != null) {
                    String songUrl = response.getBitrate().getFile_link();
                    MusicApi.downloadFile(songUrl, FileUtils.getSoundDir(),
                            "华语音乐铃声_" + mSong.getTitle(), new ApiCallback<File>() {
                              @Override
                              public void onSuccess(final File file) {
                                dialog.dismiss();
                                AppUtils.setRinger(Jiufgwy.this,file);
                              }

                              @Override
                              public void onProgress(float progress) {
                                // Progress arrives as a fraction, so 0.42 becomes 42 on the bar,
                                // whose maximum is 100.
                                dialog.setProgress((int) (progress*100));
                              }

                              @Override
                              public void onFail(Exception e) {
                                ToastUtils.show("设置失败");
                                dialog.dismiss();
                              }
                            });
                  } else {
                    // Reuses the failure path so that missing info also dismisses the dialog.
                    onFail(null);
                  }
                }

                @Override
                public void onFail(Exception e) {
                 // Only dismisses the dialog; unlike a failed file download, no toast is shown.
                 dialog.dismiss();

                }
              });

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if(new Random().nextInt(3)==1){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
          }
        }
      },0);

    }


  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Only confirms that the grant was given; no ringtone is set here.
    if (requestCode == REQUEST_WRITE_SETTINGS) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        if (Settings.System.canWrite(this)) {
          ToastUtils.show("授权成功，请在再次操作以设置铃声");


        }
      }

    }
  }

  /**
   * The album is loaded once by initData, so a load request just ends the loading state without
   * fetching more.
   */
  @Override
  public void onLoad() {
    lvMusic.onLoadComplete();
  }
}
