package com.talretix.yinyuemus.giweugiowe;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.MusicListAdapter;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;

/**
 * The phone's songs (AppCache.getMusicList()); a tap plays them from that row, and the row of the
 * song playing is checked.
 */
public class MyMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_down)
    private ListView lvDown;
    private MusicListAdapter adapter;

    @Override
    protected void init() {
        adapter = new MusicListAdapter(getActivity());
        lvDown.setAdapter(adapter);
        lvDown.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        onMusicListUpdate();
    }

    @Override
    protected void setListener() {
        lvDown.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.grhtrhtrej;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getPlayService().setMusicList(adapter.getMusics());
        getPlayService().play(position);
    }

    /**
     * Shows the rebuilt local song list. Ignored until the view exists.
     */
    public void onMusicListUpdate() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(AppCache.getMusicList());
        onItemPlay();
    }

    /**
     * Checks the row of the song playing (matched by path), or none. Ignored until the view exists.
     */
    public void onItemPlay() {
        if (lvDown == null || getPlayService() == null) {
            return;
        }
        Music playing = getPlayService().getPlayingMusic();
        for (int i = 0; i < adapter.getCount(); i++) {
            lvDown.setItemChecked(i, playing != null && TextUtils.equals(adapter.getItem(i).getPath(), playing.getPath()));
        }
    }
}
