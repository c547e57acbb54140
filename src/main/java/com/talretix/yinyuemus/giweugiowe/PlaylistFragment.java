package com.talretix.yinyuemus.giweugiowe;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.MusicListAdapter;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;

/**
 * The play service's current list, as it is each time the tab is shown; a tap plays that entry.
 */
public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_down)
    private ListView lvDown;
    private MusicListAdapter adapter;

    @Override
    protected void init() {
        adapter = new MusicListAdapter(getActivity());
        lvDown.setAdapter(adapter);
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
    public void onResume() {
        super.onResume();
        showMusicList();
    }

    /**
     * The pager calls this before the view exists too; onResume covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            showMusicList();
        }
    }

    private void showMusicList() {
        // A fragment restored with its activity can resume before the service is created.
        if (getPlayService() != null) {
            adapter.clear();
            adapter.addAll(getPlayService().getMusicList());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getPlayService().play(position);
    }
}
