/*
 * Base ListView adapter for song rows. It keeps a protected item list that subclasses fill, and
 * binds title and author through getTitle and getAuthor. A tap on a row's "more" icon goes to the
 * OnMoreClickListener with the row's position. Rows are reused from convertView, but their views
 * are looked up by id on every call.
 */
package com.talretix.yinyuemus.ciufowey.diuwgow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.OnMoreClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of song rows (uhfuiayuy: title, author, "more" icon); subclasses name the title
 * and the author of their item type.
 */
public abstract class SongRowAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * Protected so that subclasses append to it directly; they call notifyDataSetChanged
	 * themselves afterwards.
	 */
	protected List<T> songs = new ArrayList<>();
	private OnMoreClickListener mListener;

	public SongRowAdapter(Context context) {
		this.context = context;
	}

	protected abstract String getTitle(T song);

	protected abstract String getAuthor(T song);

	public void setOnMoreClickListener(OnMoreClickListener listener) {
		mListener = listener;
	}

	public void clear() {
		// Empties the list without a refresh; the rows change when the list is next refreshed.
		songs.clear();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public T getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.uhfuiayuy, parent, false);
		}
		T song = songs.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getTitle(song));
		((TextView) convertView.findViewById(R.id.tv_personName)).setText(getAuthor(song));
		// Rebound on every call, so a recycled row reports its current position.
		convertView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed; the item itself is at getItem(position).
				mListener.onMoreClick(position);
			}
		});
		return convertView;
	}
}
