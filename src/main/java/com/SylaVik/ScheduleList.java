/*
 * Shows a department's projects in a pull-to-refresh list, paging through item_list_interface with
 * OkHttp. A pull refresh posts page 1 tagged "upRefresh", and a load-more posts the next page
 * tagged "downLoad". Both requests go through TextCallBack into handleResponse or handleError,
 * which branch on the request URL and tag. A successful refresh replaces the list and adapter and
 * resets the page counter, and a successful load appends to that list. A failure ends the pull as
 * failed and, for loads, rolls the counter back.
 */
package com.SylaVik;

import Bean.Item_list_bean;
import Bean.Projectlistsubgroupslist_Bean;
import Bean.ScheduleList_Bean;
import Bean.scheduleListchild_bean;

import WelneRen.ACache;
import WelneRen.PullToRefreshLayout;
import WelneRen.PullableListView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yongli.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.DialogCallback;
import data.HttpData;
import data.StringInfo;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/*
* 项目列表一级界面
*  */
public class ScheduleList extends Fragment {
    private PullableListView pullableListView;
    private ProgressCenterFatherAdapter progressCenterFatherAdapter;
    /**
     * Page number last requested. It stays in step with the server because a successful refresh
     * resets it to 1 and a failed load decrements it.
     */
    int num = 1;
    /**
     * The full list shown by the adapter; it is replaced on refresh and grown on load.
     */
    private List<ScheduleList_Bean.DataEntity.DataEntity_schedu> schedulist_data;
    /**
     * Only the most recently loaded page, kept until refresgdata appends it.
     */
    private List<ScheduleList_Bean.DataEntity.DataEntity_schedu> schedulist_data1;
    public List<scheduleListchild_bean.Data.Massage> data1;

