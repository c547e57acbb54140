package com.talretix.yinyuemus.uuguirui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talretix.yinyuemus.R;

/**
 * A ListView that asks its OnLoadListener for more when the user's scroll stops on the last row.
 * The loading footer stays until onLoadComplete(); no new load is asked for until then.
 */
public class Lfidufwey extends ListView implements AbsListView.OnScrollListener {
    private View footer;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;

    public Lfidufwey(Context context) {
        this(context, null);
    }

    public Lfidufwey(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public Lfidufwey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footer = LayoutInflater.from(context).inflate(R.layout.con_list_footer, null);
        footer.findViewById(R.id.no_more_data).setVisibility(GONE);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void onLoadComplete() {
        isLoading = false;
        removeFooterView(footer);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            // Not selectable, so a tap on the footer is no item click.
            addFooterView(footer, null, false);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
