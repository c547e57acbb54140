/*
 * Builds a swipe-to-refresh list that loads more data in pages. A pull-down gesture calls
 * onPullDown, scrolling near the end calls onPullUp, and a footer row shows either a loading
 * indicator or an end label. Subclasses supply the adapter and layout manager, fetch data in the
 * two hooks, and must call onRefreshFinish when each load ends. The scroll listener and
 * onRefreshFinish share the isLoading flag, so a load started by scrolling blocks further scroll
 * loads until onRefreshFinish(true) clears it. The footer label's text also picks behavior: the
 * exact string 没有更多数据 makes a click retry, and any other text sends clicks to onOther.
 */
package com.talretix.yinyuemus.giweugiowe;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.ciufowey.diuwgow.BaseRecyclerAdapter;

public abstract class BaseStaggeredFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    private View footer;
    private BaseRecyclerAdapter adapter;
    /**
     * Set only by the scroll listener when it starts a load, and cleared only by
     * onRefreshFinish(true). onRefreshFinish(false) leaves it as it was, and the footer click path
     * calls onPullUp without setting it.
     */
    private boolean isLoading = false;
    private TextView noMoreData;
    private View loadMore;
    protected LinearLayout mListContent;

    /**
     * Only valid after onCreateView, because noMoreData is null before that. Text other than
     * 没有更多数据 switches the label's click action to onOther and makes onRefreshFinish(false) show
     * the label instead of hiding it.
     */
    public void setNoMoreDataText(String str) {
        noMoreData.setText(str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fewqgqg, container, false);
        mListContent = view.findViewById(R.id.list_content);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullDownToRefresh();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerview);

        // createLayoutManager runs before createAdapter. The scroll listener handles only
        // LinearLayoutManager (and its subclasses) and StaggeredGridLayoutManager; any other
        // manager gets no load-more.
        recyclerView.setLayoutManager(createLayoutManager());

        // Inflated with no parent, so the footer gets no layout params from the list.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.con_list_footer, null);

        noMoreData = footer.findViewById(R.id.no_more_data);
        loadMore = footer.findViewById(R.id.loading_more);

        // The footer starts in the loading state rather than showing the end label.
        loadMore.setVisibility(View.VISIBLE);
        noMoreData.setVisibility(View.GONE);
        noMoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the end text hides the label, shows the loading indicator again and
                // requests the next page; isLoading is not set on this path.
                if ("没有更多数据".equals(noMoreData.getText().toString())) {
                    noMoreData.setVisibility(View.GONE);
                    loadMore.setVisibility(View.VISIBLE);
                    onPullUp();
                } else {
                    onOther();
                }
            }
        });
        // createAdapter() must return a BaseRecyclerAdapter, or this cast throws.
        adapter = (BaseRecyclerAdapter) createAdapter();
        // The footer is added before setAdapter, and the scroll and finish logic below act only
        // while adapter.footerView is non-null.
        adapter.addFooterView(footer);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {
                    // Triggers when the last fully visible item is within the last two positions
                    // and the list moved toward the end (dy > 0). Example: with 20 items, a last
                    // visible item of 18 gives 18 >= 18, so one load starts.
                    int lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    //dy<0是向上滚动
                    if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && adapter.footerView != null && !isLoading) {
                        isLoading = true;
                        //上拉加载更多
                        onPullUp();
                    } else if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && adapter.footerView != null && isLoading) {
                    }
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // Passing null lets the manager allocate one slot per span. Only spans 0 and 1
                    // are read, so the grid needs at least two spans. A load starts when either
                    // span's last fully visible item is within the last four, e.g. item 26 of 30.
                    int[] lastPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPositions(null);
                    //dy<0是向上滚动
                    if (lastPositions[0] >= mLayoutManager.getItemCount() - 4 || lastPositions[1] >= mLayoutManager.getItemCount() - 4) {
                        if (dy > 0 && adapter.footerView != null && !isLoading) {
                            isLoading = true;
                            onPullUp();
                        } else if (dy > 0 && adapter.footerView != null && isLoading) {
                        }
                    }
                }
                // Runs on every scroll event, whether or not a load was started.
                BaseStaggeredFragment.this.moreScrolled(dx, dy);
            }
        });
        return view;
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public void onPullDownToRefresh() {
        onPullDown();
    }

    protected abstract void onPullDown();

    public void onPullUpToRefresh() {
        onPullUp();
    }

    protected abstract void onPullUp();

    protected void onOther() {
    }

    protected void moreScrolled(int dx, int dy) {
    }

    /**
     * With more data, it re-enables scroll loading and shows the indicator. Without more data, it
     * hides the indicator: if the label holds 没有更多数据 the whole footer content is hidden, otherwise
     * the custom label is shown. Nothing changes while the adapter has no footer.
     */
    public void onRefreshFinish(boolean hasMore) {
        if (hasMore) {
            if (adapter.footerView != null) {
                isLoading = false;

                loadMore.setVisibility(View.VISIBLE);
                noMoreData.setVisibility(View.GONE);
            }
        } else {
            if (adapter.footerView != null) {
                if ("没有更多数据".equals(noMoreData.getText().toString())) {
                    loadMore.setVisibility(View.GONE);
                    noMoreData.setVisibility(View.GONE);
                } else {
                    loadMore.setVisibility(View.GONE);
                    noMoreData.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
