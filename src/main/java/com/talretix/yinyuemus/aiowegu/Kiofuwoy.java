package com.talretix.yinyuemus.aiowegu;

import android.os.Bundle;

import com.talretix.yinyuemus.giweugiowe.SongNew2Fragment;

/**
 * More new albums: SongNew2Fragment, the paged list, as the whole screen.
 */
public class Kiofuwoy extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SongNew2Fragment.newInstance("推荐")).commit();
        }
    }
}
