package com.talretix.yinyuemus.jahygwui;

/**
 * Callback of a MusicApi call; every method runs on the main thread.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFail(Exception e);

    /**
     * Fraction done (0 to 1) of a downloadFile call.
     */
    public void onProgress(float progress) {
    }
}
