/*
 * Hosts two tabs in a ViewPager, MyMusicFragment and DownloadMusicFragment, and forwards
 * list-update and play calls to the first. init fills titles and fragments in matching order,
 * hands both to a FragmentAdapter and ties the TabLayout to the pager. Selecting a page sends an
 * analytics event.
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

public class LocalMusicFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @Bind(R.id.vp)
    private ViewPager vp;
    @Bind(R.id.tab)
    private TabLayout tab;
    private FragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Kept so that outside calls can be forwarded; both stay null until init runs.
     */
    private MyMusicFragment myMusicFragment;
    private DownloadMusicFragment myDownloadFragment;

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
        // Titles and fragments are added in the same order, so index 0 is MyMusicFragment and
        // index 1 is DownloadMusicFragment; onPageSelected relies on that order.
        titles.add(getResources().getString(R.string.my_music));
        titles.add(getResources().getString(R.string.my_down));
        fragments.add(myMusicFragment = new MyMusicFragment());
        fragments.add(myDownloadFragment = new DownloadMusicFragment());
        // Fixed mode spreads the two tabs across the full width.
        tab.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentAdapter(getChildFragmentManager());
        adapter.addAll(fragments);
        adapter.addTitles(titles);
        vp.setAdapter(adapter);
        tab.setupWithViewPager(vp);
        tab.setTabsFromPagerAdapter(adapter);
        // Called last, once myMusicFragment exists, so the first tab receives the call at setup.
        onItemPlay();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.eqgq;
    }

    /**
     * Before init the fragment is null and the call is dropped.
     */
    public void onMusicListUpdate() {
        if (myMusicFragment != null) {
            myMusicFragment.onMusicListUpdate();
        }
    }

    public void onItemPlay() {
        if (myMusicFragment != null) {
            myMusicFragment.onItemPlay();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            MobclickAgent.onEvent(getActivity(), "tab_local");
        } else if (position == 1) {
            MobclickAgent.onEvent(getActivity(), "tab_download");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
