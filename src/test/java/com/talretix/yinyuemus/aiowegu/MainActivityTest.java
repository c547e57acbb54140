/*
 * Robolectric tests of the launcher screen. One test builds MainActivity, checks its two tabs'
 * texts and checks the service intent it starts. The other test clicks the about menu item,
 * follows the recorded intent into Boiewgu and checks the text that screen shows.
 */
package com.talretix.yinyuemus.aiowegu;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.biuofgwey.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLocalAndOnlineTabsAndStartsThePlayService() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tab = activity.findViewById(R.id.tab);
        // Exactly two tabs are expected, with local music at index 0 and online music at index 1.
        // A third tab or a swapped order fails.
        assertEquals(2, tab.getTabCount());
        assertEquals(activity.getString(R.string.local_music), tab.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.online_music), tab.getTabAt(1).getText());
        // Robolectric does not run the service by itself; the shadow only records the intent, so
        // the first recorded start is checked by its class name.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void menuOpensAboutScreenWithItsText() {
        ShadowActivity main = shadowOf(Robolectric.setupActivity(MainActivity.class));
        main.clickMenuItem(R.id.action_about);
        Intent about = main.getNextStartedActivity();
        assertEquals(Boiewgu.class.getName(), about.getComponent().getClassName());
        // The recorded intent is given to a new Boiewgu, because Robolectric starts no activity
        // from an intent on its own.
        Boiewgu boiewgu = Robolectric.buildActivity(Boiewgu.class, about).setup().get();
        String text = ((TextView) boiewgu.findViewById(R.id.tv_aboat)).getText().toString();
        // Passing text as the message puts the whole screen text in the failure if either the
        // prefix or the contained phrase is missing.
        assertTrue(text, text.startsWith("华语音乐") && text.contains("免责声明"));
    }
}
