// Stand-in for SmartRefreshLayout 1.1.x: a FrameLayout around its content child. Pulling down at
// the top (or up at the bottom) further than 60dp and releasing starts a refresh (load-more);
// autoRefresh()/autoLoadMore() start them directly. No header/footer views.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mTrigger = DensityUtil.dp2px(60);

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Like the library, a listener turns load-more on unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The state drops back to None immediately here, with no delay and no header closing
        // animation as in the library.
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        mState = RefreshState.Refreshing;
        if (mRefreshListener != null) {
            // Unlike the library, which animates the header open before calling onRefresh, this
            // stub calls the listener synchronously inside autoRefresh. A listener that calls
            // finishRefresh at once has already set the state back to None before autoRefresh
            // returns.
            mRefreshListener.onRefresh(this);
        } else {
            mState = RefreshState.None;
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore) {
            return false;
        }
        mState = RefreshState.Loading;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            mState = RefreshState.None;
        }
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    private static View scrollable(View v) {
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView || v instanceof NestedScrollView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View s = scrollable(g.getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    private boolean canStartDrag(float dy) {
        if (mState != RefreshState.None || getChildCount() == 0) {
            return false;
        }
        View s = scrollable(getChildAt(0));
        View c = s != null ? s : getChildAt(0);
        return (dy > mTouchSlop && !c.canScrollVertically(-1))
                || (-dy > mTouchSlop && mEnableLoadMore && !c.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mDragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = canStartDrag(e.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - mDownY;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = canStartDrag(dy);
                }
                if (mDragging && content != null) {
                    content.setTranslationY(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (mDragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy / 2 > mTrigger) {
                        autoRefresh();
                    } else if (-dy / 2 > mTrigger) {
                        autoLoadMore();
                    }
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
