/*
 * Shows song lists in a two-column staggered grid backed by SongListAdapter, fetched through
 * MusicApi.getSongList with the category "全部". Creating the view loads a banner ad and then runs
 * initData, which replaces the list with 20 items from a random page. Pulling down prepends a
 * random-sized batch from another random page, and pulling up appends 20 more using the page index
 * stored in the adapter. Each network callback ends by stopping the swipeRefresh spinner. Tapping
 * an item opens Diuewiogy with the list's id and title and records a "song_list" analytics event.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.aiowegu.Diuewiogy;
import com.talretix.yinyuemus.ciufowey.SongListAdapter;
import com.talretix.yinyuemus.hiioqgou.SongList;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.vadyog.ToastHelper;
import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

/**
 * @Description: 歌曲列表
 */
public class SongListFragment extends BaseStaggeredFragment implements
        OnItemClickListener<SongList> {
    private SongListAdapter adapter;
    /**
     * Supplies the random page numbers in initData and onPullDown and the random batch size in
     * onPullDown.
     */
    private Random random = new Random();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The banner is made visible only from onAdLoaded; the other callbacks only log, so a
        // failed load leaves the view as the layout declared it.
        final AdView mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d("okhttp", "adload" );
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("okhttp", "onAdFailedToLoad" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.d("okhttp", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.d("okhttp", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("okhttp", "onAdClosed");
            }
        });
        // initData dereferences adapter straight away, and adapter is assigned only in
        // createAdapter, so createAdapter must already have run by this point.
        initData();
        return view;
    }

    private void initData() {
        // Starts at a random page from 1 to 400 (pages start at 1) and stores it in the adapter, so
        // onPullUp requests by that same index.
        int pageNo = random.nextInt(400) + 1;
        adapter.setIndex(pageNo);
        MusicApi.getSongList(pageNo, 20, "全部",
                new ApiCallback<List<SongList>>() {
                    @Override
                    public void onSuccess(List<SongList> songLists) {
                        // Example: 20 items pass true to onRefreshFinish and 7 items pass false. A
                        // null or empty result also passes false and leaves the current items
                        // untouched.
                        if (songLists != null && songLists.size() > 0) {
                            if (songLists.size() >= 20) {
                                onRefreshFinish(true);
                            } else {
                                onRefreshFinish(false);
                            }
                            // Clearing before addPage makes a reload replace the shown items
                            // instead of extending them.
                            adapter.clear();
                            adapter.addPage(songLists);
                        } else {
                            onRefreshFinish(false);
                        }
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        onRefreshFinish(false);
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field because every load callback adds to it directly, and onPullUp reads the
        // stored page index from it.
        adapter = new SongListAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, scrolling vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void onPullDown() {
        // Each pull-down picks a random page from 1 to 400 and a random size from 1 to 20. The
        // result can therefore be smaller than the 20 items initData and onPullUp ask for.
        int pageNo = random.nextInt(400) + 1;
        int pageSize = random.nextInt(20) + 1;
        MusicApi.getSongList(pageNo, pageSize, "全部",new ApiCallback<List<SongList>>() {
            @Override
            public void onSuccess(List<SongList> songLists) {
                if (songLists != null && songLists.size() > 0) {
                    // The last returned item's listid is handed to the adapter together with a
                    // click handler. A click scrolls to the top, turns the spinner on and, 500 ms
                    // later, runs onPullDown again for another random batch.
                    adapter.setLastSeeId("" +
                            songLists.get(songLists.size() - 1).getListid(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.smoothScrollToPosition(0);
                            swipeRefresh.setRefreshing(true);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    onPullDown();
                                }
                            }, 500);
                        }
                    });
                    // addTops puts the new batch ahead of the existing items. The success path
                    // never calls onRefreshFinish; only the failure path does.
                    adapter.addTops(songLists);
                    ToastHelper.showToast(getActivity(), "华语音乐推荐引擎有" + songLists.size() + "条更新", recyclerView);
                } else {
                    ToastHelper.showToast(getActivity(), "暂无更新，休息一会", recyclerView);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFail(Exception e) {
                onRefreshFinish(false);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onPullUp() {
        // Uses the adapter's stored index rather than a new random page, so loading more after
        // initData continues from that page. A non-empty result of any size passes true to
        // onRefreshFinish.
        MusicApi.getSongList(adapter.getIndex(), 20, "全部",
                new ApiCallback<List<SongList>>() {
                    @Override
                    public void onSuccess(List<SongList> songLists) {
                        if (songLists != null && songLists.size() > 0) {
                            onRefreshFinish(true);
                            adapter.addPage(songLists);
                        } else {
                            onRefreshFinish(false);
                        }
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                        onRefreshFinish(false);
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(SongList data, int position) {
        Diuewiogy.startActivity(getActivity(), data.getListid(), data.getTitle());
        MobclickAgent.onEvent(getActivity(), "song_list");
    }

    @Override
    public void onSubItemClick(SongList data, int position, int resId) {

    }
}
