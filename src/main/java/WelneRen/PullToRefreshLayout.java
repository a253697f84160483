/*
 * Wraps a single scrollable child so that it can be pulled down to refresh or pulled up to load
 * more. dispatchTouchEvent turns finger movement into pullDownY or pullUpY at half the finger
 * distance. updatePulling takes the gesture away from the child once a pull starts, and onLayout
 * shifts the child and the two code-built tip TextViews by that amount. Releasing past the head or
 * foot height enters REFRESHING or LOADING and calls the listener. The listener must later call
 * refreshFinish or loadmoreFinish; finish shows the result briefly, and then hideRunnable returns
 * everything to INIT.
 */
package WelneRen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。XML 里只放一个实现了 Pullable 的子View（如 PullableListView），
 * 头部和尾部的提示View在代码里创建。
 */
public class PullToRefreshLayout extends ViewGroup {

    // 状态
    private static final int INIT = 0;               // 初始
    private static final int RELEASE_TO_REFRESH = 1; // 释放刷新
    private static final int REFRESHING = 2;         // 正在刷新
    private static final int RELEASE_TO_LOAD = 3;    // 释放加载
    private static final int LOADING = 4;            // 正在加载
    private static final int DONE = 5;               // 完成

    // 刷新结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    // 刷新/加载完成后提示停留的时间
    private static final long FINISH_DELAY = 300;
    // 手指移动距离和拉动距离的比例
    private static final float RADIO = 2f;

    /**
     * Only INIT and the two RELEASE states let a move become a pull; during REFRESHING, LOADING
     * and DONE, moves go to the child.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private TextView headView;
    private TextView loadmoreView;
    private int headHeight;      // 头部高度，也是释放刷新的距离
    private int footHeight;      // 尾部高度，也是释放加载的距离

    private float pullDownY = 0; // 下拉距离（>=0）
    private float pullUpY = 0;   // 上拉距离（<=0）
    /**
     * Y of the previous event, so each MOVE adds only its own delta.
     */
    private float lastY;
    /**
     * True while this layout owns the gesture. It is set when a pull leaves zero, and cleared when
     * the pull returns to zero or on release.
     */
    private boolean pulling = false;

