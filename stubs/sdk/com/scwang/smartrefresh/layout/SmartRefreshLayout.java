// Stand-in replacement for the SmartRefreshLayout pull-to-refresh layout (written for this project).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 头部在内容上方、尾部在内容下方（都在可见区外），拖动时滚动本布局把它们露出来。
 * 内容不能再向上滚时下拉超过 60dp 松手即刷新；开启加载更多且内容不能再向下滚时上拉超过 60dp
 * 松手即加载，RecyclerView 滚到底部时也会自动加载。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int mThreshold;
    private final int mTouchSlop;
    private View mContent;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore;
    private boolean mManualLoadmore;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
                autoEnableLoadmore();
            } else {
                mContent = child;
            }
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            });
        }
    }

    public void setRefreshHeader(ClassicsHeader header) {
        removeView(mHeader);
        mHeader = header;
        addView(header);
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        removeView(mFooter);
        mFooter = footer;
        addView(footer);
        autoEnableLoadmore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        autoEnableLoadmore();
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        mManualLoadmore = true;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    // 不在刷新时调用无效果
    public void finishRefresh() {
        // This stub snaps back at once with scrollTo, while the real layout animates the header
        // back out of view.
        if (mRefreshing) {
            mRefreshing = false;
            setText(mHeader, "下拉刷新");
            scrollTo(0, 0);
        }
    }

    public void finishLoadmore() {
        // Likewise snaps back at once here, instead of animating the footer away as the real
        // layout does.
        if (mLoading) {
            mLoading = false;
            setText(mFooter, "上拉加载更多");
            scrollTo(0, 0);
        }
    }

    // 未手动设置过 setEnableLoadmore 时，设置尾部或加载监听即开启加载更多
    private void autoEnableLoadmore() {
        if (!mManualLoadmore) {
            mEnableLoadmore = true;
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setText(mHeader, "正在刷新...");
        // Jumps straight to the refreshing position, while the real layout animates the header
        // into place.
        scrollTo(0, -mThreshold);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        if (!mEnableLoadmore || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        setText(mFooter, "正在加载...");
        scrollTo(0, mThreshold);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    // 判断这次移动是否开始下拉/上拉
    private boolean checkDrag(float dy) {
        if (!mDragging && !mRefreshing && !mLoading) {
            if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
                mDragging = true;
                mPullDown = true;
            } else if (dy < -mTouchSlop && mEnableLoadmore && !mContent.canScrollVertically(1)) {
                mDragging = true;
                mPullDown = false;
            }
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (checkDrag(dy)) {
                    // 阻尼：内容只移动手指距离的一半
                    mOffset = mPullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    boolean over = Math.abs(mOffset) >= mThreshold;
                    if (mPullDown) {
                        setText(mHeader, over ? "释放立即刷新" : "下拉刷新");
                    } else {
                        setText(mFooter, over ? "释放立即加载" : "上拉加载更多");
                    }
                    scrollTo(0, (int) -mOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mThreshold) {
                        startRefresh();
                    } else if (-mOffset >= mThreshold) {
                        startLoadmore();
                    } else {
                        setText(mHeader, "下拉刷新");
                        setText(mFooter, "上拉加载更多");
                        scrollTo(0, 0);
                    }
                    mOffset = 0;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(mThreshold, MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.measure(wSpec, hSpec);
        }
        if (mFooter != null) {
            mFooter.measure(wSpec, hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        if (mHeader != null) {
            mHeader.layout(0, -mThreshold, getWidth(), 0);
        }
        if (mFooter != null) {
            mFooter.layout(0, getHeight(), getWidth(), getHeight() + mThreshold);
        }
    }
}
