/*
 * Turns a ListView into a pull-to-refresh and load-more list. onTouchEvent grows a header that
 * starts at zero height while the finger drags down at the top of the list. On release the header
 * either starts a refresh or collapses. Reaching the last row at scroll idle, or tapping the
 * footer, starts a load. Both actions call the listener, and the caller must end each one with
 * stopRefresh or stopLoadMore, because the busy flags hold until those calls.
 */
package immortal.lh2424.com.immortal.untilUiClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 列表固定有一个头部(刷新提示)，所以数据行的position比数据下标大1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    //刷新和加载更多的回调
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 90 px drag adds 50 px of header.
     */
    private static final float PULL_RATIO = 1.8f;//下拉阻力

    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint, mHeaderTime, mFooterView;
    private int mRefreshHeight;//松开即刷新的高度
    private int mHeaderHeight = 0;
    /**
     * -1 means no touch position is recorded yet; release and cancel set it back to -1.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true, mEnablePullLoad = false;
    /**
     * Busy flags are set by startRefresh and startLoadMore and cleared only by stopRefresh and
     * stopLoadMore. While refreshing, drags leave the header alone; while loading, startLoadMore
     * returns early.
     */
    private boolean mPullRefreshing = false, mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 60 dp in pixels, so at density 2.0 it is 120 px, and the footer padding below is
        // a quarter of it (30 px).
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        //头部：高度随下拉变化
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // The inner content starts at height 0, so the header stays invisible until
        // setHeaderHeight changes these params; they must remain LinearLayout.LayoutParams for the
        // cast there.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so the header row never reports an item click.
        addHeaderView(header, null, false);

        //底部：加载更多
        mFooterView = new TextView(context);
        mFooterView.setText("加载更多");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // The list listens to its own scrolling to find out when its end is reached.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is added only when the flag goes from off to on, and removed only on the
        // reverse, so repeated calls never add it twice; it is absent until the first enable.
        if (enable && !mEnablePullLoad) {
            addFooterView(mFooterView, null, false);
        } else if (!enable && mEnablePullLoad) {
            removeFooterView(mFooterView);
        }
        mEnablePullLoad = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新:" + time);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        // Upward drags can give negative heights, which clamp to 0. The hint is rewritten only
        // when not refreshing, so the text set by startRefresh survives. It switches at strictly
        // more than mRefreshHeight, which matches the release test.
        mHeaderHeight = Math.max(0, height);
        if (!mPullRefreshing) {
            mHeaderHint.setText(mHeaderHeight > mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        // The flag is set before setHeaderHeight so that call keeps the refreshing hint; the
        // header then stays at exactly the refresh height until stopRefresh.
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新");
        setHeaderHeight(mRefreshHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the footer tap and the scroll trigger, so a disabled or still-running load
        // starts nothing.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a move that arrives with no down before it, so the first delta is 0 instead of
        // being measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the top and when not refreshing. A closed header opens only on
                // downward moves, but once it is open, upward moves shrink it too. setSelection(0)
                // keeps the list pinned to the top while the header height changes.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / PULL_RATIO));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // With a 120 px refresh height, a 130 px header starts a refresh and a 100 px
                // header collapses to 0.
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Always passed on, so the list still scrolls and handles clicks as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动到最底部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and any footer, so this fires when the last row (the
            // footer, once added) is visible at idle.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
