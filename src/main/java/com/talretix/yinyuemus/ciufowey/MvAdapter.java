/*
 * Shows MVs in LastSeeAdapter's cover-and-title rows; the video id is what setLastSeeId is
 * compared with to mark the last-seen item.
 */
package com.talretix.yinyuemus.ciufowey;

import com.talretix.yinyuemus.ciufowey.diuwgow.LastSeeAdapter;
import com.talretix.yinyuemus.hiioqgou.YinYueMV;

/**
 * MVs: cover and title.
 */
public class MvAdapter extends LastSeeAdapter<YinYueMV> {
	@Override
	protected String getId(YinYueMV data) {
		return data.getVideoId();
	}

	@Override
	protected String getPic(YinYueMV data) {
		return data.getPic();
	}

	@Override
	protected String getTitle(YinYueMV data) {
		return data.getTitle();
	}
}
