/*
 * Answers the pull-to-refresh layout's refresh and load-more requests by posting a delayed empty
 * message to a new Handler, whose handleMessage reports completion back to the layout.
 */
package com.braneNex;

import WelneRen.PullToRefreshLayout;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener{

    /**
     * Both callbacks wait 5000 ms, then tell the layout they finished, passing SUCCEED. No data is
     * loaded.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            // A no-argument Handler binds to the calling thread's Looper, so these callbacks must
            // be called on a thread that has one, such as the UI thread.
            @Override
            public void handleMessage(Message msg) {
                System.out.println("刷新开始");
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);

    }

    /**
     * Same pattern as onRefresh, but it ends with loadmoreFinish.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("下拉开始");
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 5000);

    }
}
