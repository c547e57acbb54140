/*
 * Shows albums in a two-column staggered grid using AlbumAdapter, fetched 20 at a time through
 * MusicApi.getMusicNewList with the title passed to newInstance. The title travels through the
 * fragment arguments and is read in onCreate. Paging uses the offset held in the adapter: initData
 * resets it to 0, and each successful load advances it with addOffset. Pulling down reruns
 * initData, which replaces the list, while pulling up appends the next page from the current
 * offset. Tapping an album opens Jiufgwy with its album id and title.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.aiowegu.Jiufgwy;
import com.talretix.yinyuemus.ciufowey.AlbumAdapter;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.jahygwui.MusicApi;
import com.talretix.yinyuemus.jahygwui.ApiCallback;
import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;

import java.util.List;
import java.util.Random;

public class SongNew2Fragment extends BaseStaggeredFragment implements
        OnItemClickListener<Album> {
    private AlbumAdapter adapter;
    private Random random = new Random();
    private int offset = 0 ;
    private String title ;

    public static SongNew2Fragment newInstance(String title) {
        SongNew2Fragment fragment = new SongNew2Fragment();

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
        initData();
        return view;
    }

    private void initData() {
        adapter.setOffset(0);
        // The offset is reset before the request, so every reload asks from the start.
        MusicApi.getMusicNewList(adapter.getOffset(), 20, title, new ApiCallback<List<Album>>() {
                    @Override
                    public void onSuccess(List<Album> songLists) {
                        if (songLists != null && songLists.size() > 0) {
                            // A full page of 20 passes true to onRefreshFinish and anything
                            // shorter passes false; for example, 12 albums give false. A null or
                            // empty result keeps the old items and also passes false.
                            if (songLists.size() >= 20) {
                                onRefreshFinish(true);
                            } else {
                                onRefreshFinish(false);
                            }
                            adapter.clear();
                            adapter.addPage(songLists);
                            // The offset advances only after a non-empty page, so a failed or
                            // empty load requests the same offset again on the next pull-up.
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
        // Unlike initData, this keeps the existing albums and does not reset the offset, so each
        // successful call appends the following page.
        MusicApi.getMusicNewList(adapter.getOffset(), 20, title,new ApiCallback<List<Album>>() {
            @Override
            public void onSuccess(List<Album> songLists) {
                if (songLists != null && songLists.size() > 0) {
                    if (songLists.size() >= 20) {
                        onRefreshFinish(true);
                    } else {
                        onRefreshFinish(false);
                    }
                    adapter.addPage(songLists);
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
    public void onItemClick(Album data, int position) {
        Jiufgwy.startActivity(getActivity(),data.getAlbum_id(),data.getTitle());
    }

    @Override
    public void onSubItemClick(Album data, int position, int resId) {

    }
}
