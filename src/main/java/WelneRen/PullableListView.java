/*
 * ListView that tells PullToRefreshLayout when it may start a pull: down only when the first row
 * is fully at the top, up only when the last row is fully shown, and either way when the list is
 * empty.
 */
package WelneRen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以下拉刷新、上拉加载的ListView，放在 PullToRefreshLayout 里使用
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A first row whose top is at -5 is partly scrolled off, so a down-pull must wait until the
     * list scrolls back to 0.
     */
    @Override
    public boolean canPullDown() {
        // 没有item时可以下拉
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // 第一个item在顶部
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        // 没有item时可以上拉
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // 最后一个item完全显示
        return getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight();
    }
}
