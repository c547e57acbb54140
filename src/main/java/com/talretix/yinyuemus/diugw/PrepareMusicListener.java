/*
 * Listener with three callbacks: one before preparing, one on success carrying the Music result,
 * and one on failure.
 */
package com.talretix.yinyuemus.diugw;

import com.talretix.yinyuemus.hiioqgou.Music;

public interface PrepareMusicListener  {

    void onPrepare();

    void onSuccess(Music result);

    void onFail();
}
