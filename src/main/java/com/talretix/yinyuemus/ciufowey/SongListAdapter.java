/*
 * Shows song lists in LastSeeAdapter's cover-and-title rows; the list id is what setLastSeeId is
 * compared with to mark the last-seen item.
 */
package com.talretix.yinyuemus.ciufowey;

import com.talretix.yinyuemus.ciufowey.diuwgow.LastSeeAdapter;
import com.talretix.yinyuemus.hiioqgou.SongList;

/**
 * Song lists: cover and title.
 */
public class SongListAdapter extends LastSeeAdapter<SongList> {
	@Override
	protected String getId(SongList data) {
		return data.getListid();
	}

	@Override
	protected String getPic(SongList data) {
		return data.getPic();
	}

	@Override
	protected String getTitle(SongList data) {
		return data.getTitle();
	}
}
