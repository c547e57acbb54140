/*
 * Adds a last-seen mark to a recycler of cover-and-title items. setLastSeeId stores an id and a
 * click listener. When a row whose getId equals that id is bound, its txt_refresh view is shown
 * and runs that listener on tap. Subclasses supply only the id, picture and title of their item
 * type.
 */
package com.talretix.yinyuemus.ciufowey.diuwgow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.zvckhuygq.BitmapUtils;

/**
 * Cover-and-title items (visyiuytrt) that can mark the last item of a pull-down's batch: that
 * item shows txt_refresh, and a tap on it runs the listener given with the id.
 */
public abstract class LastSeeAdapter<T> extends BaseRecyclerAdapter<T> {
	private String lastSeeId;
	private View.OnClickListener refreshListener;

	/**
	 * Takes effect as rows are next bound; with a null id no item is marked.
	 */
	public void setLastSeeId(String id, View.OnClickListener listener) {
		lastSeeId = id;
		refreshListener = listener;
	}

	protected abstract String getId(T data);

	protected abstract String getPic(T data);

	protected abstract String getTitle(T data);

	class ViewHolder extends BaseViewHolder<T> {
		private ImageView ivPic;
		private TextView tvTitle;
		private TextView refreshTxt;

		public ViewHolder(ViewGroup parent) {
			super(parent, R.layout.visyiuytrt);
			ivPic = $(R.id.iv_pic);
			tvTitle = $(R.id.tv_title);
			refreshTxt = $(R.id.txt_refresh);
			// The text is set once per holder; each bind changes only its visibility, and its
			// listener when shown.
			refreshTxt.setText(R.string.last_see);
		}

		@Override
		public void setData(T data, int position) {
			BitmapUtils.displayImage(ivPic, getPic(data));
			tvTitle.setText(getTitle(data));
			if (lastSeeId != null && lastSeeId.equals(getId(data))) {
				refreshTxt.setVisibility(View.VISIBLE);
				refreshTxt.setOnClickListener(refreshListener);
			} else {
				// Hidden again for other items because holders are recycled between items.
				refreshTxt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(parent);
	}
}
