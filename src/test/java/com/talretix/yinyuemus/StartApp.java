/*
 * A Robolectric test that starts the local MusicApiServer through TestSupport and builds
 * MainActivity. It waits until the new-album RecyclerView holds more than one item, then prints
 * every TabLayout's tab titles and each album's author, title and publish time. Apart from the
 * wait's timeout it asserts nothing, so it passes as long as data arrives.
 */
package com.talretix.yinyuemus;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.aiowegu.MainActivity;
import com.talretix.yinyuemus.ciufowey.AlbumAdapter;
import com.talretix.yinyuemus.hiioqgou.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here (README: mvn test -Dtest=StartApp), against the
 * music API stand-in, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView newAlbums = activity.findViewById(R.id.recyclerview);
        // Waits for more than one item because the print loop below leaves out the last one. Each
        // pass runs the main looper, which delivers MusicApi's posted callbacks.
        TestSupport.idleUntil(() -> newAlbums.getAdapter().getItemCount() > 1);
        List<TabLayout> tabs = new ArrayList<>();
        findTabs(activity.getWindow().getDecorView(), tabs);
        for (TabLayout tab : tabs) {
            StringBuilder titles = new StringBuilder("tabs:");
            for (int i = 0; i < tab.getTabCount(); i++) {
                titles.append(" [").append(tab.getTabAt(i).getText()).append("]");
            }
            System.out.println(titles);
        }
        AlbumAdapter adapter = (AlbumAdapter) newAlbums.getAdapter();
        System.out.println("online tab, first list:");
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            Album album = adapter.get(i);
            System.out.println("  " + album.getAuthor() + " - " + album.getTitle() + "  " + album.getPublishtime());
        }
    }

    /**
     * A depth-first search of the view tree; once a TabLayout is found its children are not
     * searched, so a tab bar nested inside one would be missed.
     */
    private static void findTabs(View view, List<TabLayout> tabs) {
        if (view instanceof TabLayout) {
            tabs.add((TabLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTabs(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }
}
