/*
 * Lists music videos for category "ML" in the RecyclerView supplied by BaseStaggeredFragment, with
 * a banner ad below. initData loads the first page of 20 on creation, pull-down prepends a
 * randomly chosen batch and marks where the older items begin, and pull-up appends the page
 * reported by adapter.getIndex(). onRefreshFinish tells the base whether more can load, and every
 * callback also stops swipeRefresh. Tapping an item opens its video page through BrowserLauncher
 * and logs an analytics event.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.aiowegu.BrowserLauncher;
import com.talretix.yinyuemus.ciufowey.MvAdapter;
import com.talretix.yinyuemus.hiioqgou.YinYueMV;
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

public class YinYueMVFragment extends BaseStaggeredFragment implements OnItemClickListener<YinYueMV> {


    private MvAdapter adapter;
    private Random random=new Random();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // adapter is assigned only in createAdapter, and initData's callbacks use it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        final AdView mAdView= view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("okhttp","adload");
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("okhttp","onAdFailedToLoad"+i);
            }

            @Override
            public void onAdOpened() {
                Log.d("okhttp","onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("okhttp","onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("okhttp","onAdClosed");
            }
        });
        return view;
    }

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Kept in a field for the data callbacks; this fragment is registered to receive item
        // clicks.
        adapter = new MvAdapter();
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

    }

    private void initData() {
        MusicApi.getYinYueMVList(1, 20,"ML",new ApiCallback<List<YinYueMV>>() {
            @Override
            public void onSuccess(List<YinYueMV> yinYueMVs) {
                if (yinYueMVs != null && yinYueMVs.size() > 0) {
                    adapter.clear();
                    adapter.addPage(yinYueMVs);

                    // Only a full page of 20 reports that more may exist; e.g. 12 items, an empty
                    // or null list, or a failure all report false.
                    if (yinYueMVs.size()>= 20) {
                        onRefreshFinish(true);
                    } else {
                        onRefreshFinish(false);
                    }
                } else {
                    onRefreshFinish(false);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFail(Exception e) {
                swipeRefresh.setRefreshing(false);
                onRefreshFinish(false);
            }
        });
    }

    @Override
    protected void onPullDown() {
        // Fetches a random batch each pull: pageNo in 1–100 (pages start at 1) and pageSize in 1–20.
        int pageNo=random.nextInt(100)+1;
        int pageSize=random.nextInt(20)+1;
        MusicApi.getYinYueMVList(pageNo, pageSize,"ML",new ApiCallback<List<YinYueMV>>() {
            @Override
            public void onSuccess(List<YinYueMV> yinYueMVs) {
                if (yinYueMVs != null && yinYueMVs.size() > 0) {
                    // The last fetched item's video id marks the boundary; tapping that marker
                    // scrolls to the top, shows the spinner and reruns onPullDown after 500 ms.
                    adapter.setLastSeeId("" + yinYueMVs.get(yinYueMVs.size()-1).getVideoId(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.smoothScrollToPosition(0);
                            swipeRefresh.setRefreshing(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onPullDown();
                                }
                            },500);
                        }
                    });
                    // New items go above the existing ones, which are kept.
                    adapter.addTops(yinYueMVs);
                    // The toast counts only the items in this batch.
                    ToastHelper.showToast(getActivity(), "华语音乐推荐引擎有" + yinYueMVs.size()
                            + "条更新", recyclerView);
                } else {
                    ToastHelper.showToast(getActivity(), "暂无更新，休息一会", recyclerView);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFail(Exception e) {
                swipeRefresh.setRefreshing(false);
                ToastHelper.showToast(getActivity(), "暂无更新，休息一会", recyclerView);
            }
        });
    }

    @Override
    protected void onPullUp() {
        // Unlike initData, any non-empty page reports true whatever its size, so loading stops
        // only on an empty, null or failed result.
        MusicApi.getYinYueMVList(adapter.getIndex(), 20,"ML",new ApiCallback<List<YinYueMV>>() {
            @Override
            public void onSuccess(List<YinYueMV> yinYueMVs) {
                if (yinYueMVs != null && yinYueMVs.size() > 0) {
                    adapter.addPage(yinYueMVs);
                    onRefreshFinish(true);
                } else {
                    onRefreshFinish(false);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFail(Exception e) {
                swipeRefresh.setRefreshing(false);
                onRefreshFinish(false);
            }
        });
    }

    @Override
    public void onItemClick(YinYueMV data, int position) {
        // The page URL is built from the video id, and the title is passed along to the launcher.
        BrowserLauncher.startActivity(getActivity(),"http://m2.yinyuetai.com/video.html?id="+data.getVideoId(),data.getTitle());
        MobclickAgent.onEvent(getActivity(), "MV_list");
    }

    @Override
    public void onSubItemClick(YinYueMV data, int position, int resId) {

    }


}
