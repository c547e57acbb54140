/*
 * Feeds one album's songs to SongRowAdapter's rows by giving each song's title and author. addAll
 * appends to the inherited list and refreshes the rows.
 */
package com.talretix.yinyuemus.ciufowey;

import android.content.Context;

import com.talretix.yinyuemus.ciufowey.diuwgow.SongRowAdapter;
import com.talretix.yinyuemus.hiioqgou.Album;

import java.util.List;

/**
 * List adapter for the songs of one album.
 */
public class AlbumSongAdapter extends SongRowAdapter<Album.Song> {

	public AlbumSongAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public List<Album.Song> getSongs() {
		return songs;
	}

	public void addAll(List<Album.Song> list) {
		songs.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	protected String getTitle(Album.Song song) {
		return song.getTitle();
	}

	@Override
	protected String getAuthor(Album.Song song) {
		return song.getAuthor();
	}
}