    /**
     * Tied to the main looper, so posted and delayed runnables run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs FINISH_DELAY after finish(): it collapses both pulls and resets the tip texts through
     * changeState(INIT), which allows the next gesture to pull again.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 60dp rounded to the nearest pixel. At density 2 this is 120px, and with RADIO the finger
        // must travel 240px to reach RELEASE_TO_REFRESH.
        headHeight = (int) (60 * density + 0.5f);
        footHeight = headHeight;
        headView = createTipView(context, headHeight);
        loadmoreView = createTipView(context, footHeight);
        // The tips are added before any XML child, and getContentView finds the content by
        // excluding these two views rather than by index.
        addView(headView);
        addView(loadmoreView);
        changeState(INIT);
    }

    private TextView createTipView(Context context, int height) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    /**
     * 刷新和加载更多的回调接口
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 自动刷新：放到主线程消息队列里执行，和手动下拉一样在之后回调 onRefresh
     * （调用时监听器可能还没设置）
     */
    public void autoRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A reset still pending from an earlier finish would otherwise collapse this new
                // refresh 300ms later.
                mHandler.removeCallbacks(hideRunnable);
                pulling = false;
                pullUpY = 0;
                // Holds the head fully open at exactly its height, as release() does after a
                // manual pull.
                pullDownY = headHeight;
                changeState(REFRESHING);
                requestLayout();
                if (mListener != null) {
                    mListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    /**
     * 刷新结束，result 为 0 表示成功
     */
    public void refreshFinish(int result) {
        headView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载结束，result 为 0 表示成功
     */
    public void loadmoreFinish(int result) {
        loadmoreView.setText(result == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        // DONE has no text of its own in changeState, so the caller's result text stays visible.
        // Because DONE is not a pullable state, new pulls are blocked until hideRunnable runs.
        state = DONE;
        // Removing first means repeated finish calls restart the delay instead of queuing two
        // resets.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, FINISH_DELAY);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                loadmoreView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadmoreView.setText("释放立即加载");
                break;
            case LOADING:
                loadmoreView.setText("正在加载...");
                break;
        }
    }

    // XML 里的内容View（头尾以外的那个子View）
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != loadmoreView) {
                return child;
            }
        }
        // With no XML child, both canPull checks return false and layout places only the tips.
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        // A child that does not implement Pullable can never start a pull in either direction.
        return content instanceof Pullable && ((Pullable) content).canPullDown();
    }

    private boolean canPullUp() {
        View content = getContentView();
        return content instanceof Pullable && ((Pullable) content).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                // The child still receives DOWN, so normal scrolling and clicks work until a pull
                // actually begins.
                super.dispatchTouchEvent(ev);
                // 返回true才能收到后续事件
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Delta since the previous event. For example, a finger moving from 500 to 520
                // gives dy 20, which adds 10 to pullDownY.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    // A pull already in progress continues until it returns to zero. A new
                    // down-pull needs no active up-pull, downward motion, and a child sitting at
                    // its top.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
                        // 下拉
                        pullDownY = Math.max(0, pullDownY + dy / RADIO);
                        // The max() clamp ends the pull at zero when the finger reverses. The
                        // state flips to RELEASE_TO_REFRESH once the pull reaches headHeight, and
                        // back to INIT if it drops below.
                        changeState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
                        updatePulling(ev);
                        // Consumed here, so the child gets no MOVE while the layout is pulling.
                        return true;
                    } else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
                        // 上拉
                        pullUpY = Math.min(0, pullUpY + dy / RADIO);
                        // pullUpY is negative, so its magnitude is compared with footHeight.
                        changeState(-pullUpY >= footHeight ? RELEASE_TO_LOAD : INIT);
                        updatePulling(ev);
                        return true;
                    }
                }
                // While the layout owns the gesture, a move that changed no pull is still withheld
                // from the child.
                if (pulling) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture the layout took over triggers release; otherwise UP and CANCEL go
                // to the child as usual.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 拉动中：开始拉时取消子View的触摸，拉回原位时把触摸还给子View
    private void updatePulling(MotionEvent ev) {
        if (pullDownY > 0 || pullUpY < 0) {
            if (!pulling) {
                pulling = true;
                // The child gets a copy turned into CANCEL so it drops its pressed or scroll
                // state; the copy is recycled once dispatched.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        } else if (pulling) {
            pulling = false;
            // When the pull returns to zero mid-gesture, a synthetic DOWN at the current point
            // restarts the child's gesture, so the same finger can keep scrolling it.
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.dispatchTouchEvent(down);
            down.recycle();
        }
        // Each move re-runs onLayout to apply the new offset.
        requestLayout();
    }

    // 手指松开
    private void release() {
        // The state decides the outcome. Past a threshold, the pull snaps to exactly the head or
        // foot height and the listener is called; otherwise both pulls collapse to zero.
        if (state == RELEASE_TO_REFRESH) {
            pullDownY = headHeight;
            changeState(REFRESHING);
            requestLayout();
            // Without a listener, the layout stays in REFRESHING until refreshFinish is called.
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            pullUpY = -footHeight;
            changeState(LOADING);
            requestLayout();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size follows the content child under the parent's spec. The tips are measured at
        // full width and their fixed heights because they sit outside the visible area until
        // pulled in.
        int width = 0;
        int height = 0;
        View content = getContentView();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        headView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY));
        loadmoreView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only one pull is nonzero at a time, so the sum is the signed shift. For example, with
        // pullDownY 80 and headHeight 120, the content starts at y=80 and the head spans -40 to
        // 80.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        View content = getContentView();
        int contentHeight = 0;
        if (content != null) {
            contentHeight = content.getMeasuredHeight();
            content.layout(0, offset, content.getMeasuredWidth(), offset + contentHeight);
        }
        headView.layout(0, offset - headHeight, width, offset);
        // The foot sits just below the content; a negative offset lifts it into view from the
        // bottom.
        loadmoreView.layout(0, offset + contentHeight, width, offset + contentHeight + footHeight);
    }
}
