/*
 * Fragment that shows a paged broadcast list inside a pull-to-refresh layout. A pull-down calls
 * createHttpThread, which posts a request tagged "upRefresh"; its reply replaces the list and
 * resets the page counter num to 1. A pull-up calls loadMore, which posts the next pageNum tagged
 * "downLoad" and appends the reply. Both replies pass through TextCallBack to handleResponse,
 * which tells them apart by request tag. Network errors and replies without data go to pullFailed,
 * which ends the spinner and, for a load-more, rolls num back.
 */
package com.JalveRa;

import Bean.BroadcastCenter_Bean;

import WelneRen.PullToRefreshLayout;
import WelneRen.PullableListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.Broadcastadapter;
import com.example.yongli.R;
import com.google.gson.Gson;
import com.king.photo.activity.Addpobao;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.DialogCallback;
import data.HttpData;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BroadcastCenter extends Fragment{
    //总布局&上下文
    private Context mContext ;
    //刷新控件
    private PullToRefreshLayout broadcast_center_refresh_view;
    //自定义的listview
    PullableListView broadcast_center_pullableListView;
    //中间的title
    private TextView center_tv;
    //右上角的按钮
    private ImageView add_iv;
    //左上角的按钮
    private ImageView tool_left_iv;
    //左上角的文本
    private TextView tool_left_tv;
    //播报数据的适配器
    private Broadcastadapter broadcastadapter;
    /**
     * Rows shown by the adapter, which is constructed with this list; a load-more appends to it
     * and then notifies the adapter.
     */
    public List<BroadcastCenter_Bean.DataEntity.DataEntity1> broadcastCenter_Bean_datalist;
    /**
     * Rows from the most recent load-more reply only.
     */
    public List<BroadcastCenter_Bean.DataEntity.DataEntity1> broadcastCenter_Bean_datalist1;
    private BroadcastCenter_Bean broadcastCenter_bean;
    /**
     * Screen width in pixels, read in onCreateView and handed to each new adapter.
     */
    private int width;
    /**
     * Number of the last page loaded. Example: after a refresh num is 1; a pull-up raises it to 2
     * and sends pageNum 2. If that request fails, pullFailed sets it back to 1, so the next
     * pull-up asks for page 2 again.
     */
    private int num=1;
    private Toolbar pobaoproess_tr;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getContext()).inflate(R.layout.activity_pobao, null);
        mContext = getActivity();
        loader = ImageLoader.getInstance();
        pobaoproess_tr = (Toolbar)view.findViewById(R.id.pobaoproess_tr);
        ((AppCompatActivity)getActivity()).setSupportActionBar(pobaoproess_tr);
        setHasOptionsMenu(true);
        //获取屏幕的宽与高
        WindowManager wm = this.getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();

        tool_left_iv=(ImageView)view.findViewById(R.id.tool_left_iv);
        tool_left_tv=(TextView)view.findViewById(R.id.tool_left_tv);
        add_iv=(ImageView)view.findViewById(R.id.add_iv);
        search_iv=(ImageView)view.findViewById(R.id.search_iv);
        center_tv=(TextView)view.findViewById(R.id.center_tv);
        toolbar_tv=(TextView)view.findViewById(R.id.toolbar_tv);
        broadcast_center_refresh_view=(PullToRefreshLayout)view.findViewById(R.id.broadcast_center_refresh_view);
        broadcast_center_pullableListView=(PullableListView)view.findViewById(R.id.broadcast_center_pullableListView);
        startAutoRefresh();
        setAfterMessage();
        tool_left_iv.setVisibility(View.INVISIBLE);
        tool_left_tv.setVisibility(View.GONE);
        add_iv.setVisibility(View.VISIBLE);
        center_tv.setText("播报中心");
        toolbar_tv.setVisibility(View.GONE);
        search_iv.setVisibility(View.GONE);
        add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), Addpobao.class);
                intent.putExtra("from",0);
                startActivity(intent);
            }
        });
        System.out.println("播报数据接口开始");
        return view;
    }
    @Override
    public void onResume() {
        // onResume also runs after the first onCreateView, so autoRefresh is requested twice on
        // first display. It is requested again whenever the fragment comes back to the foreground,
        // for example after Addpobao closes.
        super.onResume();
        //恢复数据
        startAutoRefresh();
    }
    protected void setAfterMessage(){
        // Wires the two gestures: pull-down reloads page 1 through createHttpThread, and pull-up
        // fetches the next page through loadMore.
        broadcast_center_refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                System.out.println("下拉成功");
                createHttpThread();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMore();
            }
        });
    }
    //开始自动刷新
    public void startAutoRefresh()
    {
        broadcast_center_refresh_view.autoRefresh();
    }

    /**
     * A refresh posts an empty body without pageNum; the "upRefresh" tag selects the branch that
     * replaces the list and restarts the page counter.
     */
    private void createHttpThread() {
        // 开始请求网络
        OkHttpUtils
                .post(HttpData.broadcastcenter_interface)
                .tag("upRefresh")
                .params("param1", "paramValue1")
                .postJson("")
                .execute(new TextCallBack((Activity) mContext, String.class));
    }

    private void loadMore() {
        if (broadcastadapter == null) { // no list yet (the refresh failed): load page 1 instead
            createHttpThread();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // num is raised before the request so that the reply and any failure refer to the same
        // page number; pullFailed undoes the increment.
        num++;
        params.put("pageNum",num);
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON"+jsonObject.toString());
        // 开始请求网络
        OkHttpUtils
                .post(HttpData.broadcastcenter_interface)
                .tag("downLoad")
                .params("param1", "paramValue1")
                .postJson(jsonObject.toString())
                .execute(new TextCallBack((Activity) mContext, String.class));
    }

    // 数据回调类
    private class TextCallBack<T> extends DialogCallback<T> {
        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T data, Request request,
                               Response response) {
            handleResponse(isFromCache, data, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call,
                            @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }
    private ImageView search_iv;
    private TextView toolbar_tv;
    private ImageLoader loader;
    protected <T> void handleResponse(boolean isFromCache, T data,
                                      Request request, @Nullable Response response) {
        // 获取网络请求成功时的数据
        String jsonString = data.toString();
        String url = "" + request.url(); // 得到访问网络的URL
        // The tag given to .tag() when the request was built tells a refresh apart from a
        // load-more.
        String tag = "" + request.tag(); // 得到访问标签，在调用请求时可设置，用于区分不同的请求
        Gson gson = new Gson();
        // Parsed before any URL check; both request kinds hit the same URL, so only the tag
        // distinguishes them.
        broadcastCenter_bean = gson.fromJson(jsonString, BroadcastCenter_Bean.class);
        if (url.equals(HttpData.broadcastcenter_interface) && broadcastCenter_bean.getData() == null) {
            pullFailed(tag); // an error reply (errcode other than "0000") carries no data
            return;
        }
        if (url.equals(HttpData.broadcastcenter_interface)) {
            if(tag.equals("upRefresh")){
                // 列表数据
                broadcastCenter_Bean_datalist = broadcastCenter_bean.getData().getData();
                // A refresh restarts paging, so the next load-more asks for page 2.
                num = 1;
                // A new adapter is built on every refresh, replacing the old one and its list.
                broadcastadapter=new Broadcastadapter(getActivity(),broadcastCenter_Bean_datalist,width,loader,1,broadcast_center_pullableListView);
                //传送适配器
                broadcast_center_pullableListView.setAdapter(broadcastadapter);
                broadcast_center_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);

            }
            if(tag.equals("downLoad")){
                System.out.println("播报中心接口传过来的："+jsonString);
                broadcastCenter_Bean_datalist1 = broadcastCenter_bean.getData().getData();
                System.out.println("下拉得到的長度"+broadcastCenter_Bean_datalist1.size());
                // Appends in place, so a load-more needs a prior successful refresh; loadMore
                // checks for a null adapter and falls back to a refresh.
                broadcastCenter_Bean_datalist.addAll(broadcastCenter_Bean_datalist1);
                System.out.println("总長度"+broadcastCenter_Bean_datalist.size());
                broadcastadapter.notifyDataSetChanged();
                broadcast_center_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }

        }

    }

    protected void handleError(boolean isFromCache, Call call,
                               @Nullable Response response) {
        System.out.println("播报中心错误时"+response);
        // The failed call's request still carries its tag, so pullFailed knows whether a refresh
        // or a load-more failed.
        pullFailed("" + call.request().tag());
    }

    // 请求失败：结束刷新或加载，加载的页码退回，下次再请求这一页
    private void pullFailed(String tag) {
        if (tag.equals("upRefresh")) {
            broadcast_center_refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
        }
        if (tag.equals("downLoad")) {
            num--;
            broadcast_center_refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }
    //刷新data
    public void refresgdata(){
        // Needs a completed refresh; broadcastadapter is null until the first successful one.
        broadcastadapter.notifyDataSetChanged();
    }

}
