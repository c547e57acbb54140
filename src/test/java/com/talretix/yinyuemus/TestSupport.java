package com.talretix.yinyuemus;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretix.yinyuemus.kljadlkh.App;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' host part: the music API stand-in on the configured port, and waiting for the
 * app's asynchronous work while the main looper runs.
 */
public class TestSupport {
    private static boolean started;

    public static synchronized void startServer() throws IOException {
        if (!started) {
            try {
                MusicApiServer.start(Uri.parse(App.CONTEXT.getString(R.string.api_base_url)).getPort());
            } catch (BindException e) {
                // Already running: the README's start command or an earlier test's sandbox.
            }
            started = true;
        }
    }

    /** tv_title of the rows on screen, in order. */
    public static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }
}
