/*
 * Shows one row per schedule entry with a project name and thumbnail, and on a tap fetches that
 * project's child progress list and opens or closes it under the row. getView stores each row's
 * thumbnail in a map keyed by position and adds a click handler. The click starts chlidDateHttp,
 * saves the tapped holder, changes the thumbnail filters and hides the other rows' child lists.
 * The reply goes through TextCallBack to handleResponse, which fills and toggles the list only
 * when the reply's tag maps to the last tapped holder's list. Tapping a child item opens
 * WebViewTest with that item's progId.
 */
package com.SylaVik;

import Bean.ScheduleList_Bean;
import Bean.scheduleListchild_bean;

import WelneRen.ThumbnailView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.branonia.WebViewTest;

import data.DialogCallback;
import data.HttpData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ProgressCenterFatherAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> Infolist = new ArrayList<String>();
	/**
	 * Reassigned on every getView call, so it holds the holder of the most recently built row.
	 */
	private ViewHolder holder = null;
	/**
	 * Set in the click handler and read by handleResponse to find the child list to fill, since
	 * the holder field may change before the reply arrives.
	 */
	private ViewHolder tappedHolder;
	private ArrayList<RelativeLayout> Relativielayoutid = new ArrayList<>();
	private ArrayList<ListView> listviewid = new ArrayList<>();
	/**
	 * Maps a row position as a decimal string, e.g. "3", to the child ListView registered when
	 * that row was tapped. It is used to hide the other rows' lists and to match replies by tag.
	 */
	private HashMap<String, ListView>hanshmapid = new HashMap<String, ListView>();
	/**
	 * Maps a position string to its row thumbnail; each getView call replaces the entry for its
	 * position.
	 */
	private HashMap<String,ThumbnailView>hanshmapImagTag = new HashMap<String, ThumbnailView>();
	private ImageLoader loader;
	private List<ScheduleList_Bean.DataEntity.DataEntity_schedu> fatherInfodata;
	private String url;
	private DisplayImageOptions options;
	private scheduleListchild_bean scheduleListchildBean;
	/**
	 * Child entries from the last accepted reply; the child item listener reads from it by
	 * position at click time.
	 */
	public List<scheduleListchild_bean.Data.Massage> data1;

	/**
	 * Keeps the caller's schedule list by reference, so getCount and getView see later changes to
	 * it; the display options are built once here.
	 */
	public ProgressCenterFatherAdapter(Context context, List<ScheduleList_Bean.DataEntity.DataEntity_schedu> schedulist_data, ImageLoader loader) {
		mContext = context;
		this.loader = loader;
		options = getDisplayOptions();
		fatherInfodata = schedulist_data;
		// Fills Infolist with eight numbered strings, n from 0 to 7.
		for (int n = 0; n < 8; n++) {
			Infolist.add("父组测试文字" + n + "项");
		}

	}

	@Override
	public int getCount() {
		// A null schedule list gives zero rows instead of failing in getCount.
		return fatherInfodata == null ? 0 : fatherInfodata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the schedule entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row view on every call without reusing convertView, so each call registers
	 * the thumbnail and click listener for that position again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of the position so the anonymous listeners can capture it.
		final int num = position;
		/**
		 * 加载布局文件
		 */
		View view = LayoutInflater.from(mContext).inflate(R.layout.progess_item, parent, false);

		holder = new ViewHolder();

		//   动态加入项目title项目
		holder.textView = (TextView) view.findViewById(R.id.progess_item_tv);
		holder.TitleImageView = (ThumbnailView) view.findViewById(R.id.progess_item_iv); //找到布局下控件对象
		// The key is the position as a string, e.g. "" + 2 gives "2", the same format used by
		// hanshmapid and by the request tag read in handleResponse.
		hanshmapImagTag.put("" + num,holder.TitleImageView);
		holder.textViewTag =
				(TextView) view.findViewById(R.id.textviewTag); //找到布局下控件对象

		holder.fatheTitleRela = (RelativeLayout) view.findViewById(R.id.fatheTitleRela);

		// The row container is appended on every getView call, so this list grows each time a row
		// is built.
		Relativielayoutid.add(holder.fatheTitleRela);

		// Full image address: the HttpData.url prefix followed by the entry's relative image path.
		url = HttpData.url+fatherInfodata.get(num).getImgUrl();

		// Of the loader callbacks, only onLoadingComplete acts; the others do nothing.
		loader.displayImage(url, holder.TitleImageView ,options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				System.out.println("设置滤镜");

				((ThumbnailView) view).setImageBitmap(loadedImage);

				((ThumbnailView) view).setFilter();
				// Also filters whatever thumbnail is currently mapped to this position, which is a
				// newer view if getView has run again for the same position.
				hanshmapImagTag.get(""+num).setFilter();

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}


		});

		holder.textView.setText(fatherInfodata.get(num).getProjName());

		holder.fatheTitleRela.setOnClickListener(new View.OnClickListener() {


			@Override

			public void onClick(View v) {
				// The request starts before the visibility checks; the reply does the actual open
				// or close later in handleResponse.
				chlidDateHttp(num);
				System.out.println("点击的是第" + num);

				// Finds the child list inside this row's own view and stores it on the shared
				// holder field.
				holder.chinldlistview = (ListView) view.findViewById(R.id.childListView);
				tappedHolder = holder; // a later getView replaces the holder field before the response
				//查看当前listview的状态

				System.out.println("holder.chinldlistview"+holder.chinldlistview.getVisibility());
				Iterator iterator = hanshmapImagTag.entrySet().iterator();
				// A hidden list is about to open, so its thumbnail loses the filter; a visible one
				// is about to close, so the filter returns. INVISIBLE matches neither branch.
				if (holder.chinldlistview.getVisibility() == View.GONE) {

					hanshmapImagTag.get(""+num).removeFilter();

				} else if (holder.chinldlistview.getVisibility() == View.VISIBLE) {

					hanshmapImagTag.get(""+num).setFilter();

				}

				// Filters each registered thumbnail except the tapped row's.
				while (iterator.hasNext()) {

					Map.Entry mapentry = (Map.Entry) iterator.next();
					String k = mapentry.getKey().toString();
					if(!k.equals(""+num)){
						System.out.println(num +"tian添加");
						ThumbnailView layout = (ThumbnailView) mapentry.getValue();
						layout.setFilter();

					}
				}

				// Registers this row's list under its position key, replacing any earlier entry;
				// handleResponse compares this entry with the tapped holder's list.
				hanshmapid.put(""+num,holder.chinldlistview);

				Iterator iter = hanshmapid.entrySet().iterator();

				// Hides each other registered child list right away, before the reply arrives.
				while (iter.hasNext()) {

					Map.Entry mapentry = (Map.Entry) iter.next();
					String k = mapentry.getKey().toString();
					if(!k.equals(""+num)){
						ListView listview = (ListView) mapentry.getValue();
						listview.setVisibility(View.GONE);
					}
				}
			}
		});

		return view;
	}

    /**
     * 请求接口项目进度子列表数据
     * num 父组的位置，用于取得项目ID
     */
    private void chlidDateHttp(int num) {
        // The JSON body carries only the tapped row's projId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("projId",fatherInfodata.get(num).getProjId());
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        // Tagged with the Integer position, so request.tag() + "" gives "3" for row 3, matching
        // the map keys.
        OkHttpUtils.post(HttpData.project_progress_interface)
                .tag(num)
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack((Activity) mContext, String.class));

    }
    //成功时
    protected <T> void handleResponse(boolean isFromCache, T data, Request request, @Nullable Response response) {
        // data is the response body as a String, because the callback is built with String.class.
        String json=data.toString();
        String tag=request.tag()+"";
        //gson封装
        Gson gson = new Gson();
        String url = request.url() + "";
        // Responses are matched by their URL string, which must equal
        // HttpData.project_progress_interface exactly. Any other response is ignored, and so is the
        // reply for a row (the tag) other than the one tapped last.
        if(url.equals(HttpData.project_progress_interface) && hanshmapid.get(tag) == tappedHolder.chinldlistview) {
            ViewHolder holder = tappedHolder;
            System.out.println("项目进度子组数据请求成功"+json);

			// The child entries sit in the nested data.data list of the parsed bean.
			scheduleListchildBean =gson.fromJson(json,scheduleListchild_bean.class);

			data1 = scheduleListchildBean.data.data;
            // Each accepted reply installs a new ChilderAdapter, replacing the list's previous
            // adapter.
            ChilderAdapter childerAdapter = new ChilderAdapter(mContext, data1);
            holder.chinldlistview.setAdapter(childerAdapter);
            //子项添加监听:
            holder.chinldlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //子项中获取到的进度id
                    Intent intent =new Intent(mContext, WebViewTest.class);
                    intent.putExtra("progId",data1.get(position).progId);
                    mContext.startActivity(intent);

                }
            });

            System.out.println("现在list的状态"+ holder.chinldlistview.getVisibility());

            // Clears any pending animation on the list before its visibility is changed.
            holder.chinldlistview.clearAnimation();

            // Toggles the list: GONE becomes VISIBLE, VISIBLE becomes GONE, and INVISIBLE is left
            // unchanged.
            if (holder.chinldlistview.getVisibility() == View.GONE) {

                System.out.println("执行if");
                holder.chinldlistview.setVisibility(View.VISIBLE);
            } else if (holder.chinldlistview.getVisibility() == View.VISIBLE) {
                System.out.println("执行else");
                holder.chinldlistview.setVisibility(View.GONE);
            }


        }
    }
    //失败时
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        // A failed request is only logged; no list is opened or closed.
        System.out.println("项目进度请求开始失败"+response);

    }
    //图片显示问题
    private DisplayImageOptions getDisplayOptions() {
        // Images honour EXIF orientation, are stretched to the exact target size, decode as 32-bit
        // ARGB, and the view is cleared before each load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))//图片加载好后渐入的动画时间
                .build();
        return options;
    }
    //内部类封装 类型okhttp
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }
        //成功时
        @Override
        public void onResponse(boolean isFromCache, T data, Request request, Response response) {
            handleResponse(isFromCache, data, request, response);
        }
        //失败时
        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
	/**
	 * Per-row view references; chinldlistview is filled only when the row is tapped.
	 */
	class ViewHolder {
		private TextView textView ;
		private TextView textViewTag ;
		private ThumbnailView TitleImageView;
		private RelativeLayout fatheTitleRela;
		private ListView chinldlistview;
		private boolean Tag;

	}

}
