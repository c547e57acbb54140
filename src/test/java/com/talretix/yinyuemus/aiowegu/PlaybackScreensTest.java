/*
 * Robolectric tests that tie the player service to its screens: the my-music list in MainActivity,
 * a push message turned into a notification that opens PlayActivity, and PlayActivity's title and
 * buttons. The first and third tests build the service through MusicServiceTest.createService,
 * which fills the fake MediaStore with Song A and Song B. The list counts, titles and positions
 * asserted here come from those two rows. Playback is prepared asynchronously, so the tests idle
 * the main looper, or wait with TestSupport.idleUntil, before they read the service state.
 */
package com.talretix.yinyuemus.aiowegu;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.biuofgwey.MusicServiceTest;
import com.talretix.yinyuemus.giweugiowe.MyMusicFragment;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.kljadlkh.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.push.PushConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {

    /**
     * Reads a TextView of the play screen by id as a plain String, so that it compares equal to
     * string literals.
     */
    private static String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myMusicListsThePhonesSongsPlaysATapAndMarksThePlayingSongAfterARescan() throws Exception {
        TestSupport.startServer();
        MusicService service = MusicServiceTest.createService().get();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks that setup queued on the main looper, so the fragments and their lists
        // exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        // MyMusicFragment is a child of a top-level fragment, so each top-level fragment's child
        // manager is searched. If none matches, list stays null and the count check below throws.
        for (Fragment local : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : local.getChildFragmentManager().getFragments()) {
                if (page instanceof MyMusicFragment) {
                    list = page.getView().findViewById(R.id.lv_down);
                }
            }
        }
        // There is one row per song the fake MediaStore holds, in its row order.
        assertEquals(2, list.getCount());
        assertEquals("Song A", ((Music) list.getItemAtPosition(0)).getTitle());

        // Position 1 is Song B. The service prepares it asynchronously, which is why the test
        // waits until it plays.
        shadowOf(list).performItemClick(1);
        TestSupport.idleUntil(service::isPlaying);
        assertEquals("Song B", service.getPlayingMusic().getTitle());

        // A download completes: the rescan (as DownloadReceiver does) puts a new song first.
        MusicServiceTest.MediaProvider.rows.add(0, MusicServiceTest.MediaProvider.rows.remove(1));
        MusicServiceTest.MediaProvider.addSong(3, "Song C", "Artist C");
        // updateMusicList rescans the provider. The listener call then makes the list show three
        // rows, with the playing song's new row checked.
        service.updateMusicList();
        service.getOnPlayEventListener().onMusicListUpdate();
        assertEquals(3, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
    }

    @Test
    public void pushMessageNotificationOpensThePlayScreenWithTheMessage() {
        // Clears the cached play service, so the play screen opened below has no current song and
        // its title is expected to be empty.
        AppCache.setPlayService(null);
        Context app = RuntimeEnvironment.getApplication();
        // A push broadcast carries a JSON payload in the msg extra. The notification text must
        // equal the payload's alert value.
        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).putExtra("msg", "{\"alert\":\"新歌上线\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Notification id 1 is read from the shadow. Its content intent is a PendingIntent, whose
        // saved Intent the shadow exposes.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("新歌上线", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlayActivity.class.getName(), open.getComponent().getClassName());
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, open).setup().get();
        assertEquals("新歌上线", text(activity, R.id.tv_push_msg));
        assertEquals("", text(activity, R.id.tv_play_title));
        // Pressing next with no service must not throw. The test makes no assertion after this
        // call.
        activity.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void playScreenShowsTheSongAndItsButtonsControlThePlayer() throws Exception {
        MusicService service = MusicServiceTest.createService().get();
        // Uses the list that AppCache holds from the scan, so position 0 is Song A and position 1
        // is Song B.
        service.setMusicList(AppCache.getMusicList());
        service.play(0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayActivity activity = Robolectric.setupActivity(PlayActivity.class);
        assertEquals("Song A", text(activity, R.id.tv_play_title));
        assertEquals("Artist A", text(activity, R.id.tv_play_artist));

        activity.findViewById(R.id.btn_next).performClick();
        // The title is checked right after the click, without idling, so the screen must update in
        // the same call as next.
        assertEquals("Song B", text(activity, R.id.tv_play_title));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, Song B is playing: play/pause pauses it, and prev returns the title to
        // Song A.
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(service.isPlaying());
        activity.findViewById(R.id.btn_prev).performClick();
        assertEquals("Song A", text(activity, R.id.tv_play_title));
    }
}
