package com.talretix.yinyuemus.ciufowey;

/**
 * Tap on a row's "more" icon; position is the adapter index of the row.
 */
public interface OnMoreClickListener {
    void onMoreClick(int position);
}
