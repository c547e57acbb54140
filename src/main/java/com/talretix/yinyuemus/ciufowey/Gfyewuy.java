package com.talretix.yinyuemus.ciufowey;

import com.talretix.yinyuemus.ciufowey.diuwgow.LastSeeAdapter;
import com.talretix.yinyuemus.hiioqgou.Mhhfhy;

/**
 * Song lists: cover and title.
 */
public class Gfyewuy extends LastSeeAdapter<Mhhfhy> {
	@Override
	protected String getId(Mhhfhy data) {
		return data.getListid();
	}

	@Override
	protected String getPic(Mhhfhy data) {
		return data.getPic();
	}

	@Override
	protected String getTitle(Mhhfhy data) {
		return data.getTitle();
	}
}
