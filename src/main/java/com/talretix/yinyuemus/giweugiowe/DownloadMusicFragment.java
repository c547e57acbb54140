/*
 * Shows the songs stored in two folders in one ListView: a fixed app-internal Music folder and
 * FileUtils.getMusicDir(). Each entry is built from an "artist - title" file name, with a cover
 * attached when a matching image exists. getMusics rescans both folders into the adapter that init
 * creates; it runs when the view is created and whenever an "intent.refresh" broadcast arrives.
 * Tapping a row hands the adapter's whole list to the play service. The row's more button offers
 * to delete the audio file together with its cover and lyrics.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.MusicListAdapter;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.zvckhuygq.FileUtils;
import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;
import com.talretix.yinyuemus.zvckhuygq.ToastUtils;
import com.talretix.yinyuemus.zvckhuygq.AppUtils;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadMusicFragment extends BaseFragment implements
        OnItemClickListener<Music>, AdapterView.OnItemClickListener {

    @Bind(R.id.lv_down)
    private ListView lvDown;
    private MusicListAdapter adapter;
    /**
     * Reused scratch list: each folder scan clears it, so after getMusics it holds only the songs
     * of the last folder found.
     */
    private List<Music> musics = new ArrayList<>();
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private RefreshDownloadListBroadcastReceiver broadcastReceiver = new RefreshDownloadListBroadcastReceiver();
    private static final int REQUEST_WRITE_SETTINGS = 1;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getMusics needs adapter, which init creates, so the base onCreateView must have run init
        // by this point.
        getMusics();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("intent.refresh"));
        mInterstitialAd = new InterstitialAd(getContext());
        AppUtils.adUtil(getContext(), mInterstitialAd);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init() {
        adapter = new MusicListAdapter(getActivity());
        adapter.setListener(this);
        lvDown.setAdapter(adapter);
    }

    private void getMusics() {
        // Clearing the adapter first means songs from both folders are rebuilt from scratch on
        // each call.
        adapter.clear();

        File localDir = new File("/data/user/0/com.talretix.yinyuemus/files/Eweuiygi/Music");

        if (localDir.exists()) {
            File[] files = localDir.listFiles();
            musics.clear();
            for (int i = 0; i < files.length; i++) {
                Music music = new Music();
                String name = files[i].getName();
                music.setFileName(name);
                // Every file name must contain " - ", or names[1] throws. In this folder the title
                // keeps its extension: "Artist - Song.mp3" gives artist "Artist" and title
                // "Song.mp3". With more dashes, "A - B - C.mp3" gives title "B".
                String names[] = name.split(" - ");
                music.setArtist(names[0]);
                music.setTitle(names[1]);
                music.setPath(files[i].getPath());
                // Covers for this folder sit in a sibling Album folder under the same file name as
                // the song.
                File album = new File("/data/user/0/com.talretix.yinyuemus/files/Eweuiygi/Album/" + files[i].getName());
                if (album.exists()) {
                    music.setCoverPath(album.getPath());
                }
                music.setType(Music.Type.LOCAL);
                musics.add(music);
            }
            adapter.addAll(musics);
        }

        //下载的音乐
        File downloadDir = new File(FileUtils.getMusicDir());
        if (downloadDir.exists()) {
            File[] files = downloadDir.listFiles();
            musics.clear();
            for (int i = 0; i < files.length; i++) {
                Music music = new Music();
                String name = files[i].getName();
                music.setFileName(name);
                String names[] = name.split(" - ");
                music.setArtist(names[0]);
                // The title is cut at the first ".mp3", so "Artist - Song.mp3" gives "Song"; a
                // name without it keeps its whole second part.
                int pos = names[1].indexOf(".mp3");
                String title = names[1];
                if (pos != -1) {
                    title = title.substring(0, pos);
                }
                music.setTitle(title);
                music.setPath(files[i].getPath());
                // 封面名为去掉 .mp3 后缀的文件名加 .png
                int extPos = name.indexOf(".mp3");
                String baseName = extPos != -1 ? name.substring(0, extPos) : name;
                // Example: "Artist - Song.mp3" looks for "Artist - Song.png". The directory string
                // is joined directly, so getAlbumDir must end with a separator.
                File album = new File(FileUtils.getAlbumDir() + baseName + ".png");

                if (album.exists()) {
                    music.setCoverPath(album.getPath());
                }
                music.setType(Music.Type.LOCAL);
                musics.add(music);
            }
            adapter.addAll(musics);

        }

    }

    @Override
    protected void setListener() {
        lvDown.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.grhtrhtrej;
    }

    /**
     * Row taps are handled by the ListView listener in onItemClick(AdapterView, ...) instead.
     */
    @Override
    public void onItemClick(Music data, int position) {
    }

    @Override
    public void onSubItemClick(final Music music, final int position, int itemId) {
        // Only the more button reacts, and in its menu only item 0, delete, does anything.
        switch (itemId) {
            case R.id.iv_more:
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(music.getTitle());
                dialog.setItems(R.array.download_music_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                deleteMusic(music, position);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Deletes only after the user confirms; the cancel button just closes the dialog.
     */
    private void deleteMusic(final Music music, final int position) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext());
        dialog.setMessage(getString(R.string.delete_music, music.getTitle()));
        dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(music.getPath());
                // List entries are removed only when the audio file existed. position indexes the
                // adapter, which holds both directories; musics holds only the second one.
                if (file.exists()) {
                    file.delete();
                    adapter.remove(position);
                    musics.remove(music);
                }
                // Cover and lyrics are named as the song without ".mp3", as getMusics finds covers.
                int extPos = music.getFileName().indexOf(".mp3");
                String baseName = extPos != -1 ? music.getFileName().substring(0, extPos) : music.getFileName();
                File filePic = new File(FileUtils.getAlbumDir() + baseName + ".png");
                // Cover and lyrics are removed even when the audio file was already gone.
                if (filePic.exists()) {
                    filePic.delete();
                }
                File filelrc = new File(FileUtils.getLrcDir() + baseName + ".lrc");
                if (filelrc.exists()) {
                    filelrc.delete();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position indexes adapter.getMusics() directly. The same index is passed to
        // play after the whole list is installed, so both must refer to the same order.
        File file = new File(adapter.getMusics().get(position).getPath());
        if (!file.exists()) {
            ToastUtils.show("mp3文件不存在");
            return;
        }
        getPlayService().setMusicList(adapter.getMusics());
        getPlayService().play(position);
        MobclickAgent.onEvent(getActivity(), "music_type_download");

        // nextInt(3) returns 0, 1 or 2, so an interstitial ad is loaded on about one tap in three.
        if (new Random().nextInt(3) == 1) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Rescans both folders each time the broadcast arrives.
     */
    class RefreshDownloadListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMusics();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings.System.canWrite exists only from API 23, hence the version check. The toast
        // appears only when write-settings access is now granted.
        if (requestCode == REQUEST_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(getContext())) {
                    ToastUtils.show("授权成功，请在再次操作以设置铃声");
                }
            }
        }
    }

}
