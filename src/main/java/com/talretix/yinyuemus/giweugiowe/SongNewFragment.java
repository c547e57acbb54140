/*
 * Shows albums in a two-column staggered grid from AlbumAdapter, loading one page of 20 through
 * MusicApi.getMusicNewList, filtered by the title given to newInstance. Creating the view sets the
 * no-more-data text and loads a banner ad, then runs initData, which resets the adapter offset to
 * 0 and replaces the list. Pulling down repeats that load. Pulling up fetches nothing, so the list
 * stays at the first page, and onOther opens Kiofuwoy. Tapping an album opens Jiufgwy with its
 * album id and title.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.aiowegu.Jiufgwy;
import com.talretix.yinyuemus.aiowegu.Kiofuwoy;
import com.talretix.yinyuemus.ciufowey.AlbumAdapter;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Random;

public class SongNewFragment extends BaseStaggeredFragment implements
        OnItemClickListener<Album> {
    private AlbumAdapter adapter;
    private Random random = new Random();
    private int offset = 0 ;
    private String title ;

    public static SongNewFragment newInstance(String title) {
        SongNewFragment fragment = new SongNewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through newInstance. Without arguments, getArguments() returns
        // null and this call throws a NullPointerException.
        title = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setNoMoreDataText("更多新歌");
        // The ad view becomes visible only in onAdLoaded; the remaining callbacks just log, so a
        // failed load leaves it as the layout declared it.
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
        // initData uses adapter at once, and adapter is assigned only in createAdapter, so
        // createAdapter must already have run by this point.
        initData();
        return view;
    }

    private void initData() {
        adapter.setOffset(0);
        // Resetting the offset first makes each reload start from the beginning.
        MusicApi.getMusicNewList(adapter.getOffset(), 20, title, new ApiCallback<List<Album>>() {
                    @Override
                    public void onSuccess(List<Album> songLists) {
                        if (songLists != null && songLists.size() > 0) {
                            // Example: 20 albums pass true to onRefreshFinish and 12 pass false. A
                            // null or empty result keeps the old items and also passes false.
                            if (songLists.size() >= 20) {
                                onRefreshFinish(true);
                            } else {
                                onRefreshFinish(false);
                            }
                            adapter.clear();
                            adapter.addPage(songLists);
                            // The adapter's offset advances only after a non-empty page.
                            adapter.addOffset();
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
        adapter = new AlbumAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void onPullDown() {
        initData();
    }

    @Override
    protected void onPullUp() {
        // Ends the pull-up at once, passing false and stopping the spinner, without any network
        // request. As a result, only the first page of 20 from initData is ever shown.
        onRefreshFinish(false);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onOther() {
        // Opens Kiofuwoy as a separate activity; the Intent carries no extras.
        startActivity(new Intent(getActivity(),Kiofuwoy.class));
    }

    @Override
    public void onItemClick(Album data, int position) {
        Jiufgwy.startActivity(getActivity(),data.getAlbum_id(),data.getTitle());
    }

    @Override
    public void onSubItemClick(Album data, int position, int resId) {

    }
}
