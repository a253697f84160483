/*
 * Opens a full-screen image container with an animation that starts from a tapped thumbnail, hides
 * it again, and reports each state change to an optional OnZoomListener. zoomImageFromThumb scales
 * expandedView up from the thumbnail's rectangle while fading it in. closeZoomAnim hides it at
 * once, without animating. Both first cancel any running animation, so a close during opening
 * stops that animation before its end action can report onExpanded.
 */
package com.adapter;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 点击缩略图后把大图容器(ViewPager)从缩略图的位置放大显示；关闭时隐藏并通知监听
 */
public class ZoomTutorial {

    private View containerView;//放大时铺满的容器
    private View expandedView;//放大后显示的 ViewPager
    private OnZoomListener listener;
    private static final long DURATION = 300;

    public ZoomTutorial(View containerView, View expandedView, int index, int Typ) {
        this.containerView = containerView;
        this.expandedView = expandedView;
    }

    /**
     * 以缩略图为起点放大显示 expandedView
     */
    public void zoomImageFromThumb(View thumb) {
        expandedView.animate().cancel();
        // 缩略图相对容器的区域
        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        thumb.getGlobalVisibleRect(startBounds);
        containerView.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles come in screen coordinates; shifting by the container's offset puts the
        // thumbnail in the container's own coordinates, where the pivot below is applied.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale = 0.1f;
        if (finalBounds.width() > 0 && startBounds.width() > 0) {
            // E.g. a 108-px-wide thumbnail in a 1080-px container gives a start scale of 0.1, the
            // same value used when either width is 0.
            startScale = (float) startBounds.width() / finalBounds.width();
        }
        expandedView.setPivotX(startBounds.exactCenterX());
        expandedView.setPivotY(startBounds.exactCenterY());
        expandedView.setScaleX(startScale);
        expandedView.setScaleY(startScale);
        expandedView.setAlpha(0f);
        expandedView.setVisibility(View.VISIBLE);
        expandedView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onExpanded();
                        }
                    }
                });
    }

    /**
     * 关闭大图：隐藏 expandedView，回到小图状态
     */
    public void closeZoomAnim(int position) {
        expandedView.animate().cancel();
        // Resetting scale and alpha undoes the partial values of a cancelled opening animation
        // before hiding.
        expandedView.setScaleX(1f);
        expandedView.setScaleY(1f);
        expandedView.setAlpha(1f);
        expandedView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onThumbed();
        }
    }

    public void setOnZoomListener(OnZoomListener l) {
        listener = l;
    }

    public interface OnZoomListener {
        void onExpanded();//大图状态

        void onThumbed();//小图状态
    }
}
