package com.talretix.yinyuemus.kljadlkh;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    /**
     * Set as soon as the application has its context, before any activity, service or receiver is
     * made (PushReceiver reads it in its field initialisers).
     */
    public static Context CONTEXT;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CONTEXT = this;
    }
}
