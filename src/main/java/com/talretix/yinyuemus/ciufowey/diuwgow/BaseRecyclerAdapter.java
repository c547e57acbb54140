/*
 * Base RecyclerView adapter holding a list of T, an optional single header and footer row, and a
 * 1-based page index. Adapter positions map onto the list by skipping the header: with a header
 * and three items, position 0 is the header, 1 to 3 are items 0 to 2, and 4 is the footer. Header
 * and footer take their view type from their view's hashCode, which onCreateViewHolder matches to
 * wrap them in StateViewHolder. Other types go to the subclass's OnCreateViewHolder and are bound
 * through OnBindViewHolder.
 */
package com.talretix.yinyuemus.ciufowey.diuwgow;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.talretix.yinyuemus.zvckhuygq.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T>
		extends RecyclerView.Adapter<BaseViewHolder> {
	protected List<T> data = new ArrayList<>();
	protected OnItemClickListener<T> listener;
	public View footerView;
	private View headerView;

	// 设置监听器
	public void setListener(OnItemClickListener<T> listener) {
		this.listener = listener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Page index: clear resets it to 1, addPage adds 1, addFromTop sets it to 2, and setIndex
	 * overwrites it.
	 */
	private int index = 1;
	private int pageSize = 20;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void addHeaderView(View view) {
		this.headerView = view;
	}

	public void addFooterView(View view) {
		this.footerView = view;
	}

	public void removeFooterView() {
		this.footerView = null;
	}

	/**
	 * Prepends newData and sets index to 2; when newData holds more than 20 items, data becomes a
	 * view of its first 20 entries, while smaller batches leave the list at full length.
	 */
	public void addFromTop(List<? extends T> newData) {
		data.addAll(0, newData);
		if (newData.size() > 20) {
			data = data.subList(0, 20);
		}
		notifyDataSetChanged();
		index = 2;
	}

	public void removeHeaderView() {
		this.headerView = null;
	}

	public void add(int position, T newData) {
		data.add(position, newData);
		notifyDataSetChanged();
	}

	public void add(T newData) {
		data.add(newData);
		notifyDataSetChanged();
	}

	public void clear() {
		index = 1;
		data.clear();
		notifyDataSetChanged();
	}

	public void clearNo() {
		data.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<? extends T> newData) {
		data.addAll(newData);
		notifyDataSetChanged();
	}

	public void addPage(List<? extends T> newData) {
		addAll(newData);
		index++;
		notifyDataSetChanged();
	}

	/**
	 * Prepends newData and keeps at most the first 100 entries, so 90 old items plus 20 new ones
	 * leave 100, with the last 10 old items dropped.
	 */
	public void addTops(List<? extends T> newData){
		data.addAll(0, newData);
		if (data.size() > 100){
			data = data.subList(0, 100);
		}
		notifyDataSetChanged();
	}
	public void addTop(T top){
		data.add(0, top);
		notifyDataSetChanged();
	}
	/**
	 * 删除一行的实现
	 */
	public void removeItem(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 获取p=position的T
	 */
	public T get(long p) {
		// The long is narrowed to int and the entry cast to T unchecked; an index outside the list
		// throws from List.get.
		return (T) getItem((int) p);
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

	/**
	 * 返回ViewHolder
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Header and footer view types are their views' hashCode values, so a subclass's
		// getViewType must not return the same numbers or its rows would be built as header or
		// footer.
		if (headerView != null && headerView.hashCode() == i) {
			return new StateViewHolder(headerView);
		} else if (footerView != null && footerView.hashCode() == i) {
			return new StateViewHolder(footerView);
		}
		return OnCreateViewHolder(viewGroup, i);
	}

	// 一般点击事件和加载的实现
	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, final int i) {
		// t becomes the list index for adapter position i; header and footer rows hold no data and
		// return early.
		int t;
		if (headerView == null) {
			t = i;
			if (footerView != null) {
				// In a staggered grid the footer is made to span every column; other layout
				// managers are left untouched.
				ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
				if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
					footerView.setLayoutParams(layoutParams);
				}
				// Without a header the footer sits at position data.size(), for example 5 when
				// there are five items.
				if (i == data.size()) {
					return;
				}
			}
		} else {
			ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
			if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
				headerView.setLayoutParams(layoutParams);
			}
			if (i == 0){
				return;
			}
			if (footerView != null) {
				layoutParams = footerView.getLayoutParams();
				if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
					footerView.setLayoutParams(layoutParams);
				}
				// With a header the footer sits one place later, at data.size() + 1, and item
				// positions shift back by one.
				if (i == data.size() + 1) {
					return;
				}
			}
			t = i - 1;
		}
		if (listener != null) {
			final int position = t;
			// The list index is captured at bind time, so a row reports that index until it is
			// rebound.
			baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(data.get(position), position);
				}
			});
		}
		OnBindViewHolder(baseViewHolder, t);
	}

	/**
	 * Default binding hands the item and its list index to the holder; subclasses may override it.
	 */
	public void OnBindViewHolder(BaseViewHolder baseViewHolder, int i) {
		baseViewHolder.setData(data.get(i), i);
	}

	@Override
	public int getItemCount() {
		int count = data.size();
		if (headerView != null) {
			count += 1;
		}
		if (footerView != null) {
			count += 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0 && headerView != null) {
			return headerView.hashCode();
		}
		// The footer is always the last position; the header is checked first, so a lone header
		// still resolves at position 0.
		if (position == getItemCount() - 1 && footerView != null) {
			return footerView.hashCode();
		}
		return getViewType(position);
	}

	public int getViewType(int position) {
		return 0;
	}

	protected class StateViewHolder extends BaseViewHolder {
		public StateViewHolder(View itemView) {
			super(itemView);
		}
	}
}
