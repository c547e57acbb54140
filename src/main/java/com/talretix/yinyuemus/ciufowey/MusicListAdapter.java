/*
 * Keeps Music items for a ListView and builds each row from layout uhfuiayuy, reusing rows through
 * a ViewHolder kept in the view's tag. Only the "more" icon reports to this adapter's listener; a
 * tap on the row itself goes to the ListView's own item listener. addAll, clear and remove each
 * change the list and refresh the view at once.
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
import com.talretix.yinyuemus.hiioqgou.Music;
import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for Music rows (title, artist). A tap on a row's "more" icon reaches the listener as
 * onSubItemClick(music, position, R.id.iv_more).
 */
public class MusicListAdapter extends BaseAdapter {
	private Context context;
	private List<Music> musics = new ArrayList<>();
	private OnItemClickListener<Music> mListener;

	public MusicListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setListener(OnItemClickListener<Music> listener) {
		mListener = listener;
	}

	/**
	 * The live list, not a copy; MyMusicFragment hands it to setMusicList, which copies it.
	 */
	public List<Music> getMusics() {
		return musics;
	}

	public void addAll(List<Music> list) {
		musics.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		musics.clear();
		notifyDataSetChanged();
	}

	/**
	 * Later rows shift up by one; their "more" callbacks get the new positions when getView binds
	 * them again.
	 */
	public void remove(int position) {
		musics.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Music getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are removed or cleared.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Music music = musics.get(position);
		// New rows find their views once and cache them in the tag; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.uhfuiayuy, null);
			holder = new ViewHolder();
			holder.tvTitle = convertView.findViewById(R.id.tv_title);
			holder.tvArtist = convertView.findViewById(R.id.tv_personName);
			holder.ivMore = convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(music.getTitle());
		holder.tvArtist.setText(music.getArtist());
		// Rebound on every getView, so a recycled row reports its current position.
		holder.ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap on the icon does nothing.
				if (mListener != null) {
					mListener.onSubItemClick(music, position, R.id.iv_more);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvArtist;
		ImageView ivMore;
	}
}
