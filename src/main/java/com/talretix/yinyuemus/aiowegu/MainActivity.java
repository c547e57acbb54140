/*
 * Builds the launcher's two-tab pager, then starts and binds the play service so that the service
 * keeps running on its own and also reports to this activity. Once connected, the activity becomes
 * the service's event listener. It forwards song changes and list rebuilds to the local tab's
 * fragment. It also asks for storage access and, when that is granted, has the service rescan the
 * phone's songs. On destroy it clears the listener before unbinding, so the service, which keeps
 * running, no longer calls back into this activity.
 */
package com.talretix.yinyuemus.aiowegu;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.ciufowey.FragmentAdapter;
import com.talretix.yinyuemus.diugw.OnPlayEventListener;
import com.talretix.yinyuemus.giweugiowe.LocalMusicFragment;
import com.talretix.yinyuemus.giweugiowe.OnlineMusicFragment;
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.Bind;

import java.util.Arrays;

/**
 * The launcher: local and online music in two tabs. It starts the play service and passes the
 * service's events on to the local music tab.
 */
public class MainActivity extends BaseActivity implements OnPlayEventListener, ServiceConnection {

    @Bind(R.id.vp)
    private ViewPager vp;
    @Bind(R.id.tab)
    private TabLayout tab;
    /**
     * Kept in a field, not only handed to the adapter, because service events are forwarded to
     * this same instance.
     */
    private LocalMusicFragment localMusicFragment = new LocalMusicFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eqgq);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // Fragments and titles are paired by index, so local music is tab 0 and online music is
        // tab 1.
        adapter.addAll(Arrays.<Fragment>asList(localMusicFragment, new OnlineMusicFragment()));
        adapter.addTitles(Arrays.asList(getString(R.string.local_music), getString(R.string.online_music)));
        vp.setAdapter(adapter);
        tab.setupWithViewPager(vp);

        Intent intent = new Intent(this, MusicService.class);
        // startService before bindService keeps the service alive after unbindService in
        // onDestroy; a service that is only bound stops when its last client unbinds.
        startService(intent);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; onRequestPermissionsResult reads only grantResults[0] and does not
            // look at the code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service registers itself in AppCache when it is created, before it is connected; its
        // first scan has run by then, so the local list is shown too.
        if (getPlayService() != null) {
            getPlayService().setOnPlayEventListener(this);
            onMusicListUpdate();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service scans only with the grant: scan now that the songs can be read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && getPlayService() != null) {
            // updateMusicList rebuilds the shared list but calls no listener, so the local tab is
            // refreshed here right after.
            getPlayService().updateMusicList();
            onMusicListUpdate();
        }
    }

    @Override
    public void onChange(Music music) {
        // Called from the service's onPrepared; the fragment reads the playing song from the
        // service itself, so the argument is not passed on.
        localMusicFragment.onItemPlay();
    }

    @Override
    public void onMusicListUpdate() {
        localMusicFragment.onMusicListUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_play) {
            startActivity(new Intent(this, PlayActivity.class));
        } else if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, Boiewgu.class));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first because the service outlives this activity and would
        // otherwise keep calling this fragment after destroy.
        if (getPlayService() != null) {
            getPlayService().setOnPlayEventListener(null);
        }
        unbindService(this);
        super.onDestroy();
    }
}
