/*
 * When this fires, for example as headphones are unplugged, it sends MusicService the play/pause
 * toggle command.
 */
package com.talretix.yinyuemus.dcadfuywie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talretix.yinyuemus.biuofgwey.MusicService;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 拔出耳机，切换播放/暂停
        MusicService.startCommand(context, "com.talretix.yinyuemus.ACTION_MEDIA_PLAY_PAUSE");
    }

}
