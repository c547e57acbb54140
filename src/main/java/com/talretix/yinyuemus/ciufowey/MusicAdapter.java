/*
 * Feeds a ListView of MusicBySl songs, each row showing title and author plus a "more" icon that
 * reports its row position to an OnMoreClickListener. Alongside the list the adapter keeps a
 * 1-based page counter: addPage appends a page and advances it, clear empties the list and resets
 * it to 1, and addAll appends without touching it.
 */
package com.talretix.yinyuemus.ciufowey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.hiioqgou.MusicBySl;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
	private Context context;
	private List<MusicBySl> musicBySls = new ArrayList<>();
	/**
	 * Next page number, starting at 1; after two addPage calls it reads 3.
	 */
	private int pageNo = 1;
	private OnMoreClickListener mListener;
	public int getPageNo() {
		return pageNo;
	}

  public void setOnMoreClickListener(OnMoreClickListener listener) {
			mListener = listener;
	}

	/**
	 * Returns the live backing list rather than a copy, so callers that edit it change what the
	 * adapter shows.
	 */
	public List<MusicBySl> getMusicBySls() {
		return musicBySls;
	}
	public void addAll(List<MusicBySl> musics) {
		musicBySls.addAll(musics);
		notifyDataSetChanged();
	}
	/**
	 * Unlike addAll and addPage, clear does not call notifyDataSetChanged, so the ListView redraws
	 * only on the next notify.
	 */
	public void clear() {
		this.musicBySls.clear();
		pageNo = 1;
	}
	public void addPage(List<MusicBySl> musicBySls) {
		this.musicBySls.addAll(musicBySls);
		notifyDataSetChanged();
		pageNo++;
	}

	public MusicAdapter(Context context) {
		super();
		this.context = context;
	}
	@Override
	public int getCount() {
		return musicBySls.size();
	}
	@Override
	public MusicBySl getItem(int position) {
		return musicBySls.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MusicBySl musicBySl = musicBySls.get(position);
		// Rows are recycled: a fresh row is inflated and its views cached in a ViewHolder tag only
		// when convertView is null, and reused rows read that holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uhfuiayuy, null);
			holder = new ViewHolder();
			holder.tvTitle = convertView.findViewById(R.id.tv_title);
			holder.tvAuthor = convertView.findViewById(R.id.tv_personName);
			holder.ivMore = convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(musicBySl.getTitle());
		holder.tvAuthor.setText(musicBySl.getAuthor());
		// A new click listener is set on every bind so a reused icon reports the current position,
		// not the one it was first built for; a click does nothing while no listener is set.
		holder.ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMoreClick(position);
				}
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tvTitle;
		TextView tvAuthor;
		ImageView ivMore;
	}
}
