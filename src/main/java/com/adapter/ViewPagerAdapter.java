/*
 * Supplies the pages of a full-size image pager: each position gets a new black-backed ImageView
 * whose picture the given ImageLoader loads from HttpData.url plus that image's file URL. Tapping
 * any page calls closeZoomAnim on the shared ZoomTutorial. The view itself serves as the page key,
 * which isViewFromObject and destroyItem both rely on.
 */
package com.adapter;

import Bean.BroadcastCenter_Bean;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.HttpData;

import java.util.List;

/**
 * 放大后的大图翻页，每张图一个 ImageView，点击大图关闭
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<BroadcastCenter_Bean.DataEntity.DataEntity1.ImagesEntity> images;
    private ZoomTutorial mZoomTutorial;
    private ImageLoader loader;

    public ViewPagerAdapter(Context mContext, List<BroadcastCenter_Bean.DataEntity.DataEntity1.ImagesEntity> images, ZoomTutorial mZoomTutorial, ImageLoader loader) {
        this.mContext = mContext;
        this.images = images;
        this.mZoomTutorial = mZoomTutorial;
        this.loader = loader;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        // The stored file URL is appended to HttpData.url, so it must be a path relative to that
        // base.
        loader.displayImage(HttpData.url + images.get(position).getFileUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoomTutorial.closeZoomAnim(position);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
