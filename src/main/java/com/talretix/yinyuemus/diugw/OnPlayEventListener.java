package com.talretix.yinyuemus.diugw;

import com.talretix.yinyuemus.hiioqgou.Music;

/**
 * Events of the play service, on the main thread.
 */
public interface OnPlayEventListener {

    /**
     * The song playing has changed to music.
     */
    void onChange(Music music);

    /**
     * The local song list (AppCache.getMusicList()) has been rebuilt.
     */
    void onMusicListUpdate();
}
