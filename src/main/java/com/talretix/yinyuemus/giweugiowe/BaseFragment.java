/*
 * Subclasses get a view inflated from getLayoutID() with its @Bind fields already set, so both
 * init() and setListener() can use the bound views. getPlayService() reads the shared service from
 * AppCache.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.biuofgwey.MusicService;
import com.talretix.yinyuemus.kljadlkh.AppCache;
import com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav.ViewBinder;

/**
 * Base of the fragments: inflates getLayoutID(), binds the @Bind fields, then runs init() and
 * setListener().
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container: the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutID(), container, false);
        ViewBinder.bind(this, view);
        init();
        setListener();
        return view;
    }

    protected abstract void init();

    protected abstract void setListener();

    protected abstract int getLayoutID();

    protected MusicService getPlayService() {
        // Null until MusicService.onCreate has stored itself in AppCache.
        return AppCache.getPlayService();
    }
}