    public List<Projectlistsubgroupslist_Bean.Data.Message> data_2;
    private ScheduleList_Bean scheduleList_bean;
    private Item_list_bean item_list_bean;
    private ACache mCache;
    private Context mContext;
    private PullToRefreshLayout mPullToRefreshLayout;
    private Toolbar progesslist_tr;
    private TextView tool_left_tv, center_tv, toolbar_tv;
    private ImageView tool_left_iv, add_iv, search_iv;
    int DeptId;
    private ImageLoader loader;
    private scheduleListchild_bean scheduleListchildBean;
    public int groupPosition;
    private int groupPositionTag=-1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_progess, null);

        mCache = ACache.get(getActivity());
        // parseInt throws NumberFormatException if no department id is cached or it is not
        // numeric, so one must be saved before this fragment opens.
        DeptId = Integer.parseInt(mCache.getAsString(StringInfo.SAVECOMPANYDEPARTMENTID));
        mContext = getActivity();
        loader = ImageLoader.getInstance();

        progesslist_tr = (Toolbar) view.findViewById(R.id.progesslist_tr);  //toolbar控件
        ((AppCompatActivity) getActivity()).setSupportActionBar(progesslist_tr); //是使用android.support.v7.widget.Toolbar作为ActionBar
        setHasOptionsMenu(true);
        tool_left_iv = (ImageView) view.findViewById(R.id.tool_left_iv);  //返回图片
        tool_left_tv = (TextView) view.findViewById(R.id.tool_left_tv);   //返回文字
        add_iv = (ImageView) view.findViewById(R.id.add_iv);               //添加图片
        search_iv = (ImageView) view.findViewById(R.id.search_iv);         //查询图片
        center_tv = (TextView) view.findViewById(R.id.center_tv);        //中间文字
        toolbar_tv = (TextView) view.findViewById(R.id.toolbar_tv);       //完成文字
        tool_left_iv.setVisibility(View.GONE);
        tool_left_tv.setVisibility(View.GONE);
        center_tv.setText("进度中心");
        add_iv.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.GONE);
        search_iv.setVisibility(View.INVISIBLE);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view1);
        pullableListView = (PullableListView) view.findViewById(R.id.manager_listview);
        startAutoRefresh();
        // Wires the pull gesture to createHttpThread and the load-more gesture to loadMore.
        setAfterMessage();
        chlidDate();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("项目列表onActivityCreated");
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("项目列表onStart");
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("项目列表onResume");
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("项目列表onPause");
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("项目列表onStop");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("项目列表onDestroyView");
    }

    //接口回调功能
    protected void setAfterMessage() {
        //下拉刷新和上拉加载更多的回调接口
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //下拉刷新操作
                createHttpThread();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                //加载操作
                loadMore();
            }
        });
    }

    //刷新一次界面数据
    public void startAutoRefresh() {
        mPullToRefreshLayout.autoRefresh();
    }


    //下拉刷新项目列表OKHTTP请求方式

    private void createHttpThread() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Always page 1; num itself is only reset when the response succeeds.
        params.put("pageNum", 1);
        params.put("depId", DeptId);
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON" + jsonObject.toString());
        // The tag is what handleResponse and pullFailed read back to decide between refresh and
        // load handling.
        OkHttpUtils.post(HttpData.item_list_interface)
                .tag("upRefresh")//
                .params("param1", "paramValue1")//
                .postJson(jsonObject.toString())//
                .execute(new TextCallBack(((Activity) mContext), String.class));
    }

    //加载更多项目列表OKHTTP请求方式

    private void loadMore() {
        if (progressCenterFatherAdapter == null) { // no list yet (the refresh failed): load page 1 instead
            createHttpThread();
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Pre-increment: after a refresh num is 1, so this sends page 2. If that fails, pullFailed
        // puts num back to 1, so the next load asks for page 2 again.
        params.put("pageNum", ++num);
        params.put("depId", DeptId);
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON" + jsonObject.toString());
        OkHttpUtils.post(HttpData.item_list_interface)
                .tag("downLoad")//
                .params("param1", "paramValue1")//
                .postJson(jsonObject.toString())//
                .execute(new TextCallBack(((Activity) mContext), String.class));
    }



    //项目进度-->子类刷新请求
    private void chlidDateHttp(int num, int groupPosition) {
        this.groupPosition=groupPosition;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Needs scheduleList_bean from an earlier successful list response. Here num is the
        // parameter used as a row index, not the page field.
        params.put("projId", scheduleList_bean.getData().getData().get(num).getProjId());//项目ID
        JSONObject jsonObject = new JSONObject(params);
        System.out.println("JSON" + jsonObject.toString());
        // This response is tagged with the fragment and posted to a different URL. handleResponse
        // acts only on item_list_interface, and pullFailed matches neither tag, so neither success
        // nor failure changes the list.
        OkHttpUtils.post(HttpData.project_progress_interface)
                .tag(this)//
                .params("param1", "paramValue1")//
                .postJson(jsonObject.toString())//
                .execute(new TextCallBack(((Activity) mContext), String.class));
    }


    //加载网络分装一起处理
    private class TextCallBack<T> extends DialogCallback<T> {

        public TextCallBack(Activity activity, Class<T> clazz) {
            super(activity, clazz);
        }

        @Override
        public void onResponse(boolean isFromCache, T object, Request request, @Nullable Response response) {
            // All successful responses, whatever request they belong to, go through
            // handleResponse.
            handleResponse(isFromCache, object, request, response);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The DialogCallback handling runs first, then the pull is ended through handleError.
            super.onError(isFromCache, call, response, e);
            handleError(isFromCache, call, response);
        }
    }

    //请求网络成功
    protected <T> void handleResponse(boolean isFromCache, T object, Request request, @Nullable Response response) {
        // The callback is built with String.class, so object is the response body text to be
        // parsed by Gson.
        String data = object.toString();//服务器返回值
        String Tag = request.tag() + "";//请求标记
        Gson gson = new Gson();
        String url = "" + request.url();//请求URL地址
        // The full request URL must match the constant exactly for the body to be parsed.
        if (url.equals(HttpData.item_list_interface)) {
            scheduleList_bean = gson.fromJson(data, ScheduleList_Bean.class);
            // Only errcode "0000" counts as success. A null or other code leaves the list untouched
            // and ends the pull as failed.
            if (scheduleList_bean.getErrcode() != null && scheduleList_bean.getErrcode().equals("0000")) {
                // A refresh builds a new adapter around the first page, so anything loaded earlier
                // is dropped.
                if (Tag.equals("upRefresh")) {      //刷新
                    schedulist_data = scheduleList_bean.getData().getData();
                    // Resets paging, so the next load-more asks for page 2.
                    num = 1;
                    progressCenterFatherAdapter = new ProgressCenterFatherAdapter(getContext(), schedulist_data, loader);
                    pullableListView.setAdapter(progressCenterFatherAdapter);
                    progressCenterFatherAdapter.notifyDataSetChanged();
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
                // A load appends the page instead of replacing the list.
                if (Tag.equals("downLoad")) {    //加载
                    System.out.println("计划进度下拉请求完成");
                    schedulist_data1 = scheduleList_bean.getData().getData();
                    System.out.println("计划进度请求长度" + schedulist_data1.size());
                    refresgdata();
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            } else {
                pullFailed(Tag);
            }

        }
    }
    //请求网络失败
    protected void handleError(boolean isFromCache, Call call, @Nullable Response response) {
        System.out.println("项目进度请求开始失败" + response);
        // Uses the failed call's own request tag, the same string createHttpThread or loadMore
        // set.
        pullFailed(call.request().tag() + "");
    }

    //请求失败：结束刷新或加载，加载的页码退回，下次再请求这一页
    private void pullFailed(String Tag) {
        // A failed refresh leaves num alone, because createHttpThread never changed it.
        if (Tag.equals("upRefresh")) {
            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
        if (Tag.equals("downLoad")) {
            // Undoes loadMore's increment, for example 3 back to 2, so the next load repeats the
            // failed page.
            num--;
            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
        }
    }

    public void chlidDate() {

    }

    //刷星适配器
    public void refresgdata() {
        // schedulist_data is always set before this runs. loadMore only sends a load once the
        // adapter exists, and the adapter is created in the same branch that sets this list.
        schedulist_data.addAll(schedulist_data1);
        System.out.println("计划进度请求总长度" + schedulist_data.size());
        pullableListView.requestLayout();
        // Tells the adapter about the appended rows; the list view is not replaced.
        progressCenterFatherAdapter.notifyDataSetChanged();
    }
}
