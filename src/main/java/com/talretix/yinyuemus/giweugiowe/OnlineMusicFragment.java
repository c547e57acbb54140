/*
 * Hosts five online sections in a ViewPager with scrollable tabs, backed by SongNewFragment,
 * TodayRecommendFragment, PlaylistFragment, SongListFragment and YinYueMVFragment. init builds
 * titles and fragments in matching order, gives them to a FragmentAdapter and links the TabLayout
 * to the pager. Page changes send analytics events.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.FragmentAdapter;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnlineMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.vp)
    private ViewPager vp;
    @Bind(R.id.tab)
    private TabLayout tab;
    private FragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        vp.addOnPageChangeListener(this);
        // Titles must stay in the same order as the fragments below, because index i of each forms
        // tab i. The third title comes from resources; the others are fixed text.
        titles.add("新歌速递");
        titles.add("今日推荐");
        titles.add(getResources().getString(R.string.play_list));
        titles.add("歌单");
        titles.add("音悦MV");
        // Each init call creates new fragment instances and appends them to the shared lists.
        fragments.add(SongNewFragment.newInstance("推荐"));
        fragments.add(new TodayRecommendFragment());
        fragments.add(new PlaylistFragment());
        fragments.add(new SongListFragment());
        fragments.add(new YinYueMVFragment());
        // Scrollable mode lets the five titles scroll sideways rather than being squeezed into the
        // width.
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        adapter = new FragmentAdapter(getChildFragmentManager());
        adapter.addAll(fragments);
        adapter.addTitles(titles);
        vp.setAdapter(adapter);
        // Links tab selection with pager pages, so swiping and tapping a tab stay in step.
        tab.setupWithViewPager(vp);
        tab.setTabsFromPagerAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.htrejhjtey;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Event names are keyed by page index, so reordering pages changes which event each tab
        // sends. Position 0 (new songs) has no event.
        if (position == 1) {
            MobclickAgent.onEvent(getActivity(), "tab_today");
        } else if (position == 2) {
            MobclickAgent.onEvent(getActivity(), "tab_play_list");
        } else if (position == 3) {
            MobclickAgent.onEvent(getActivity(), "tab_song_list");
        } else if (position == 4) {
            MobclickAgent.onEvent(getActivity(), "tab_mv");
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
