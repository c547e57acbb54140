package com.talretix.yinyuemus.ciufowey;

import android.content.Context;

import com.talretix.yinyuemus.ciufowey.diuwgow.SongRowAdapter;
import com.talretix.yinyuemus.hiioqgou.TodayMusic;

import java.util.List;

/**
 * List adapter for today's picks. pageNo is the next page to ask for: 1 at first, one more per
 * addPage, back to 1 on clear.
 */
public class TodayMusicAdapter extends SongRowAdapter<TodayMusic> {
	private int pageNo = 1;

	public TodayMusicAdapter(Context context) {
		super(context);
	}

	public List<TodayMusic> getMusicList() {
		return songs;
	}

	public int getPageNo() {
		return pageNo;
	}

	@Override
	public void clear() {
		super.clear();
		pageNo = 1;
	}

	public void addPage(List<TodayMusic> page) {
		songs.addAll(page);
		notifyDataSetChanged();
		pageNo++;
	}

	@Override
	protected String getTitle(TodayMusic music) {
		return music.getTitle();
	}

	@Override
	protected String getAuthor(TodayMusic music) {
		return music.getAuthor();
	}
}
