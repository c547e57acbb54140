package com.talretix.yinyuemus.kljadlkh;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    /**
     * Set before any activity, service or receiver is created.
     */
    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
    }
}
