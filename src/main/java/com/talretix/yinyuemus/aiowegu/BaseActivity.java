package com.talretix.yinyuemus.aiowegu;

import android.support.v7.app.AppCompatActivity;

import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.ViewBinder;

/**
 * Base of the activities: @Bind fields are set as soon as the content view is.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewBinder.bind(this, getWindow().getDecorView());
    }

    protected MusicService getPlayService() {
        return AppCache.getPlayService();
    }
}
