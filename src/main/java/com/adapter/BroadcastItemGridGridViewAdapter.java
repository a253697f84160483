/*
 * Shows one broadcast entry's images as square thumbnails in a grid and opens them full size in a
 * pager with a zoom animation when one is tapped. The constructor sets the cell size from the
 * image count and builds the load options. getView loads each thumbnail through the shared
 * ImageLoader and attaches a click handler that calls setViewPagerAndZoom. That method uses Typ to
 * pick a pager and container in the hosting Activity, fills the pager with the same image list and
 * starts the zoom from the tapped view.
 */
package com.adapter;

import Bean.BroadcastCenter_Bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.yongli.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import data.HttpData;

import java.util.List;

/**
 * 广播条目中图片网格的 Adapter，点击缩略图后放大显示
 */
public class BroadcastItemGridGridViewAdapter extends BaseAdapter {
	
	private Context mContext;
	List<BroadcastCenter_Bean.DataEntity.DataEntity1.ImagesEntity> images;
	/**
	 * Passed unchanged to ZoomTutorial together with Typ.
	 */
	private int index;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private int width;
	private int Typ;//决定放大时使用哪个 ViewPager 和容器
	
	
	public BroadcastItemGridGridViewAdapter(Context mContext,List<BroadcastCenter_Bean.DataEntity.DataEntity1.ImagesEntity> images, int index,int width,ImageLoader loader,int Typ) {
		super();
		this.mContext = mContext;
		this.images = images;
		this.index=index;
		this.loader=loader;
		this.Typ=Typ;
		options = getDisplayOptions();
		// The cell side depends on the image count: for a width of 1080, one image gives 1080/2-60
		// = 480, two or four give 1080/4-40 = 230, and any other count gives 1080/3-50 = 310.
		if(images.size()==1){
			this.width=width/2-60;	
		}else if(images.size()==2||images.size()==4){
			this.width=width/4-40;
		}else{
			this.width=width/3-50;
		}
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only a newly created view gets the square width-by-width layout params here; a recycled
		// convertView keeps the params it was given when first created.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		} else {
			imageView = (ImageView) convertView;
		}
		// The image's relative file URL is appended to the base address in HttpData.url.
		String urlimage=HttpData.url+images.get(position).getFileUrl();
		System.out.println("得到的图片的id"+images.get(position).getFileId());
		loader.displayImage(urlimage, imageView,options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
				System.out.println("大图开始加载的时候");
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				System.out.println("大图加载失败的时候");
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				System.out.println("大图加载成功的时候");
				// Sets the loaded bitmap on the cell directly, in addition to the loader's own
				// display step.
				imageView.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				System.out.println("加载被取消的时候");
			}
		});
		// The listener is reattached on every bind, so a recycled view opens at its current
		// position rather than an old one.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setViewPagerAndZoom(imageView,position);
			}
		});
		return imageView;
	}
	
	class ViewHolder{
		ImageView imageView;
	}
	
	
	
	/**
	 * mContext must be an Activity that holds the views looked up here, or the cast fails. Typ 2
	 * uses detail_view1 and container1, Typ 3 uses newbroadcastview and newbroadcast, and any
	 * other value uses detail_view and container.
	 */
	public void setViewPagerAndZoom(View v,final int position){
		final ZoomTutorial mZoomTutorial;
		ViewPager expandedView;
		View containerView;
		if(Typ==2){
		expandedView = (ViewPager) ((Activity) mContext).findViewById(R.id.detail_view1);
		containerView = ((Activity) mContext).findViewById(R.id.container1);
		}else if(Typ==3){
			expandedView = (ViewPager) ((Activity) mContext).findViewById(R.id.newbroadcastview);
			containerView = ((Activity) mContext).findViewById(R.id.newbroadcast);
		}else{
			expandedView = (ViewPager) ((Activity) mContext).findViewById(R.id.detail_view);
			containerView = ((Activity) mContext).findViewById(R.id.container);
		}
		mZoomTutorial = new ZoomTutorial(containerView, expandedView,index,Typ);
		ViewPagerAdapter adapter=new ViewPagerAdapter(mContext,images,mZoomTutorial,loader);
		// The adapter is set before setCurrentItem so the pager has pages to move to; the zoom
		// then starts from the tapped thumbnail v.
		expandedView.setAdapter(adapter);
		expandedView.setCurrentItem(position);
		mZoomTutorial.zoomImageFromThumb(v);
		// The listener only logs the thumb and expanded states.
		mZoomTutorial.setOnZoomListener(new ZoomTutorial.OnZoomListener() {
			
			@Override
			public void onThumbed() {
				System.out.println("现在是-------------------> 小图状态");
			}
			
			@Override
			public void onExpanded() {
				System.out.println("现在是-------------------> 大图状态");
			}
		});
		
	}
	/**
	 * Loading, empty-URI and failure states all show the same placeholder drawable. Results are
	 * cached in memory and on disk, and EXIF orientation is taken into account.
	 */
	private DisplayImageOptions getDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lodingiv).showImageForEmptyUri(R.drawable.lodingiv)
				.showImageOnFail(R.drawable.lodingiv).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
		return options;
	}

}
