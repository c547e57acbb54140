/*
 * Robolectric tests of the online tab's pages and the screens they open: new albums, today's
 * picks, the play queue, song lists and MVs, then the album and song-list screens and the in-app
 * browser. Further tests cover the views MyWrapGridView and Lfidufwey and the adapter MvAdapter.
 * setUp makes every media source playable, reports a connected Wi-Fi network and sets up a
 * MusicService, so that taps which start playback can be checked on it. onlineTab moves the
 * launcher's pager to the online page, then the inner pager to the wanted page, and only then
 * looks up that page's fragment. Loads are asynchronous, so the tests wait with
 * TestSupport.idleUntil for titles or counts before asserting.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.TestSupport;
import com.talretix.yinyuemus.aiowegu.BrowserLauncher;
import com.talretix.yinyuemus.aiowegu.Diuewiogy;
import com.talretix.yinyuemus.aiowegu.Jiufgwy;
import com.talretix.yinyuemus.aiowegu.Kiofuwoy;
import com.talretix.yinyuemus.aiowegu.MainActivity;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.ciufowey.MvAdapter;
import com.talretix.yinyuemus.ciufowey.diuwgow.BaseViewHolder;
import com.talretix.yinyuemus.efewg.MyWrapGridView;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.hiioqgou.YinYueMV;
import com.talretix.yinyuemus.uuguirui.Lfidufwey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online tabs and the screens they open, against the music API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String base = app.getString(R.string.api_base_url);
    /**
     * A new service is set up for each test. main is assigned only by onlineTab, so tests that
     * read the intents main started must call onlineTab first.
     */
    private MusicService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reports an active, connected Wi-Fi network through the ConnectivityManager shadow.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        service = Robolectric.setupService(MusicService.class);
    }

    /** The launcher, its online tab, then the online tab's page at position. */
    private <T extends Fragment> T onlineTab(int position, Class<T> type) {
        // Each call builds a new launcher and replaces main.
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        Fragment online = find(main.getSupportFragmentManager().getFragments(), OnlineMusicFragment.class);
        ((ViewPager) online.getView().findViewById(R.id.vp)).setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        return find(online.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Returns the first item of the type and fails, naming the type, when none matches.
     */
    private static <T> T find(List<?> items, Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * A local song whose path plays because setUp's provider accepts every source.
     */
    private static Music local(String title) {
        Music music = new Music();
        music.setType(Music.Type.LOCAL);
        music.setTitle(title);
        music.setPath("/sdcard/Music/" + title + ".mp3");
        return music;
    }

    @Test
    public void newAlbumsReloadOpenAnAlbumAndTheFooterOpensMore() throws Exception {
        final SongNewFragment fragment = onlineTab(0, SongNewFragment.class);
        final RecyclerView rv = fragment.getView().findViewById(R.id.recyclerview);
        // A new-album row's title joins the artist and the album name.
        TestSupport.idleUntil(() -> TestSupport.titles(rv).contains("林小雨 - 晨光"));
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("2024-03-18", ((TextView) first.findViewById(R.id.tv_tag)).getText().toString());
        // The cover's URL is kept as the image view's tag, built from the base URL and album id
        // 501.
        assertEquals(base + "file/cover/501.png", first.findViewById(R.id.iv_pic).getTag());

        // Refreshing is set first, as a swipe would set it, so that its clearing marks the end of
        // the reload.
        fragment.swipeRefresh.setRefreshing(true);
        fragment.onPullDownToRefresh();
        TestSupport.idleUntil(() -> !fragment.swipeRefresh.isRefreshing());
        assertEquals(20 + 1, rv.getAdapter().getItemCount()); // the first page, once, and the footer

        first.performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(Jiufgwy.class.getName(), album.getComponent().getClassName());
        assertEquals("501", album.getStringExtra("albumId"));

        rv.scrollBy(0, 100000); // to the end: the pull-up shows the footer's own text
        TestSupport.idleUntil(() -> rv.findViewById(R.id.no_more_data) != null);
        TextView more = rv.findViewById(R.id.no_more_data);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(Kiofuwoy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreNewAlbumsPageOnByOffset() throws Exception {
        Kiofuwoy activity = Robolectric.setupActivity(Kiofuwoy.class);
        final SongNew2Fragment fragment = (SongNew2Fragment) activity.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView rv = activity.findViewById(R.id.recyclerview);
        // The first page is 20 albums plus one footer row.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20 + 1);
        // The next page starts after the 20 shown: the last five, appended, nothing twice.
        fragment.swipeRefresh.setRefreshing(true);
        // Pull-up asks for the page that starts at offset 20.
        fragment.onPullUpToRefresh();
        TestSupport.idleUntil(() -> !fragment.swipeRefresh.isRefreshing());
        assertEquals(25 + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void todaysPicksLoadMoreAndPlayTheListFromTheTappedRow() throws Exception {
        TodayRecommendFragment fragment = onlineTab(1, TodayRecommendFragment.class);
        final Lfidufwey lv = fragment.getView().findViewById(R.id.lv_music);
        TestSupport.idleUntil(() -> TestSupport.titles(lv).contains("Paper Lanterns"));
        // The first page shows 20 songs.
        assertEquals(20, lv.getCount());

        // Selecting the last row and then reporting an idle scroll makes Lfidufwey show its
        // loading footer and ask for more.
        lv.setSelection(19);
        shadowOf(getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, lv.getFooterViewsCount());
        // The footer goes away when the load completes.
        TestSupport.idleUntil(() -> lv.getFooterViewsCount() == 0);
        assertEquals(25, lv.getCount()); // page 2 appended, page 1 not again

        lv.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // Position 2: the service receives the whole list of 25 and plays from that index.
        shadowOf(lv).performItemClick(2);
        TestSupport.idleUntil(() -> service.isPlaying());
        assertEquals(25, service.getMusicList().size());
        assertEquals(2, service.getPlayingPosition());
        assertEquals("Paper Lanterns", service.getPlayingMusic().getTitle());
    }

    @Test
    public void playQueueShowsTheServiceListWhenShownAndPlaysTheTappedEntry() throws Exception {
        // Set before the page is shown, because the queue reads the service list when it becomes
        // visible.
        service.setMusicList(Arrays.asList(local("A"), local("B")));
        PlaylistFragment fragment = onlineTab(2, PlaylistFragment.class);
        final ListView lv = fragment.getView().findViewById(R.id.lv_down);
        TestSupport.idleUntil(() -> TestSupport.titles(lv).equals(Arrays.asList("A", "B")));
        shadowOf(lv).performItemClick(1);
        TestSupport.idleUntil(() -> service.isPlaying());
        assertEquals("B", service.getPlayingMusic().getTitle());

        service.setMusicList(Collections.singletonList(local("C")));
        // Moving to page 3 and back shows the queue page again, and the list must then refresh to
        // the service's new one-song list.
        ViewPager vp = fragment.getParentFragment().getView().findViewById(R.id.vp);
        vp.setCurrentItem(3, false);
        vp.setCurrentItem(2, false);
        TestSupport.idleUntil(() -> TestSupport.titles(lv).equals(Collections.singletonList("C")));
    }

    @Test
    public void songListsPullDownMarksTheLastNewOneAndATapOpensTheList() throws Exception {
        final SongListFragment fragment = onlineTab(3, SongListFragment.class);
        final RecyclerView rv = fragment.getView().findViewById(R.id.recyclerview);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 20 + 1);

        // The fragment's private random field is replaced through reflection, so the page picked
        // on pull-down is fixed.
        Field random = SongListFragment.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(fragment, new Random() {
            @Override
            public int nextInt(int bound) {
                return 2; // page 3 of 3 lists, nextInt(bound) + 1
            }
        });
        fragment.swipeRefresh.setRefreshing(true);
        fragment.onPullDownToRefresh();
        TestSupport.idleUntil(() -> !fragment.swipeRefresh.isRefreshing());
        // 23 + 1 means three new lists were added to the 20, plus the footer, which matches the
        // snackbar's count of 3.
        assertEquals(23 + 1, rv.getAdapter().getItemCount());
        TextView message = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("华语音乐推荐引擎有3条更新", message.getText().toString());
        rv.scrollToPosition(0);
        // Row 2 is the last of the three new lists, the row that carries the refresh mark.
        TestSupport.idleUntil(() -> rv.getLayoutManager().findViewByPosition(2) != null);
        View lastNew = rv.getLayoutManager().findViewByPosition(2);
        assertEquals(View.VISIBLE, lastNew.findViewById(R.id.txt_refresh).getVisibility());

        lastNew.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(Diuewiogy.class.getName(), list.getComponent().getClassName());
        // The tapped row's list id is passed on as the listId extra.
        assertEquals("3001-3", list.getStringExtra("listId"));
    }

    @Test
    public void mvTapOpensItsPageInTheBrowser() throws Exception {
        YinYueMVFragment fragment = onlineTab(4, YinYueMVFragment.class);
        final RecyclerView rv = fragment.getView().findViewById(R.id.recyclerview);
        TestSupport.idleUntil(() -> TestSupport.titles(rv).contains("晨光小路 MV"));
        rv.getLayoutManager().findViewByPosition(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserLauncher.class.getName(), page.getComponent().getClassName());
        assertEquals("晨光小路 MV", page.getStringExtra("title"));
        // Only the end of the url is checked, where it carries the MV's id.
        assertTrue(page.getStringExtra("url").endsWith("id=7001"));
    }

    /** An album or a song list: the songs shown; a tap (row 0 is the header) plays all from that row. */
    private void playsFromTappedRow(Class<? extends Activity> screen, Intent intent, List<String> songs) throws Exception {
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final Lfidufwey lv = activity.findViewById(R.id.lv_music);
        TestSupport.idleUntil(() -> TestSupport.titles(lv).equals(songs));
        // Row 0 is the header, so position 2 is the second song and songs.get(1) is the one
        // expected to play.
        shadowOf(lv).performItemClick(2);
        TestSupport.idleUntil(() -> service.isPlaying());
        assertEquals(songs.size(), service.getMusicList().size());
        assertEquals(songs.get(1), service.getPlayingMusic().getTitle());

        // Child 1 is the first song row, and its more button opens the dialog.
        lv.getChildAt(1).findViewById(R.id.iv_more).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, more.getListView().getCount()); // ringtone, download
    }

    @Test
    public void albumSongsPlayFromTheTappedRow() throws Exception {
        Intent intent = new Intent(app, Jiufgwy.class).putExtra("albumId", "505").putExtra("title", "Neon Rain");
        playsFromTappedRow(Jiufgwy.class, intent, Arrays.asList("Neon Rain", "Blue Kite", "Morning Static"));
    }

    @Test
    public void songListSongsPlayFromTheTappedRow() throws Exception {
        Intent intent = new Intent(app, Diuewiogy.class).putExtra("listId", "3003").putExtra("title", "夜跑歌单");
        playsFromTappedRow(Diuewiogy.class, intent, Arrays.asList("Neon Rain", "Morning Static", "城南旧梦"));
    }

    @Test
    public void browserShowsThePageWithItsTitle() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // startActivity only records an intent on the host activity, and the browser is then built
        // from that recorded intent.
        BrowserLauncher.startActivity(host, base + "mv?page=1&size=1&area=ML", "MV");
        BrowserLauncher browser = Robolectric.buildActivity(BrowserLauncher.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("MV", browser.getSupportActionBar().getTitle());
        // The WebView is expected to be the first child of the activity's content frame.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "mv?page=1&size=1&area=ML", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wrapGridShowsEveryRowInAScrollingParentAndIgnoresDrags() {
        ScrollView scroll = new ScrollView(app);
        MyWrapGridView grid = new MyWrapGridView(app);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1,
                Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")));
        scroll.addView(grid);
        // The scroll view is 320 by 100 pixels exactly. A grid that wraps its content must still
        // lay out all 10 items, in 5 rows of 2, not only those that fit in 100 pixels.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 320, 100);
        assertEquals(10, grid.getChildCount());
        // onTouchEvent reports a move event as handled.
        assertTrue(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50, 0)));
    }

    @Test
    public void loadMoreListAsksOnceUntilTheLoadCompletes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final Lfidufwey lv = new Lfidufwey(activity);
        final int[] loads = {0};
        lv.setOnLoadListener(() -> loads[0]++);
        // 50 rows, more than fit on screen, so the first idle scroll is not at the end.
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(50, "x")));
        activity.setContentView(lv);
        shadowOf(getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]); // not at the end

        lv.setSelection(49);
        shadowOf(getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Scrolling past the last item brings the loading footer into view. The second idle report
        // at the end must not ask again while the load is pending.
        lv.scrollListBy(500); // on to the loading footer
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals(1, lv.getFooterViewsCount());

        // onLoadComplete removes the footer and allows loading again, so the next idle report at
        // the end asks once more, which makes 2.
        lv.onLoadComplete();
        assertEquals(0, lv.getFooterViewsCount());
        shadowOf(getMainLooper()).idle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }

    @Test
    public void lastSeenMarkIsOnThatItemOnlyAndItsTapRuns() {
        MvAdapter adapter = new MvAdapter();
        Gson gson = new Gson();
        adapter.addAll(Arrays.asList(gson.fromJson("{videoId:'1'}", YinYueMV.class),
                gson.fromJson("{videoId:'2'}", YinYueMV.class)));
        final boolean[] tapped = {false};
        // The last-seen mark goes on the item whose videoId is 2, at position 1, and a click on it
        // runs the given listener.
        adapter.setLastSeeId("2", v -> tapped[0] = true);
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        View mark = holder.itemView.findViewById(R.id.txt_refresh);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        assertTrue(tapped[0]);
        adapter.onBindViewHolder(holder, 0); // the same row view, recycled for another item
        assertEquals(View.GONE, mark.getVisibility());
    }
}
