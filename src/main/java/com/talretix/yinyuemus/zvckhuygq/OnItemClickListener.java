package com.talretix.yinyuemus.zvckhuygq;

/**
 * Taps on a list row (onItemClick) or on a view inside it (onSubItemClick, with that view's id).
 */
public interface OnItemClickListener<T> {

    void onItemClick(T data, int position);

    void onSubItemClick(T data, int position, int resId);
}
