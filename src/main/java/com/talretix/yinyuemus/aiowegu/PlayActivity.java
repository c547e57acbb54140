/*
 * Shows the service's current song with previous, play/pause and next buttons, reaching the
 * service through AppCache on each use instead of binding to it. Title and artist are re-read on
 * every resume and after every button press.
 */
package com.talretix.yinyuemus.aiowegu;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;

/**
 * The now-playing screen: the current song with play/pause, previous and next. A push message
 * (extra "msg") is shown above it.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_push_msg)
    private TextView tvPushMsg;
    @Bind(R.id.tv_play_title)
    private TextView tvTitle;
    @Bind(R.id.tv_play_artist)
    private TextView tvArtist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.now_playing_screen);
        setTitle(R.string.now_playing);

        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            tvPushMsg.setText(Html.fromHtml(msg));
            tvPushMsg.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_prev).setOnClickListener(this);
        findViewById(R.id.btn_play_pause).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on resume so that a song changed while away, for example by the media buttons,
        // shows on return.
        showMusic();
    }

    @Override
    public void onClick(View v) {
        // Without the service (not started yet) there is nothing to control.
        MusicService service = getPlayService();
        if (service == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_prev:
                service.prev();
                break;
            case R.id.btn_play_pause:
                service.playPause();
                break;
            case R.id.btn_next:
                service.next();
                break;
        }
        // prev and next set the new song at once and prepare it asynchronously, so this shows the
        // new title before its sound starts.
        showMusic();
    }

    private void showMusic() {
        // With no service, or nothing played yet, title and artist are blanked.
        Music music = getPlayService() == null ? null : getPlayService().getPlayingMusic();
        tvTitle.setText(music == null ? "" : music.getTitle());
        tvArtist.setText(music == null ? "" : music.getArtist());
    }
}
