/*
 * Maps media-button key events to MusicService commands: the headset hook and the play, pause and
 * play/pause keys toggle playback, while the next and previous keys skip tracks.
 */
package com.talretix.yinyuemus.dcadfuywie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.talretix.yinyuemus.biuofgwey.MusicService;

public class RemoteControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null) {
				return;
			}
			// Only the key release is handled, so one press sends a single command instead of one
			// for down and one for up; unlisted key codes are ignored.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return;
			}
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY:
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:// 远程播放暂停按键
					// 播放暂停控制
					MusicService.startCommand(context, "com.talretix.yinyuemus.ACTION_MEDIA_PLAY_PAUSE");
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					// 播放下一首
					MusicService.startCommand(context, "com.talretix.yinyuemus.ACTION_MEDIA_NEXT");
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					// 播放上一首
					MusicService.startCommand(context, "com.talretix.yinyuemus.ACTION_MEDIA_PREVIOUS");
					break;
			}
		}
}
