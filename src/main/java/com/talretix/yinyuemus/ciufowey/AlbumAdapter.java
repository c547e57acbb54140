/*
 * Binds Album items into RecyclerView rows inflated from R.layout.visyiuytrt, each showing a cover
 * image, an "author - title" line and the publish time. An offset counter, advanced in steps of
 * 20, lets callers keep track of how far paging has gone.
 */
package com.talretix.yinyuemus.ciufowey;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.diuwgow.BaseRecyclerAdapter;
import com.talretix.yinyuemus.ciufowey.diuwgow.BaseViewHolder;
import com.talretix.yinyuemus.hiioqgou.Album;
import com.talretix.yinyuemus.zvckhuygq.BitmapUtils;

public class AlbumAdapter extends BaseRecyclerAdapter<Album> {
   /**
    * Paging offset: addOffset moves it forward by 20, so three calls from 0 leave it at 60, while
    * setOffset overwrites it directly.
    */
   private int offset = 0;
		public void addOffset(){
			offset += 20;
		}
		public void setOffset(int offset){
			this.offset = offset;
		}
		public int getOffset(){
			return offset;
		}

	class ViewHolder extends BaseViewHolder<Album> {

		private ImageView ivPic;
		private TextView tvTitle;
		private TextView tvTag;
		private TextView refreshTxt;
		/**
		 * OnCreateViewHolder builds holders only through the two-argument constructor, which is
		 * the one that fills the view fields.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
		}
		public ViewHolder(ViewGroup parent, @LayoutRes int res) {
			super(parent, res);
			ivPic = $(R.id.iv_pic);
			tvTitle = $(R.id.tv_title);
			tvTag = $(R.id.tv_tag);
			refreshTxt=  $(R.id.txt_refresh);
		}
		@Override
		public void setData(Album data, int position) {
			// The superclass call runs first; the title line then joins author and title, so
			// author "A" and title "B" show as "A - B".
			super.setData(data, position);
			BitmapUtils.displayImage(ivPic,data.getPic_radio());
			tvTitle.setText(data.getAuthor() + " - " + data.getTitle());
			tvTag.setText(data.getPublishtime());
		}
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(parent, R.layout.visyiuytrt);
	}
}
